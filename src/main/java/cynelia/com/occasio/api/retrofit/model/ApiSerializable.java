package cynelia.com.occasio.api.retrofit.model;

/**
 * Values that can be passed to the Occasio API, e.g. as arguments of the JavaScript "api" bridge.
 */
public interface ApiSerializable {

    /**
     * The API model behind this value, or null when it has none.
     */
    ApiModel getRemoteInfo();

    /**
     * The value put into an API request. By default the API model itself.
     */
    default Object toApiValue() {
        return getRemoteInfo();
    }
}
