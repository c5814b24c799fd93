package atd.strings;

/**
 * Stand-in for the Adyen 3-D Secure 2 SDK's hidden-string table (not in the served adyen-3ds2 AAR
 * under this name). It decodes nothing: every encoded string reads as null.
 */
public final class EncodedStrings {

    private EncodedStrings() {
    }

    public static String decode(long encoded) {
        return null;
    }
}
