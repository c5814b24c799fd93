package cynelia.com.occasio.javascript.exceptions;

/**
 * A script-side lookup failed, for example a type name that Occasio.Types does not hold.
 */
public class JavaScriptError extends Exception {
    public JavaScriptError(String message) {
        super(message);
    }
}
