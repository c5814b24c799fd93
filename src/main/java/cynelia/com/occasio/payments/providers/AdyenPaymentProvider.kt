/*
 * Sends Adyen payments, whether a Google Pay token or the details from a follow-up action, to the
 * backend as a commerce order and turns the reply into listener calls. Each payment first builds a
 * JSON request body, then asks APIInstallation for an installation token, then submits the order
 * from AdyenInstallationListener, whose nested AdyenPaymentCallback reads the reply. The reply is
 * routed in one of three ways: as an action handed to the activity, as a confirmation, or as an
 * error code sent to the shared paymentProviderListener. setPaymentProviderListener must run
 * before any payment, because every outcome goes through that lateinit field.
 */
package cynelia.com.occasio.payments.providers

import android.app.Activity
import android.content.Intent
import cynelia.com.occasio.BaseOccasioApplication
import cynelia.com.occasio.api.retrofit.ErrorResponse
import cynelia.com.occasio.api.retrofit.ThreadedRetrofitCallback
import cynelia.com.occasio.api.retrofit.requests.APIInstallation
import cynelia.com.occasio.api.retrofit.requests.APIRequestUtils
import cynelia.com.occasio.api.retrofit.requests.OkHttpFactory
import cynelia.com.occasio.util.MiscUtils
import cynelia.com.occasio.io.types.PrimitiveWrapper
import cynelia.com.occasio.io.types.data.individual.Text
import cynelia.com.occasio.logging.Logger
import cynelia.com.occasio.payments.data.api_helper.AdyenActionTypes
import cynelia.com.occasio.payments.data.api_helper.AdyenPaymentIntegrationParameters
import cynelia.com.occasio.payments.data.api_helper.AdyenPaymentResponse
import cynelia.com.occasio.payments.data.order.CommerceOrder
import cynelia.com.occasio.payments.data.order.OrderInformation
import cynelia.com.occasio.payments.ui.PaymentActions
import cynelia.com.occasio.scream.schema.collections.StaticGenericCollection
import cynelia.com.occasio.utils.AnalyticsReporter
import com.adyen.checkout.components.model.payments.response.Action
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.stripe.android.model.PaymentMethodCreateParams
import java.io.Serializable
import okhttp3.RequestBody
import okhttp3.ResponseBody
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call

class AdyenPaymentProvider(paymentProviderData: PaymentProviderData) : PaymentProvider(paymentProviderData), Serializable {

    /**
     * Reading this before setPaymentProviderListener has run throws
     * UninitializedPropertyAccessException, and every success and error path reads it.
     */
    private lateinit var paymentProviderListener: cynelia.com.occasio.payments.providers.PaymentProviderListener

    private val returnUrl = "adyencomponent://" + BaseOccasioApplication.getContext().packageName

    /**
     * A null refusal reason skips analytics entirely; otherwise a
     * "checkout"/"payment_error_encounter" event carries it as the refusal_reason param.
     */
    private fun reportPaymentError(refusalReason: String?){
        refusalReason ?:return
        val refusalReasonCategory = AnalyticsReporter.EventParam("refusal_reason", PrimitiveWrapper.String(refusalReason))
        AnalyticsReporter.getInstance().trackEvent(
            "checkout",
            "payment_error_encounter",
            refusalReasonCategory
        )
    }

