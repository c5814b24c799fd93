package cynelia.com.occasio.scream.localization;

import org.json.JSONObject;

/**
 * The app definition's "configuration" values, the same in every language.
 */
public final class Configurations {
    private Configurations() {
    }

    public static TokenizedContainer init(JSONObject configuration) {
        return new BaseTokenizedContainer(configuration, null);
    }
}
