/*
 * Authorizes a payment in two stages: it first obtains an installation from APIInstallation, then
 * builds the request, picks one of three endpoints by order kind and enqueues it. The response is
 * parsed in onAsyncResponseSuccessful or onAsyncResponseUnsuccessful, and the result is passed to
 * the matching onThreaded handler. That handler reports to AuthPaymentListener with either a
 * PaymentResponse or a collection of Text error keys. Each request gets a fresh key from
 * Idempotency.
 */
package cynelia.com.occasio.api.retrofit.requests

import cynelia.com.occasio.io.types.any.Struct
import cynelia.com.occasio.io.types.data.individual.Text
import cynelia.com.occasio.utils.Idempotency
import cynelia.com.occasio.logging.Logger
import cynelia.com.occasio.payments.data.order.CommerceOrder
import cynelia.com.occasio.payments.data.order.Order
import cynelia.com.occasio.payments.data.order.OrderInformation
import cynelia.com.occasio.payments.data.order.UpgradeOrder
import cynelia.com.occasio.scream.schema.collections.StaticDefinedCollection
import cynelia.com.occasio.scream.schema.collections.StaticGenericCollection
import cynelia.com.occasio.update_notifications.UpdatableSet
import cynelia.com.occasio.api.retrofit.ErrorResponse
import cynelia.com.occasio.api.retrofit.ThreadedRetrofitCallback

import java.io.Serializable
import java.util.ArrayList
import java.util.HashMap

import okhttp3.ResponseBody

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call

object APIAuthorizePaymentRequest {

    /**
     * Provider-specific data; asJson may throw, which stringifyAuthorization catches.
     */
    interface IntegrationParameters {
        val paymentProvider: String
        @get:Throws(JSONException::class)
        val asJson: JSONObject
        val paymentProviderName: String
    }