    /**
     * Holds the prepared body and activity until an installation token arrives, and only then
     * submits the order.
     */
    class AdyenInstallationListener(
        private val body: RequestBody,
        private val activity: Activity,
        private val paymentProvider: AdyenPaymentProvider
    ) : APIInstallation.Listener {

        override fun onInitiationFailure(e: Throwable?) {
            // The listener hears "installation_failure" before the exception is logged, so the UI
            // is told even if logging fails.
            paymentProvider.paymentProviderListener.onError(StaticGenericCollection(Text("installation_failure")))
            Logger.logException(e)
        }

        override fun onInitiationSuccess(installation: APIInstallation.Installation?, listener: APIInstallation.Listener?) {
            if (installation != null) {
                // A fresh UUID is generated on every submission, and the installation and listener
                // are passed on so server errors can be handed to APIRequestUtils.
                installation.occasioInstalledAPIV2.submitCommerceOrder(MiscUtils.newUuid(), body)
                        .enqueue(AdyenPaymentCallback(activity, paymentProvider, installation, listener))
            }
        }

        class AdyenPaymentCallback(
            private val activity: Activity,
            private val paymentProvider: AdyenPaymentProvider,
            private val installation: APIInstallation.Installation,
            private val listener: APIInstallation.Listener?
        ) : ThreadedRetrofitCallback<ResponseBody, AdyenPaymentResponse, ErrorResponse>() {
            override fun onAsyncResponseSuccessful(response: ResponseBody): AdyenPaymentResponse? {
                // Only integration.parameters is mapped, so a body like
                // {"integration":{"parameters":{"resultCode":"Authorised"}}} yields a response
                // whose resultCode is "Authorised"; response.string() consumes the body, so it can
                // be read only once.
                return Gson().fromJson(JsonParser().parse(response.string()).asJsonObject.getAsJsonObject("integration").getAsJsonObject("parameters"), AdyenPaymentResponse::class.java)
            }

            override fun onThreadedResponseSuccessful(response: AdyenPaymentResponse?) {

                if (response != null){
                    // Order matters here. An action takes precedence over resultCode. "Authorised"
                    // confirms the payment. "Refused" reports the refusal reason to analytics and
                    // then the listener gets payment_provider_authorization. Any other code, or a
                    // null response, is reported as payment_provider_authorization.
                    if (response.action != null){
                        // The action is turned into a string and reparsed as a JSONObject so that
                        // Adyen's own serializer can rebuild it.
                        val serializable = Action.SERIALIZER.deserialize(JSONObject(response.action.toString()))
                        val action = serializable as Action
                        // The action reaches the activity only when the activity implements
                        // PaymentActions.ActionHandler, and the listener is not called on this
                        // path.
                        if (activity is PaymentActions.ActionHandler) activity.handleAction(action)
                    }
                    else if (response.resultCode == "Authorised") paymentProvider.paymentProviderListener.onConfirmPaymentSuccess()
                    else if (response.resultCode == "Refused") {
                        paymentProvider.reportPaymentError(response.refusalReason)
                        paymentProvider.paymentProviderListener.onError(StaticGenericCollection(Text("payment_provider_authorization")))
                    }
                    else paymentProvider.paymentProviderListener.onError(StaticGenericCollection(Text("payment_provider_authorization")))
                }
                else paymentProvider.paymentProviderListener.onError(StaticGenericCollection(Text("payment_provider_authorization")))
            }

            /**
             * Keeps the HTTP status and the raw body together for onThreadedResponseUnsuccessful.
             */
            override fun onAsyncResponseUnsuccessful(code: Int, response: ResponseBody): ErrorResponse {
                return ErrorResponse(code, response)
            }

            override fun onThreadedFailure(call: Call<ResponseBody>, t: Throwable) {
                // Transport failures with no HTTP reply are reported as "temporary_error", unlike
                // server rejections, which carry their own flags.
                paymentProvider.paymentProviderListener.onError(StaticGenericCollection(Text("temporary_error")))
                Logger.logException(t)
            }

            override fun onThreadedResponseUnsuccessful(response: ErrorResponse?) {
                // Shared server error handling gets the first chance; the listener is only told
                // when that handling returns false.
                val requestHandled = APIRequestUtils.handleServerError(response, installation, listener)
                if (!requestHandled) {
                    val flags = ArrayList<Text>()
                    // Each server flag string becomes a Text, and a null response yields an empty
                    // collection.
                    response?.flags?.forEach { flags.add(Text(it)) }
                    paymentProvider.paymentProviderListener.onError(StaticGenericCollection(flags))
                }
            }
        }

    }

