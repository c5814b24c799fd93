package cynelia.com.occasio.auth;

import cynelia.com.occasio.BaseOccasioApplication;

/**
 * The Authorization header of the Occasio API calls: the app's API key.
 */
public class ApiAuth {

    private ApiAuth() { }

    public static String getAuthorization() {
        return "ApiKey " + BaseOccasioApplication.getContext().getApiKey();
    }
}
