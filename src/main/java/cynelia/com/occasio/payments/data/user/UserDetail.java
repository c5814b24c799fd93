/*
 * Keeps a user's email and full name as one JSON object in a static field, so every UserDetail
 * that getInstance returns reads the same data; getUserJson returns null until setUserData has
 * run.
 */
package cynelia.com.occasio.payments.data.user;

import org.json.JSONException;
import org.json.JSONObject;

public class UserDetail {
    private static JSONObject userJson;
    private static UserDetail instance;

    private UserDetail(){}

    public static UserDetail getInstance(){
        return instance != null ?  instance : new UserDetail();
    }

    public JSONObject getUserJson() {
        return userJson;
    }

    public void setUserData(String email, String fullName) {
        try {
            // Each call builds a new object rather than updating the old one, so no keys from an
            // earlier call survive.
            userJson = new JSONObject();
            userJson.put("email",email);
            userJson.put("fullName",fullName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
