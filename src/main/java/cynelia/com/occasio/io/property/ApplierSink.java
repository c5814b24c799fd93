/*
 * Receives appliers to run; ApplierContainer stores them until clearAll.
 */
package cynelia.com.occasio.io.property;

public interface ApplierSink {
    void apply(AbstractApplier applier);
}
