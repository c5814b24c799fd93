/*
 * Handles the Adyen Drop-in service callbacks for a checkout by forwarding each payment or details
 * step to the backend and translating the reply into a DropInServiceResult. Both callbacks read
 * the OrderInformation from the drop-in additional data, build a commerce-order JSON body and call
 * requestInstallation. InstallationListener obtains an installation, submits the order and parses
 * the reply's integration parameters into an AdyenPaymentResponse. It then sends an action,
 * finished or error result back to drop-in. cardholderName set by a payments call is reused by a
 * later details call on the same instance.
 */
package cynelia.com.occasio.payments.clients

import cynelia.com.occasio.AppStrings
import cynelia.com.occasio.BaseOccasioApplication
import cynelia.com.occasio.api.retrofit.ErrorResponse
import cynelia.com.occasio.api.retrofit.ThreadedRetrofitCallback
import cynelia.com.occasio.api.retrofit.requests.APIInstallation
import cynelia.com.occasio.api.retrofit.requests.APIRequestUtils
import cynelia.com.occasio.api.retrofit.requests.OkHttpFactory
import cynelia.com.occasio.io.types.PrimitiveWrapper
import cynelia.com.occasio.io.types.data.individual.Text
import cynelia.com.occasio.util.MiscUtils
import cynelia.com.occasio.logging.Logger
import cynelia.com.occasio.payments.data.api_helper.AdyenActionTypes
import cynelia.com.occasio.payments.data.api_helper.AdyenPaymentIntegrationParameters
import cynelia.com.occasio.payments.data.api_helper.AdyenPaymentResponse
import cynelia.com.occasio.payments.data.order.CommerceOrder
import cynelia.com.occasio.payments.data.order.OrderInformation
import cynelia.com.occasio.utils.AnalyticsReporter
import com.adyen.checkout.components.ActionComponentData
import com.adyen.checkout.components.model.payments.request.CardPaymentMethod
import com.adyen.checkout.components.model.payments.response.Action
import com.adyen.checkout.dropin.service.DropInService
import com.adyen.checkout.dropin.service.DropInServiceResult
import com.adyen.checkout.redirect.RedirectComponent
import com.google.gson.JsonParser
import com.google.gson.Gson
import okhttp3.RequestBody
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Call

class AdyenDropInService: DropInService() {
    // region Members
    val jsonParser = JsonParser()
    /**
     * jsonParser and gson are used by the listener's background parsing of the submit reply.
     */
    val gson = Gson()

    /**
     * Stays null for non-card payment methods; passed to CommerceOrder.create in both callbacks.
     */
    private var cardholderName: String? = null
    // endregion
    
    // region Properties
    private val orderInformation: OrderInformation?
        get() = getAdditionalData()?.getParcelable("drop_in_order_information")
    // endregion

    // region Methods
    private fun reportPaymentError(errorMessage: String?) {
        // Only non-null messages are tracked, as a checkout "payment_error_encounter" event
        // carrying the reason as refusal_reason.
        if (errorMessage != null) {
            AnalyticsReporter.getInstance().trackEvent("checkout", "payment_error_encounter",
                AnalyticsReporter.EventParam("refusal_reason", PrimitiveWrapper.String(errorMessage)))
        }
    }
    // endregion

