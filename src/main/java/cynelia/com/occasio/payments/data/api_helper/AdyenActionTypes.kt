/*
 * Defines the three Adyen request payloads as a sealed hierarchy. Each variant carries its action
 * string as a default value, which AdyenPaymentIntegrationParameters writes into the request JSON.
 */
package cynelia.com.occasio.payments.data.api_helper

import cynelia.com.occasio.scream.localization.Localisation

import org.json.JSONObject

sealed class AdyenActionTypes {
    data class GetPaymentMethods (
        val action: String = "getPaymentMethods"
    ): AdyenActionTypes() {
        companion object {
            /**
             * Read fresh from Localisation on every access, so it follows the current resources
             * locale.
             */
            val locale: String
                get() {
                    return Localisation.getResourcesLocale().key
                }
        }
    }

    data class MakePayment(
        val action: String = "makePayment",
        val paymentMethod: JSONObject,
        val returnUrl: String,
        val storePaymentMethod: Boolean? = false
    ): AdyenActionTypes()

    data class PaymentDetails(
        val action: String = "paymentDetails",
        val details: JSONObject
) : AdyenActionTypes()
}