    /**
     * Returns null when asJson throws, and that null is stored as payment_authorization.
     */
    private fun stringifyAuthorization(parameters: IntegrationParameters): String? {
        var str: String? = null
        try {
            str = parameters.asJson.toString()
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        return str
    }

    /**
     * Builds the form fields for the two non-commerce endpoints; customer is the serialized JSON
     * text. product_collection is added only when the id is not -1: an id of 5 gives
     * product_collection=5, while -1 leaves the key out.
     */
    private fun getPaymentArgs(
            parameters: IntegrationParameters, productCollectionId: Int, userDetails: JSONObject
    ): HashMap<String, Any?> {
        val paymentParameters = HashMap<String, Any?>()

        paymentParameters["payment_provider"] = parameters.paymentProvider
        paymentParameters["payment_authorization"] = stringifyAuthorization(parameters)
        paymentParameters["customer"] = userDetails.toString()

        if (productCollectionId != -1)
            paymentParameters["product_collection"] = productCollectionId

        return paymentParameters
    }

    /**
     * Looks only at the first struct: if it has no "Quantity" value, the order counts as an
     * upgrade. The collection must be non-null and non-empty, or this throws.
     */
    private fun isUpgradeOrder(collection: StaticDefinedCollection<Struct>?): Boolean {
        return collection!!.values[0].subscript("Quantity", UpdatableSet()) == null
    }

    private fun getPaymentCall(
            information: OrderInformation, parameters: IntegrationParameters,
            map: HashMap<String, Any?>, installation: APIInstallation.Installation
    ): Call<ResponseBody> {
        val response: Call<ResponseBody>
        // A non-empty orderIdStr selects the V2 commerce endpoint with a JSON body from
        // CommerceOrder; the form map is not used on this path.
        if (!information.orderIdStr.isNullOrEmpty()) {
            val order = CommerceOrder.create(information, parameters, null)
            val body = OkHttpFactory.getBody(order, OkHttpFactory.getJsonMediaType())

            response = installation.occasioInstalledAPIV2.authorizeCommercePayment(Idempotency.getIdempotencyKey(), body)
        } else {
            // Otherwise the order is added to the caller's map as "deliverables" or
            // "product_variants" before the form body is built.
            if (isUpgradeOrder(information.orderStructs)) {
                map["deliverables"] = UpgradeOrder(information.orderStructs).orderString
                response = installation.occasioInstalledAPI.authorizeUpgradeOrderPayment(
                        Idempotency.getIdempotencyKey(), APIRequestUtils.createFormDataRequestBody(map)
                )
            } else {
                map["product_variants"] = Order(information.orderStructs).orderString
                response = installation.occasioInstalledAPI.authorizeOrderPayment(
                        Idempotency.getIdempotencyKey(), APIRequestUtils.createFormDataRequestBody(map)
                )
            }
        }

        return response
    }

    /**
     * Prefers info.secret; only when "info" is absent is integration.parameters.clientSecret read.
     * So a response with an "info" object lacking "secret" yields "" even if clientSecret exists.
     * The result is "" when neither is found.
     */
    private fun getSecret(json: JSONObject): String {
        var secret = ""
        if (json.has("info")) {
            val info = json.getJSONObject("info")
            secret = info.optString("secret", "")
        } else if (json.has("integration")) {
            val integration = json.getJSONObject("integration")
            if (integration.has("parameters")) {
                val parameters = integration.getJSONObject("parameters")
                secret = parameters.optString("clientSecret", "")
            }
        }

        return secret
    }

    /**
     * collectionReference is typed nullable, but in this file it is filled from optString with a
     * default, so it is never null here.
     */
    class PaymentResponse(
            val token: String,
            val collectionReference: String?,
            val status: String,
            val secret: String
    ) : Serializable

    fun authorizePayment(
            integrationParameters: IntegrationParameters, order: OrderInformation,
            productCollectionId: Int, userDetails: JSONObject, listener: AuthPaymentListener
    ) {
        APIInstallation.getInstance().getInstallationToken(object : APIInstallation.Listener {

            // Any failure to get an installation is reported as the single key
            // "installation_failure", then logged.
            override fun onInitiationFailure(throwable: Throwable) {
                listener.onPaymentFailure(
                        StaticGenericCollection(arrayOf(Text("installation_failure")))
                )

                Logger.logException(throwable)
            }

            override fun onInitiationSuccess(installation: APIInstallation.Installation, installationListener: APIInstallation.Listener) {
                val paymentParameters = getPaymentArgs(integrationParameters, productCollectionId, userDetails)
                val responseCall = getPaymentCall(order, integrationParameters, paymentParameters, installation)

                responseCall.enqueue(object : ThreadedRetrofitCallback<ResponseBody, PaymentResponse, ErrorResponse?>() {

                    // Called when no HTTP response arrives; it is reported as "result_error" plus
                    // "temporary_error".
                    override fun onThreadedFailure(call: Call<ResponseBody>, t: Throwable) {
                        val errorMessageComponents =
                                arrayOf(Text("result_error"), Text("temporary_error"))

                        listener.onPaymentFailure(StaticGenericCollection(errorMessageComponents))
                        Logger.logException(t)
                    }

                    // Wraps the HTTP status code and body so the threaded handler below can
                    // inspect them.
                    override fun onAsyncResponseUnsuccessful(code: Int, response: ResponseBody): ErrorResponse? {
                        return ErrorResponse(code, response)
                    }

                    // When handleServerError returns true, the failure is dealt with there using
                    // the installation and its listener, and the payment listener is not called.
                    // Otherwise each server flag becomes a Text key; with no flags, the listener
                    // gets an empty collection.
                    override fun onThreadedResponseUnsuccessful(response: ErrorResponse?) {
                        val serverError =
                                APIRequestUtils.handleServerError(response, installation, installationListener)

                        if (!serverError) {
                            val errorMessageComponents = ArrayList<Text>()
                            val flags = response?.flags
                            if (flags != null) {
                                for (flag in flags)
                                    errorMessageComponents.add(Text(flag))
                            }

                            listener.onPaymentFailure(StaticGenericCollection(errorMessageComponents))
                        }
                    }


                    // Reads the body as one string; any missing field becomes "".
                    override fun onAsyncResponseSuccessful(response: ResponseBody): PaymentResponse {
                        val string = response.string()
                        val json = JSONObject(string)
                        val secret = getSecret(json)
                        val token = json.optString("orderToken", "")
                        val collectionReference = json.optString("collectionReference", "")
                        val status = json.optString("status", "")

                        return PaymentResponse(token, collectionReference, status, secret)
                    }

                    // Hands the parsed result to the caller's listener.
                    override fun onThreadedResponseSuccessful(response: PaymentResponse) {
                        listener.onPaymentSuccess(response)
                    }
                })

            }
        })
    }
}
