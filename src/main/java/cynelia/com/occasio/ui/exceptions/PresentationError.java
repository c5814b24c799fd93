package cynelia.com.occasio.ui.exceptions;

/**
 * Errors met while reading the presentation (objects, templates, interfaces) from the app
 * definition.
 */
public class PresentationError extends Exception {

    public PresentationError(String message) {
        super(message);
    }

    /**
     * The JSON of an object, template or interface is missing a key or holds a corrupt value.
     */
    public static class InvalidJSON extends PresentationError {
        public InvalidJSON(String message) {
            super(message);
        }
    }
}
