/*
 * Declares objects that report a name and can be reset.
 */
package cynelia.com.occasio.io.types;

public interface Nameable {
    String getName();
    void reset();
}
