package cynelia.com.occasio.scream.localization;

import cynelia.com.occasio.BaseOccasioApplication;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Picks the variant of a JSON string for the app's language. A value is either a plain string or
 * an object of strings by language code ({"en": "...", "ja": "..."}), read like the locale tables:
 * the current language, else English, else the first.
 */
public final class Localisation {
    private Localisation() {
    }

    /**
     * The language the app's resources are shown in; its key is the language tag, e.g. "en-GB".
     */
    public static final class ResourcesLocale {
        private final Locale locale;

        private ResourcesLocale(Locale locale) {
            this.locale = locale;
        }

        public String getKey() {
            return locale.toLanguageTag();
        }
    }

    public static ResourcesLocale getResourcesLocale() {
        return new ResourcesLocale(BaseOccasioApplication.getContext().getResources().getConfiguration().getLocales().get(0));
    }

    /**
     * Throws JSONException when the key is missing or holds no string for any language.
     */
    public static String getLocalisedString(JSONObject json, String key) throws JSONException {
        String result = optLocalisedString(json, key);
        if (result == null) throw new JSONException("No localised string for " + key);
        return result;
    }

    /**
     * Null when the key is missing or holds no string for any language.
     */
    public static String optLocalisedString(JSONObject json, String key) {
        Object value = json.opt(key);
        if (value instanceof String) return (String) value;
        if (value instanceof JSONObject) {
            JSONObject variants = (JSONObject) value;
            String result = variants.optString(Locale.getDefault().getLanguage(), null);
            if (result == null) result = variants.optString("en", null);
            if (result == null && variants.keys().hasNext()) result = variants.optString(variants.keys().next(), null);
            return result;
        }
        return null;
    }
}
