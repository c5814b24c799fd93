/*
 * Small helpers that build an OkHttp request body from a JSON string and the UTF-8 JSON media
 * type.
 */
package cynelia.com.occasio.api.retrofit.requests;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class OkHttpFactory {

    public static RequestBody getBody(final String json, final MediaType type) {
        return RequestBody.create(type, json);
    }

    public static MediaType getJsonMediaType() {
        return MediaType.get("application/json; charset=utf-8");
    }
}
