/*
 * Receives the outcome of a data bundle fetch: new data, an answer without new data, or a thrown
 * failure.
 */
package cynelia.com.occasio.api.retrofit.requests;

/**
 * Listener of APIUpdateProduction.fetchDataBundle.
 */
public interface APIUpdateListener {
    void onSuccessful(DataBundleResult.ModifiedSuccess result);

    void onUnsuccessful(DataBundleResult.Unsuccessful result);

    void onFail(Throwable cause);
}
