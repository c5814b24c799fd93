/*
 * Turns an AdyenActionTypes value into the JSON integration parameters for a payment authorization
 * request. The when over the sealed class writes only the fields of the variant it gets, and every
 * payload also carries channel set to Android.
 */
package cynelia.com.occasio.payments.data.api_helper

import androidx.annotation.Keep

import cynelia.com.occasio.api.retrofit.requests.APIAuthorizePaymentRequest

import org.json.JSONObject

@Keep
class AdyenPaymentIntegrationParameters(
    val actionType: AdyenActionTypes
) : APIAuthorizePaymentRequest.IntegrationParameters {
    override val paymentProviderName: String
        get() = "adyen"

    override val paymentProvider: String
        get() = "adyen"

    /**
     * A new JSONObject is built on every access, so changes to a returned object never affect
     * later calls.
     */
    override val asJson: JSONObject get() {
        return JSONObject().apply {
            when (actionType) {
                is AdyenActionTypes.MakePayment -> {
                    put("action", actionType.action)
                    put("paymentMethod", actionType.paymentMethod)
                    put("returnUrl", actionType.returnUrl)
                    // With org.json, putting a null value removes the key, so a null
                    // storePaymentMethod leaves the field out of the JSON.
                    put("storePaymentMethod", actionType.storePaymentMethod)
                }
                is AdyenActionTypes.GetPaymentMethods -> {
                    put("action", actionType.action)
                    put("locale", AdyenActionTypes.GetPaymentMethods.locale)
                }
                is AdyenActionTypes.PaymentDetails -> {
                    put("action", actionType.action)
                    put("details", actionType.details)
                }
            }
            put("channel", "Android")
        }
    }
}