    // region Installation
    private fun requestInstallation(body: RequestBody, information: OrderInformation) {
        // The listener receives the installation and itself back in onInitiationSuccess and
        // forwards both to APIRequestUtils.handleServerError on server errors.
        APIInstallation.getInstance().getInstallationToken(InstallationListener(body, this, information))
    }
    
    
    /**
     * Holds the request body and order information so the asynchronous callbacks can submit the
     * order and tag every breadcrumb with the order id.
     */
    private class InstallationListener(private val body: RequestBody, private val service: AdyenDropInService, private val information: OrderInformation): APIInstallation.Listener {
        override fun onInitiationSuccess(installation: APIInstallation.Installation, installationListener: APIInstallation.Listener) {
            // Request payment intent
            installation.getOccasioInstalledAPIV2().submitCommerceOrder(MiscUtils.newUuid(), body).enqueue(
                object : ThreadedRetrofitCallback<ResponseBody, AdyenPaymentResponse, ErrorResponse>() {
                    override fun onAsyncResponseSuccessful(response: ResponseBody): AdyenPaymentResponse? {
                        val responseString = response.string()
                        val jsonElement = service.jsonParser.parse(responseString)
                        // Expects a reply shaped like {"integration":{"parameters":{...}}}; if
                        // either key is missing the chained getAsJsonObject call throws instead of
                        // returning null.
                        val jsonObject = jsonElement.asJsonObject.getAsJsonObject("integration").getAsJsonObject("parameters")
                        return service.gson.fromJson(jsonObject, AdyenPaymentResponse::class.java)
                    }


                    override fun onAsyncResponseUnsuccessful(responseCode: Int, response: ResponseBody): ErrorResponse {
                        // Keeps the HTTP status and body so the threaded error handler can inspect
                        // them.
                        return ErrorResponse(responseCode, response)
                    }


                    override fun onThreadedResponseSuccessful(response: AdyenPaymentResponse?) {
                        if (response != null) {
                            // Branches are checked in order, so a response with an action is sent
                            // as an action even if its resultCode is "Authorised".
                            when {
                                response.action != null -> {
                                    // Round-trips through the library's Action serializer, so
                                    // drop-in receives the serializer's own JSON form rather than
                                    // the raw backend string.
                                    val action: Action = Action.SERIALIZER.deserialize(JSONObject(response.action.toString()))
                                    service.sendResult(DropInServiceResult.Action(Action.SERIALIZER.serialize(action).toString()))
                                }
                                response.resultCode == "Authorised" -> {
                                    BaseOccasioApplication.getContext().occasioLogger
                                        .leaveBreadcrumb("Adyen Payment: Authorised", mapOf<String, Any?>("resultCode" to response.resultCode, "orderId" to information.orderIdStr))
                                    service.sendResult(DropInServiceResult.Finished("Authorised"))
                                }
                                response.resultCode == "Refused" -> {
                                    BaseOccasioApplication.getContext().occasioLogger
                                        .leaveBreadcrumb("Adyen Payment: Refused", mapOf<String, Any?>("resultCode" to response.resultCode, "orderId" to information.orderIdStr, "refusalReason" to response.refusalReason))
                                    if (response.refusalReason != null) {
                                        service.reportPaymentError(response.refusalReason)
                                        // Refusal reasons in this list, e.g. "Expired Card",
                                        // produce an Error with the localized payment error
                                        // message. Any other reason, or a null one, falls through
                                        // to Finished("Refused").
                                        if (response.refusalReason in listOf("Refused", "CVC Declined", "Not enough balance", "Invalid Card Number", "Expired Card")){
                                            service.sendResult(DropInServiceResult.Error(errorMessage = service.getString(AppStrings.native_payments_errorDialog_message)))
                                            return
                                        }
                                    }
                                    service.sendResult(DropInServiceResult.Finished(response.resultCode))
                                }
                                else -> {
                                    // Any other result code, e.g. "Cancelled", ends as
                                    // Error("Failed") after a breadcrumb.
                                    BaseOccasioApplication.getContext().occasioLogger
                                        .leaveBreadcrumb("Adyen Payment: Failed", mapOf<String, Any?>("resultCode" to response.resultCode, "orderId" to information.orderIdStr))
                                    service.sendResult(DropInServiceResult.Error(errorMessage = "Failed"))
                                }
                            }
                        } else {
                            BaseOccasioApplication.getContext().occasioLogger
                                .leaveBreadcrumb("Adyen Payment: Response Error", mapOf<String, Any?>("orderId" to information.orderIdStr))
                            // A null parsed response finishes drop-in with an error code string
                            // rather than an Error result.
                            service.sendResult(DropInServiceResult.Finished("error: adyen_payment_response_error"))
                        }
                    }


                    override fun onThreadedResponseUnsuccessful(errorResponse: ErrorResponse?) {
                        // Only when handleServerError returns false does this log and finish; on
                        // true no result is sent from here.
                        if (!APIRequestUtils.handleServerError(errorResponse, installation, installationListener)) {
                            val flags: MutableList<Text> = ArrayList()
                            if (errorResponse?.getFlags() != null) {
                                // Flags join with "|", e.g. flags a and b give Finished("error:
                                // a|b"); no flags give "error: ".
                                for (flag in errorResponse.getFlags()!!) {
                                    flags.add(Text(flag))
                                }
                            }
                            BaseOccasioApplication.getContext().occasioLogger
                                .leaveBreadcrumb("Adyen Payment: Threaded Error", mapOf<String, Any?>("orderId" to information.orderIdStr, "flags" to flags.joinToString("|")))
                            BaseOccasioApplication.getContext().occasioLogger.logError("Adyen Payment: Threaded Error")
                            service.sendResult(DropInServiceResult.Finished("error: " + flags.joinToString("|")))
                        }
                    }


                    override fun onThreadedFailure(call: Call<ResponseBody>, t: Throwable) {
                        // Call failures finish with a fixed error code string and no breadcrumb.
                        service.sendResult(DropInServiceResult.Finished("error: result_error|temporary_error"))
                    }
                }
            )
        }

        
        override fun onInitiationFailure(cause: Throwable?) {
            // A failed installation request finishes drop-in before the cause is logged.
            service.sendResult(DropInServiceResult.Finished("error: installation_failure"))
            Logger.logException(cause)
        }
    }
    // endregion


