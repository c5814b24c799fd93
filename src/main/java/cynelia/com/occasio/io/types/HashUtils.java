/*
 * Gives the same hash, 0, for every value, including null.
 */
package cynelia.com.occasio.io.types;

public final class HashUtils {
    public static int hashOf(Type.Any source) {
        return 0;
    }
}
