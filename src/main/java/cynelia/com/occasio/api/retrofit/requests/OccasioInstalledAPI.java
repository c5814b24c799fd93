/*
 * Retrofit declarations of the version 1 endpoints for an installed device. Each method returns a
 * Call whose raw ResponseBody the caller must parse itself. Calls that need the Authorization
 * header take it as a parameter. The three ping calls also send a Date header. The two payment
 * authorizations send an Idempotency-Key header instead of Authorization.
 */
package cynelia.com.occasio.api.retrofit.requests;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Version 1 of the Occasio API for an installed device. The installation token goes with every
 * call (see APIInstallation.Installation).
 */
public interface OccasioInstalledAPI {

    @GET("v1/geofences")
    Call<ResponseBody> getGeofences();

    @POST("v1/pings/beacons")
    Call<ResponseBody> postBeaconPingEntry(@Header("Authorization") String authorization, @Header("Date") String date, @Body RequestBody body);

    /**
     * pingId fills the {ping_id} segment as decimal text, so 42 requests v1/pings/beacons/42/exit.
     */
    @POST("v1/pings/beacons/{ping_id}/exit")
    Call<ResponseBody> postBeaconPingExit(@Header("Authorization") String authorization, @Header("Date") String date, @Path("ping_id") int pingId, @Body RequestBody body);

    @POST("v1/pings/geofences")
    Call<ResponseBody> postGeofencePingEntry(@Header("Authorization") String authorization, @Header("Date") String date, @Body RequestBody body);

    /**
     * Unlike the calls around it, this one and the upgrade authorization below take an
     * Idempotency-Key header and no authorization parameter.
     */
    @POST("v1/orders/authorize")
    Call<ResponseBody> authorizeOrderPayment(@Header("Idempotency-Key") String idempotencyKey, @Body RequestBody body);

    @POST("v1/upgrades/authorize")
    Call<ResponseBody> authorizeUpgradeOrderPayment(@Header("Idempotency-Key") String idempotencyKey, @Body RequestBody body);

    @GET("v1/live")
    Call<ResponseBody> getLiveData(@Header("Authorization") String authorization);

    @POST("v1/locations")
    Call<ResponseBody> postLocationReport(@Header("Authorization") String authorization, @Body RequestBody body);

    @POST("v1/push_tokens")
    Call<ResponseBody> postPushToken(@Header("Authorization") String authorization, @Body RequestBody body);

    /**
     * The int id fills the {id} segment, so 7 requests v1/notifications/7/action; the receipt call
     * below builds its path the same way.
     */
    @GET("v1/notifications/{id}/action")
    Call<ResponseBody> getNotificationAction(@Header("Authorization") String authorization, @Path("id") int id);

    @POST("v1/notifications/{id}/receipts")
    Call<ResponseBody> postNotificationReceipt(@Header("Authorization") String authorization, @Path("id") int id);
}