    // region Payment callbacks
    override fun onDetailsCallRequested(actionComponentData: ActionComponentData, actionComponentJson: JSONObject) {
        // Fetch order information, prepare payment intent
        val orderInformation = orderInformation
        // orderInformation is read afresh from the additional data under
        // "drop_in_order_information"; when absent, no request is made and drop-in finishes with
        // an error code.
        if (orderInformation != null) {
            // Prepare request arguments
            val paymentData = actionComponentJson.getJSONObject("details")
            // Only the "details" object is forwarded; getJSONObject throws JSONException if the
            // component JSON lacks it.
            val paymentIntegrationParameters = AdyenPaymentIntegrationParameters(AdyenActionTypes.PaymentDetails(details = paymentData))
            val commerceOrder: String = CommerceOrder.create(orderInformation, paymentIntegrationParameters, cardholderName)
            val body = OkHttpFactory.getBody(commerceOrder, OkHttpFactory.getJsonMediaType())
            // Initiate installation, request payment
            requestInstallation(body, orderInformation)
        } else {
            sendResult(DropInServiceResult.Finished("error: order_information_null"))
        }
    }
    
    
    override fun onPaymentsCallRequested(paymentComponentState: com.adyen.checkout.components.PaymentComponentState<*>, paymentComponentJson: JSONObject) {
        // Fetch order information, prepare payment intent
        val orderInformation = orderInformation
        // cardholderName is set first (holder name for card payments, null otherwise) so this
        // order and any later details call carry it.
        if (orderInformation != null) {
            // Prepare request arguments
            this.cardholderName =  if (paymentComponentState.data.paymentMethod is CardPaymentMethod) {
                (paymentComponentState.data.paymentMethod as CardPaymentMethod).holderName
            } else null
            val paymentMethod = paymentComponentJson.getJSONObject("paymentMethod")
            // Return URL that redirect-based payment methods send the shopper back to.
            val returnUrl = RedirectComponent.getReturnUrl(applicationContext)
            // getBoolean throws JSONException when "storePaymentMethod" is absent from the
            // component JSON.
            val storePayment = paymentComponentJson.getBoolean("storePaymentMethod")
            val paymentIntegrationParameters = AdyenPaymentIntegrationParameters(AdyenActionTypes.MakePayment(paymentMethod = paymentMethod, returnUrl = returnUrl, storePaymentMethod = storePayment))
            val commerceOrder: String = CommerceOrder.create(orderInformation, paymentIntegrationParameters, cardholderName)
            val body = OkHttpFactory.getBody(commerceOrder, OkHttpFactory.getJsonMediaType())
            // Initiate installation, request payment
            requestInstallation(body, orderInformation)
        } else {
            sendResult(DropInServiceResult.Finished("error: order_information_null"))
        }
    }
    // endregion
}
