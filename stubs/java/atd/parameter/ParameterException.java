package atd.parameter;

/**
 * Stand-in for the Adyen 3-D Secure 2 SDK's collector failure (not in the served adyen-3ds2 AAR
 * under this name): a collector could not give its value, for the reason it names.
 */
public class ParameterException extends Exception {

    public enum Reason {
        UNSUPPORTED_BY_PLATFORM_OR_DEPRECATED
    }

    private final Reason reason;

    public ParameterException(Reason reason, Throwable cause) {
        super(reason.name(), cause);
        this.reason = reason;
    }

    public Reason getReason() {
        return reason;
    }
}
