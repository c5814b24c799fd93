/*
 * Retrofit declarations of the version 2 commerce endpoints: payment authorization, order
 * submission and the listing of payment methods. Each call carries an Idempotency-Key header and
 * returns the raw body, which the caller must parse.
 */
package cynelia.com.occasio.api.retrofit.requests;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Version 2 of the Occasio API for an installed device: commerce orders and their payments.
 */
public interface OccasioInstalledAPIV2 {

    @POST("v2/commerce/payments/authorize")
    Call<ResponseBody> authorizeCommercePayment(@Header("Idempotency-Key") String idempotencyKey, @Body RequestBody body);

    @POST("v2/commerce/orders")
    Call<ResponseBody> submitCommerceOrder(@Header("Idempotency-Key") String idempotencyKey, @Body RequestBody body);

    /**
     * The amount, locale and channel are added as query parameters; Retrofit leaves out any whose
     * value is null.
     */
    @GET("v2/commerce/payment_methods")
    Call<ResponseBody> getPaymentMethods(@Header("Idempotency-Key") String idempotencyKey, @Query("amount") String amount, @Query("locale") String locale, @Query("channel") String channel);
}
