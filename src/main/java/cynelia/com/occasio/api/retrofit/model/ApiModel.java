package cynelia.com.occasio.api.retrofit.model;

/**
 * Marks the models that are sent to or read from the Occasio API.
 */
public interface ApiModel {

}
