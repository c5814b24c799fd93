/*
 * Builds the Stripe integration parameters for a payment authorization request. It sends either a
 * payment intent or a payment method id, plus the keys of the allowed payment method types and a
 * return URL.
 */
package cynelia.com.occasio.payments.data.api_helper

import cynelia.com.occasio.api.retrofit.requests.APIAuthorizePaymentRequest
import cynelia.com.occasio.payments.methods.PaymentMethodType
import cynelia.com.occasio.payments.providers.PaymentProvider

import org.json.JSONArray
import org.json.JSONObject

data class StripePaymentIntegrationParameters (
    val paymentMethodId: String?,
    val paymentIntentId: String?,
    val returnUrl: String?,
    val paymentMethods: Map<PaymentMethodType, PaymentProvider>
) : APIAuthorizePaymentRequest.IntegrationParameters {
    override val paymentProviderName: String
        get() = "Stripe"

    override val paymentProvider: String
        get() = "stripe"

    /**
     * This field is declared in the class body rather than the constructor, so it is left out of
     * the data class's equals, hashCode, copy and toString.
     */
    private val paymentMethodNames = ArrayList<String>()

    /**
     * Collects the method-type keys once, in map iteration order, and skips types whose key is
     * empty.
     */
    init {
        paymentMethods.forEach {
            val key = it.key.getPaymentMethodKey()
            if (key.isNotEmpty()) {
                paymentMethodNames.add(key)
            }
        }
    }

    override val asJson: JSONObject get() {
        return JSONObject().apply {
            // An intent id takes precedence over a method id; if both are null, neither key is
            // written.
            val intent = paymentIntentId
            if (intent != null) {
                put("intent", intent)
            } else {
                val method = paymentMethodId
                if (method != null) {
                    put("method", method)
                }
            }
            val paymentMethodsJSONArray = JSONArray()
            paymentMethodNames.forEach {
                paymentMethodsJSONArray.put(it)
            }
            put("paymentMethodTypes", paymentMethodsJSONArray)
            // A null returnUrl removes the key instead of writing null, because org.json drops
            // keys that are put with null.
            put("returnUrl", returnUrl)
        }
    }
}
