package cynelia.com.occasio.api.retrofit.requests;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;
import retrofit2.http.Streaming;

/**
 * Data bundle downloads. A delta request answers 304 when nothing changed since deltaFrom.
 */
public interface OccasioDownloaderAPI {

    @Streaming
    @GET("v1/bundle")
    Call<ResponseBody> getDataBundle(@Header("Authorization") String authorization);

    @Streaming
    @GET("v1/bundle/delta")
    Call<ResponseBody> getDataBundleDelta(@Header("Authorization") String authorization, @Query("from") String deltaFrom);
}
