package cynelia.com.occasio.api.retrofit.requests;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * The Occasio API before the device is installed: only the installation itself.
 */
public interface OccasioAPI {

    /**
     * Answers {"token": "<uuid>"}.
     */
    @POST("v1/installations")
    Call<ResponseBody> createInstallation(@Header("Api-Key") String apiKey, @Body RequestBody body);
}
