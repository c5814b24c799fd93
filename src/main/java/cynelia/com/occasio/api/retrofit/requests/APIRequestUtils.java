package cynelia.com.occasio.api.retrofit.requests;

import cynelia.com.occasio.api.retrofit.ErrorResponse;

import java.net.HttpURLConnection;
import java.util.Locale;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.RequestBody;

/**
 * Helpers shared by the Occasio API calls.
 */
public class APIRequestUtils {

    /**
     * The flag the API sets on a call made with an installation token it does not know.
     */
    public static final String FLAG_INSTALLATION_INVALID = "installation_invalid";

    private APIRequestUtils() { }

    /**
     * Form-encodes the parameters. Null values are left out and every other value is sent as its
     * string form.
     */
    public static RequestBody createFormDataRequestBody(Map<String, Object> params) {
        final FormBody.Builder builder = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                if (entry.getValue() != null) {
                    builder.add(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        }
        return builder.build();
    }

    /**
     * Deals with the errors that concern the installation rather than the call: when the API
     * refuses the installation token, the device is registered again and the listener runs once
     * more with the new installation. Returns true when the error was dealt with this way, and
     * false when the caller must report it. An installation that was itself a renewal is not
     * renewed again.
     */
    public static boolean handleServerError(ErrorResponse response, APIInstallation.Installation installation, APIInstallation.Listener listener) {
        if (response == null || installation == null || listener == null) {
            return false;
        }
        final boolean refused = response.getCode() == HttpURLConnection.HTTP_UNAUTHORIZED || response.hasFlag(FLAG_INSTALLATION_INVALID);
        if (refused && !installation.isRenewed()) {
            APIInstallation.getInstance().renewInstallation(installation, listener);
            return true;
        }
        return false;
    }

    /**
     * The HTTP method named by a script, in upper case; GET when none is named.
     */
    public static String getHttpMethodType(String method) {
        if (method == null || method.trim().isEmpty()) {
            return "GET";
        }
        return method.trim().toUpperCase(Locale.ROOT);
    }
}
