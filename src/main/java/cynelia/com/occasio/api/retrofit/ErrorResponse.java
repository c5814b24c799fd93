/*
 * Parses an API error answer once, at construction, into final fields that callers only read
 * afterwards. Reading takes the whole content of the OkHttp body, so nothing else can read that
 * body again.
 */
package cynelia.com.occasio.api.retrofit;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Error answer of an Occasio API call: the status code and the parsed error body
 * {"message": "...", "flags": ["..."], "details": [...], "metadata": {...}}. A body that is missing
 * or not JSON leaves the parsed parts null.
 */
public class ErrorResponse {

    private final int code;
    private final String message;
    private final List<String> flags;
    private final JSONArray details;
    private final JSONObject metadata;

    public ErrorResponse(int code, ResponseBody body) {
        this.code = code;

        JSONObject json = null;
        if (body != null) {
            try {
                final String text = body.string();
                // An empty body is treated like a missing one, rather than letting the JSONObject
                // constructor fail on it.
                if (!text.isEmpty()) {
                    json = new JSONObject(text);
                }
            } catch (IOException | JSONException e) {
                json = null;
            }
        }

        if (json != null) {
            message = json.optString("message", null);
            details = json.optJSONArray("details");
            metadata = json.optJSONObject("metadata");
            final JSONArray flagsJson = json.optJSONArray("flags");
            if (flagsJson != null) {
                flags = new ArrayList<>(flagsJson.length());
                for (int i = 0; i < flagsJson.length(); i++) {
                    // optString turns entries that are not strings into their text, so a flag
                    // given as 3 is stored as "3".
                    flags.add(flagsJson.optString(i));
                }
            } else {
                flags = null;
            }
        } else {
            message = null;
            details = null;
            metadata = null;
            flags = null;
        }
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Null when the body carried no flags.
     */
    public List<String> getFlags() {
        return flags;
    }

    public JSONArray getDetails() {
        return details;
    }

    public JSONObject getMetadata() {
        return metadata;
    }

    /**
     * Exact, case-sensitive match through List.contains; false whenever the body carried no flags
     * list.
     */
    public boolean hasFlag(String flag) {
        return flags != null && flags.contains(flag);
    }
}
