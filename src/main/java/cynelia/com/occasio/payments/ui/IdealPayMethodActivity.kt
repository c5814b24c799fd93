/*
 * Starts a Stripe iDEAL payment for the order in the launching intent and completes it when the
 * app is reopened by a return link. On first creation, onCreate builds iDEAL payment parameters
 * with the stored user's email and full name and passes them to makeStripePayment. The return link
 * arrives in onNewIntent. A link containing "occasio-payment" has its payment_intent and
 * payment_intent_client_secret parameters checked, and the intent id is then passed to
 * handleNextAction. A missing URI, missing parameters or a back press all report the
 * payment_provider_authorization error. Each result callback hides the overlay before deferring to
 * PaymentActivity.
 */
package cynelia.com.occasio.payments.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import cynelia.com.occasio.LayoutIds
import cynelia.com.occasio.ResourceIds
import cynelia.com.occasio.api.retrofit.requests.APIAuthorizePaymentRequest
import cynelia.com.occasio.io.types.data.individual.Text
import cynelia.com.occasio.logging.Logger
import cynelia.com.occasio.payments.data.user.UserDetail
import cynelia.com.occasio.payments.providers.PaymentProvider
import cynelia.com.occasio.scream.schema.collections.StaticGenericCollection
import com.stripe.android.model.PaymentMethod
import com.stripe.android.model.PaymentMethodCreateParams

class IdealPayMethodActivity: PaymentActivity() {

    private lateinit var loadingProgressLayout: RelativeLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        // All of this setup, including the payment start, runs before super.onCreate, which is
        // called at the end.
        this.setContentView(LayoutIds.google_pay_activity_layout)
        this.loadingProgressLayout = this.findViewById(ResourceIds.progress_loader)

        val extras: Bundle = this.intent?.extras ?: throw RuntimeException("Intent in ${IdealPayMethodActivity::class.java} is null")

        this.order = extras.getParcelable("order_information")
                ?: throw RuntimeException("Order details in IdealPayMethodActivity are null")


        this.paymentProvider = extras.getSerializable("payment_provider") as PaymentProvider
        // getInt yields 0 when the product_collection_id extra is absent.
        this.resultCode = extras.getInt("product_collection_id")

        this.paymentProvider.setPaymentProviderListener(this)

        val idealPaymentMethod = PaymentMethodCreateParams.Ideal.Builder().build()
        val billingDetails = PaymentMethod.BillingDetails.Builder()
                .setEmail(UserDetail.getInstance().userJson!!.getString("email"))
                .setName(UserDetail.getInstance().userJson!!.getString("fullName")).build()
        val paymentMethodParams = PaymentMethodCreateParams.create(idealPaymentMethod, billingDetails, null)

        // The payment is started only on the first onCreate, not when the activity is recreated.
        if (savedInstanceState == null) {
            // The payment is started only on first creation, so a recreated activity waits for the
            // return link instead of starting again.
            this.paymentProvider.makeStripePayment(this, paymentMethodParams, this.order)
        }

        super.onCreate(savedInstanceState)

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        this.paymentProvider.onActivityResult(requestCode, resultCode, data)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        // A new intent without data is reported as an authorization error.
        val uri = intent?.data ?: run {
            this.onError(StaticGenericCollection(Text("payment_provider_authorization")))
            return
        }

        // New intents whose URI lacks "occasio-payment" are ignored.
        if (uri.toString().contains("occasio-payment")) {
            // return from payment screen, can handle
            val paymentIntent = uri.getQueryParameter("payment_intent")
            val paymentIntentClientSecret = uri.getQueryParameter("payment_intent_client_secret")

            this.handlePaymentIntentReturn(paymentIntent, paymentIntentClientSecret)
        }
    }

    private fun handlePaymentIntentReturn(paymentIntent: String?, paymentIntentClientSecret: String?) {
        // Either value being null or empty aborts with an error and a log entry, and no next
        // action is requested.
        if (paymentIntent.isNullOrEmpty() || paymentIntentClientSecret.isNullOrEmpty()) {
            this.onError(StaticGenericCollection(Text("payment_provider_authorization")))

            Logger.logError("PAYMENT INTENT OR CLIENT SECRET IS NULL OR EMPTY WHEN INTENTING BACK TO APP")
            return
        }

        // Only the payment intent id is passed on; the client secret is checked above but not
        // used.
        this.paymentProvider.handleNextAction(this, PaymentProvider.NextActionData.StripeNextActionData(paymentIntent))
    }

    /**
     * super handles the back press first, then the payment is reported as an authorization error.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        this.onError(StaticGenericCollection(Text("payment_provider_authorization")))
    }

    /**
     * Each callback hides the progress overlay before PaymentActivity handles the outcome.
     */
    override fun onError(errorMessage: StaticGenericCollection<Text>) {
        this.loadingProgressLayout.visibility = View.GONE
        super.onError(errorMessage)
    }

    override fun onSuccess(response: APIAuthorizePaymentRequest.PaymentResponse) {
        this.loadingProgressLayout.visibility = View.GONE
        super.onSuccess(response)
    }

    override fun onConfirmPaymentSuccess() {
        this.loadingProgressLayout.visibility = View.GONE
        super.onConfirmPaymentSuccess()
    }

    override fun onCancelled() {
        this.loadingProgressLayout.visibility = View.GONE
        super.onCancelled()
    }
}
