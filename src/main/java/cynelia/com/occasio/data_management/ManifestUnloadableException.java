package cynelia.com.occasio.data_management;

/**
 * The manifest of a data directory is missing or is not valid JSON.
 */
public class ManifestUnloadableException extends Exception {
    public ManifestUnloadableException(String message, Throwable cause) {
        super(message, cause);
    }
}
