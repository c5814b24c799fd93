package cynelia.com.occasio.payments.providers

import android.app.Activity
import android.content.Intent
import cynelia.com.occasio.BaseOccasioApplication
import cynelia.com.occasio.api.retrofit.requests.APIAuthorizePaymentRequest
import cynelia.com.occasio.api.retrofit.requests.AuthPaymentListener
import cynelia.com.occasio.io.types.data.individual.Text
import cynelia.com.occasio.logging.Logger
import cynelia.com.occasio.payments.data.api_helper.StripePaymentIntegrationParameters
import cynelia.com.occasio.payments.data.order.OrderInformation
import cynelia.com.occasio.payments.data.user.UserDetail
import cynelia.com.occasio.payments.methods.PaymentMethodType
import cynelia.com.occasio.scream.schema.collections.StaticGenericCollection
import com.stripe.android.ApiResultCallback
import com.stripe.android.GooglePayConfig
import com.stripe.android.PaymentIntentResult
import com.stripe.android.Stripe
import com.stripe.android.model.PaymentMethod
import com.stripe.android.model.PaymentMethodCreateParams
import com.stripe.android.model.StripeIntent
import java.io.Serializable
import org.json.JSONException
import org.json.JSONObject

/**
 * Stripe flavour of the provider: cards, iDEAL and Google Pay through Stripe. Stripe turns the
 * payment details into a payment method; the Occasio API authorises the order with it and answers
 * "requires_action" with the intent's secret when the bank must confirm first. Once confirmed,
 * the order is authorised again with the payment intent id.
 */
class StripePaymentProvider(paymentProviderData: PaymentProviderData.StripePaymentProviderData) : PaymentProvider(paymentProviderData), Serializable {

    /**
     * setPaymentProviderListener must be called before any payment starts.
     */
    @Transient
    private lateinit var paymentProviderListener: PaymentProviderListener

    /**
     * The screen and order of the payment in progress, kept for the steps after the bank's
     * confirmation.
     */
    @Transient
    private var activity: Activity? = null

    @Transient
    private var order: OrderInformation? = null

    private val stripeData: PaymentProviderData.StripePaymentProviderData
        get() = paymentProviderData as PaymentProviderData.StripePaymentProviderData

    private val stripeAccountId: String?
        get() = stripeData.stripeAccountId?.ifEmpty { null }

    private fun createStripe(activity: Activity): Stripe {
        return Stripe(activity.applicationContext, stripeData.key, stripeAccountId)
    }

    private fun authorizationError() = StaticGenericCollection(Text("payment_provider_authorization"))

    /**
     * The configured methods that this provider pays for, as the API needs them to create the
     * payment intent.
     */
    private fun paymentMethodsOf(order: OrderInformation): Map<PaymentMethodType, PaymentProvider> {
        val all = BaseOccasioApplication.getGlobalProperties().paymentProviderConfiguration
                ?.getProvidersByMethod(order.paymentProviders) ?: return emptyMap()
        return all.filterValues { it != null && it.paymentProviderData == paymentProviderData }
    }

    private fun authorize(parameters: StripePaymentIntegrationParameters, order: OrderInformation) {
        val userDetails = UserDetail.getInstance().userJson ?: JSONObject()
        APIAuthorizePaymentRequest.authorizePayment(parameters, order, order.productCollectionId ?: -1, userDetails, object : AuthPaymentListener {
            override fun onPaymentSuccess(response: APIAuthorizePaymentRequest.PaymentResponse) {
                val currentActivity = activity
                if (response.status == "requires_action" && response.secret.isNotEmpty() && currentActivity != null) {
                    // The bank confirms the payment in Stripe's screen; the outcome comes back
                    // through onActivityResult, or through the return URL for redirects.
                    createStripe(currentActivity).handleNextActionForPayment(currentActivity, response.secret, stripeAccountId)
                } else {
                    paymentProviderListener.onSuccess(response)
                }
            }

            override fun onPaymentFailure(errors: StaticGenericCollection<Text>) {
                paymentProviderListener.onError(errors)
            }
        })
    }

    @Throws(JSONException::class)
    override fun getGooglePayTokenizationSpecification(): JSONObject {
        return GooglePayConfig(stripeData.key, stripeAccountId).tokenizationSpecification
    }

    /**
     * For Stripe the next action is the payment intent the bank confirmed (its id comes back in
     * the return URL): the order is authorised with it.
     */
    override fun handleNextAction(activity: Activity, nextActionData: NextActionData) {
        if (nextActionData !is NextActionData.StripeNextActionData) throw PaymentProviderException("Stripe handleNextAction called with non Stripe action data")
        val currentOrder = order ?: (activity as? cynelia.com.occasio.payments.ui.PaymentActivity)?.order
        if (currentOrder == null) {
            paymentProviderListener.onError(authorizationError())
            return
        }
        this.activity = activity
        this.order = currentOrder
        authorize(StripePaymentIntegrationParameters(null, nextActionData.clientSecret, stripeData.returnUrl, paymentMethodsOf(currentOrder)), currentOrder)
    }

    @Throws(JSONException::class)
    override fun makeGooglePayPayment(activity: Activity, paymentMethodData: JSONObject, order: OrderInformation) {
        makeStripePayment(activity, PaymentMethodCreateParams.createFromGooglePay(paymentMethodData), order)
    }

    override fun makeStripePayment(activity: Activity, paymentMethodCreateParams: PaymentMethodCreateParams, order: OrderInformation) {
        this.activity = activity
        this.order = order
        createStripe(activity).createPaymentMethod(paymentMethodCreateParams, callback = object : ApiResultCallback<PaymentMethod> {
            override fun onSuccess(result: PaymentMethod) {
                authorize(StripePaymentIntegrationParameters(result.id, null, stripeData.returnUrl, paymentMethodsOf(order)), order)
            }

            override fun onError(e: Exception) {
                Logger.logException(e)
                paymentProviderListener.onError(authorizationError())
            }
        })
    }

    override fun setPaymentProviderListener(paymentProviderListener: PaymentProviderListener) {
        this.paymentProviderListener = paymentProviderListener
    }

    /**
     * Results of Stripe's confirmation screen. A confirmed intent is authorised again by its id.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val currentActivity = activity ?: return
        createStripe(currentActivity).onPaymentResult(requestCode, data, object : ApiResultCallback<PaymentIntentResult> {
            override fun onSuccess(result: PaymentIntentResult) {
                val intent = result.intent
                val currentOrder = order
                when (intent.status) {
                    StripeIntent.Status.Succeeded, StripeIntent.Status.RequiresCapture, StripeIntent.Status.Processing -> {
                        if (currentOrder != null) {
                            authorize(StripePaymentIntegrationParameters(null, intent.id, stripeData.returnUrl, paymentMethodsOf(currentOrder)), currentOrder)
                        } else {
                            paymentProviderListener.onError(authorizationError())
                        }
                    }
                    StripeIntent.Status.Canceled -> paymentProviderListener.onCancelled()
                    else -> paymentProviderListener.onError(authorizationError())
                }
            }

            override fun onError(e: Exception) {
                Logger.logException(e)
                paymentProviderListener.onError(authorizationError())
            }
        })
    }
}