    /**
     * The body is not sent here; it is submitted only in onInitiationSuccess, after the token
     * request completes.
     */
    private fun initiateInstallation(activity: Activity, body: RequestBody){
        APIInstallation.getInstance().getInstallationToken(AdyenInstallationListener(body, activity, this))
    }



    @Throws(JSONException::class)
    override fun getGooglePayTokenizationSpecification(): JSONObject {
        // The type check also smart-casts paymentProviderData, which is what makes
        // merchantIdentifier readable below.
        if (paymentProviderData !is PaymentProviderData.AdyenPaymentProviderData) throw PaymentProviderException("Adyen getGooglePayTokenizationSpecification called with non Adyen provider data")
        val tokenizationSpec = JSONObject()
        val parameters = JSONObject()
        parameters.put("gateway", "adyen")
        parameters.put("gatewayMerchantId", paymentProviderData.merchantIdentifier)
        // The result is
        // {"type":"PAYMENT_GATEWAY","parameters":{"gateway":"adyen","gatewayMerchantId":<merchantIdentifier>}}.
        tokenizationSpec.put("type", "PAYMENT_GATEWAY")
        tokenizationSpec.put("parameters", parameters)
        return tokenizationSpec
    }

    override fun handleNextAction(activity: Activity, nextActionData: NextActionData) {
        if (paymentProviderData !is PaymentProviderData.AdyenPaymentProviderData || nextActionData !is NextActionData.AdyenNextActionData) throw PaymentProviderException("Adyen Stuff Using Non Adyen Stuff")
        // Without details nothing is sent, and the listener gets the same authorization error code
        // used for refused payments.
        if (nextActionData.actionComponentData.details == null) {
            paymentProviderListener.onError(StaticGenericCollection(Text("payment_provider_authorization")))
            return
        }
        val primaryDetails = AdyenActionTypes.PaymentDetails(details = nextActionData.actionComponentData.details!!)
        val integrationParameters = AdyenPaymentIntegrationParameters(primaryDetails)
        // The action details are wrapped into a commerce order for the same order, which then goes
        // through the same installation-then-submit path as a first payment.
        val preview = CommerceOrder.create(nextActionData.order, integrationParameters, null)
        val body = OkHttpFactory.getBody(preview, OkHttpFactory.getJsonMediaType())
        initiateInstallation(activity, body)
    }

    @Throws(JSONException::class)
    override fun makeGooglePayPayment(activity: Activity, paymentMethodData: JSONObject, order: OrderInformation) {
        val generatePayload = JSONObject()
        generatePayload.put("type", "paywithgoogle")
        // Reads paymentMethodData.tokenizationData.token; a missing key throws JSONException, and
        // a value that is not an object throws ClassCastException.
        val paymentToken = ((paymentMethodData["paymentMethodData"] as JSONObject)["tokenizationData"] as JSONObject)["token"]
        generatePayload.put("googlePayToken", paymentToken)
        // The "paywithgoogle" payload and the adyencomponent return URL built above go into the
        // order's integration parameters.
        val paymentMethod = AdyenActionTypes.MakePayment(paymentMethod = generatePayload, returnUrl = returnUrl)
        val commerceOrder = CommerceOrder.create(order, AdyenPaymentIntegrationParameters(paymentMethod), null)
        val body = OkHttpFactory.getBody(commerceOrder, OkHttpFactory.getJsonMediaType())
        initiateInstallation(activity, body)
    }

    // Stripe-only; not supported by the Adyen provider
    override fun makeStripePayment(activity: Activity, paymentMethodCreateParams: PaymentMethodCreateParams, order: OrderInformation) {
        // Always throws, because this provider accepts only Google Pay and Adyen next-action
        // flows.
        throw PaymentProviderException("Calling Stripe specific makePayment(..) method with Adyen Provider")
    }

    override fun setPaymentProviderListener(paymentProviderListener: PaymentProviderListener) {
        // Replaces any earlier listener; callbacks already in flight then report to the new one.
        this.paymentProviderListener = paymentProviderListener
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // no activity results are handled for Adyen
    }
}
