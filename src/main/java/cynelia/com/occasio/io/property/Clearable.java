/*
 * Releases what an object holds; ApplierContainer calls it on each registered applier.
 */
package cynelia.com.occasio.io.property;

public interface Clearable {
    void clear();
}
