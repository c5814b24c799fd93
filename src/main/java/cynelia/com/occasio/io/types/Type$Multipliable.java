package cynelia.com.occasio.io.types;

import cynelia.com.occasio.io.types.data.individual.Number;

/**
 * The operand is always the Number data type, while the result keeps the receiver's type.
 */
public interface Type$Multipliable<T extends Type$Multipliable<T, P>, P extends PrimitiveWrapper> extends Type$Data<T, P> {
    T multiply(Number number);
    T divide(Number number);
    T mod(Number number);
}
