/*
 * Defines the common payment provider contract and a factory that builds a Stripe or Adyen
 * provider from a provider name and its JSON config. The parsed config lives in the sealed
 * PaymentProviderData, which each provider checks by type before use. Continuation data for
 * multi-step payments travels in the sealed NextActionData. All of these are Serializable, so a
 * provider can be kept with its config.
 */
package cynelia.com.occasio.payments.providers

import android.app.Activity
import android.content.Intent
import cynelia.com.occasio.payments.data.order.OrderInformation
import com.adyen.checkout.components.ActionComponentData
import com.adyen.checkout.core.api.Environment
import com.stripe.android.model.PaymentMethodCreateParams
import java.io.Serializable
import org.json.JSONException
import org.json.JSONObject

abstract class PaymentProvider(
    val paymentProviderData: PaymentProviderData
) : Serializable {

    companion object {
        @JvmStatic
        @Throws(JSONException::class)
        fun createProvider(paymentProviderString: String, paymentProviderObj: JSONObject): PaymentProvider {
            // Matching is exact and case-sensitive; "Adyen" falls to the else branch.
            when (paymentProviderString) {
                "stripe" -> {
                    // Required fields use getString, which throws JSONException if a key is
                    // missing.
                    val key = paymentProviderObj.getString("key")
                    val merchantIdentifier = paymentProviderObj.getString("merchant_identifier")
                    val country = paymentProviderObj.getString("country")
                    val merchantName = paymentProviderObj.getString("merchant_name")
                    // An absent account or return_url becomes "", never null, even though the
                    // fields are nullable.
                    val accountId = paymentProviderObj.optString("account", "")
                    val returnUrl = paymentProviderObj.optString("return_url", "")
                    val providerData = PaymentProviderData.StripePaymentProviderData(key, merchantIdentifier, country, merchantName, accountId, returnUrl)
                    return StripePaymentProvider(providerData)
                }
                "adyen" -> {
                    val key = paymentProviderObj.getString("key")
                    val environment = paymentProviderObj.getString("environment")
                    // Adyen reads "adyen_merchant_identifier", not the "merchant_identifier" key
                    // Stripe uses.
                    val merchantIdentifier = paymentProviderObj.getString("adyen_merchant_identifier")
                    val country = paymentProviderObj.getString("country")
                    val merchantName = paymentProviderObj.getString("merchant_name")
                    val providerData = PaymentProviderData.AdyenPaymentProviderData(key, environment, merchantIdentifier, country, merchantName)
                    return AdyenPaymentProvider(providerData)
                }
                else -> {
                    // An unknown name such as "paypal" throws an unchecked
                    // PaymentProviderException rather than a JSONException.
                    throw PaymentProviderException("There is no payment provider called: $paymentProviderString")
                }
            }
        }
    }

    /**
     * Each implementation throws PaymentProviderException when given data meant for another
     * provider.
     */
    abstract fun handleNextAction(activity: Activity, nextActionData: NextActionData)

    abstract fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)

    @Throws(JSONException::class)
    abstract fun getGooglePayTokenizationSpecification(): JSONObject

    @Throws(JSONException::class)
    abstract fun makeGooglePayPayment(activity: Activity, paymentMethodData: JSONObject, order: OrderInformation)

    abstract fun makeStripePayment(activity: Activity, paymentMethodCreateParams: PaymentMethodCreateParams, order: OrderInformation)

    abstract fun setPaymentProviderListener(paymentProviderListener: PaymentProviderListener)

    /**
     * Unchecked, so callers are not forced to catch it.
     */
    class PaymentProviderException(reason: String) : RuntimeException(reason)

    /**
     * Data for continuing a payment that needs a further action.
     */
    sealed class NextActionData : Serializable {
        data class StripeNextActionData(val clientSecret: String) : NextActionData()
        data class AdyenNextActionData(val actionComponentData: ActionComponentData,
                                       val order: OrderInformation
        ) : NextActionData()
    }
    /**
     * The private constructor means only these nested classes can be PaymentProviderData.
     */
    sealed class PaymentProviderData private constructor() : Serializable {
        data class StripePaymentProviderData(val key: String, private val merchantIdentifier: String, private val country: String, private val merchantName: String, val stripeAccountId: String?, val returnUrl: String?): PaymentProviderData()
        data class AdyenPaymentProviderData(val clientKey: String, private val environment: String, val merchantIdentifier: String, private val country: String, private val merchantName: String): PaymentProviderData() {
            val adyenEnvironment: Environment
                get()
            {
                // "europe" maps to EUROPE; any other string, including "EUROPE" or an empty one,
                // falls back to TEST.
                return when(environment){
                    "australia" -> Environment.AUSTRALIA
                    "europe" -> Environment.EUROPE
                    "united_states" -> Environment.UNITED_STATES
                    else -> Environment.TEST
                }
            }
        }
    }
}
