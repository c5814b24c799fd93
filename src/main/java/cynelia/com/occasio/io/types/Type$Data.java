package cynelia.com.occasio.io.types;

/**
 * P fixes which wrapper kind this type exposes, e.g. enum types expose PrimitiveWrapper.String.
 */
public interface Type$Data<T extends Type$Data<T,P>, P extends PrimitiveWrapper> extends Type$Any<T> {
    /**
     * @return the underlying value for primitive types
     */

    P getPrimitiveWrapper();
}
