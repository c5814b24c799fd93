/*
 * Runs a Google Pay payment for the order in the launching intent, with Adyen redirect and 3DS2
 * components for follow-up actions. onCreate reads the order and provider, registers as the
 * provider's listener, builds the Adyen components when the provider carries Adyen data, and opens
 * the Google Pay sheet on first creation only. The sheet's result comes back under request code 70
 * and goes to GooglePayHelper; other request codes are forwarded to the provider. handleAction
 * routes actions to a component and onNewIntent passes redirect returns to it. Output from both
 * components is fed into the provider's handleNextAction together with the order. Each result
 * callback hides the loading overlay before deferring to PaymentActivity.
 */
package cynelia.com.occasio.payments.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import cynelia.com.occasio.LayoutIds
import cynelia.com.occasio.ResourceIds
import cynelia.com.occasio.api.retrofit.requests.APIAuthorizePaymentRequest
import cynelia.com.occasio.io.types.data.individual.Text
import cynelia.com.occasio.logging.Logger
import cynelia.com.occasio.payments.clients.GooglePayHelper
import cynelia.com.occasio.payments.providers.PaymentProvider
import cynelia.com.occasio.scream.schema.collections.StaticGenericCollection
import com.adyen.checkout.adyen3ds2.Adyen3DS2Component
import com.adyen.checkout.adyen3ds2.Adyen3DS2Configuration
import com.adyen.checkout.components.ActionComponentData
import com.adyen.checkout.components.model.payments.response.Action
import com.adyen.checkout.redirect.RedirectComponent
import com.adyen.checkout.redirect.RedirectConfiguration
import com.google.android.gms.wallet.AutoResolveHelper

class GooglePayMethodActivity : PaymentActivity(),
        PaymentActions.ActionHandler {

    private lateinit var loadingProgressLayout: RelativeLayout

    private lateinit var redirectComponent: RedirectComponent
    /**
     * Both components are initialised only for Adyen provider data; reading them in any other case
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var threeDSComponent: Adyen3DS2Component

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(LayoutIds.google_pay_activity_layout)
        this.loadingProgressLayout = this.findViewById(ResourceIds.progress_loader)
        val extras: Bundle = this.intent?.extras ?: throw RuntimeException("Intent in ${GooglePayMethodActivity::class.java} is null")
        this.order = extras.getParcelable("order_information")
            ?: throw RuntimeException("Order details in GooglePayMethodActivity are null")
        this.paymentProvider = extras.getSerializable("payment_provider") as PaymentProvider

        this.paymentProvider.setPaymentProviderListener(this)
        this.setUpComponents(this.paymentProvider)

        // The payment sheet is opened only on the first onCreate, not when the activity is recreated.
        if (savedInstanceState == null) {
            GooglePayHelper.startPayment(this, this.paymentProvider, this.order)
        }
    }

    private fun setUpComponents(paymentProvider: PaymentProvider) {
        // Any other kind of provider data sets up no components.
        when (val paymentProviderData = paymentProvider.paymentProviderData) {
            is PaymentProvider.PaymentProviderData.AdyenPaymentProviderData -> {
                // Keeps a reference to the activity for the observer lambdas, so the order is read
                // from it only when component output arrives.
                val activity = this
                // set up redirect component for Adyen
                val redirectConfiguration = RedirectConfiguration.Builder(this, paymentProviderData.clientKey)
                        .setEnvironment(paymentProviderData.adyenEnvironment)
                        .build()

                // Each component is tied to this activity's lifecycle through observe(this), so
                // its output is delivered to the matching result helper.
                this.redirectComponent = RedirectComponent.PROVIDER.get(this, this.application, redirectConfiguration)
                this.redirectComponent.observe(this) { actionComponentData ->
                    onRedirectResult(paymentProvider, activity, actionComponentData)
                }

                // set up 3DS2 component for Adyen
                val configuration = Adyen3DS2Configuration.Builder(this, paymentProviderData.clientKey)
                        .setEnvironment(paymentProviderData.adyenEnvironment)
                        .build()

                this.threeDSComponent = Adyen3DS2Component.PROVIDER.get(this, this.application, configuration)
                this.threeDSComponent.observe(this) { actionComponentData ->
                    onThreeDS2Result(paymentProvider, activity, actionComponentData)
                }
            }
            else -> { }
        }
    }

    override fun handleAction(action: Action) {
        // Any action type other than "redirect" or "threeDS2" is ignored.
        when (action.type) {
            "redirect" -> {
                this.redirectComponent.handleAction(this, action)
            }
            "threeDS2" -> {
                this.threeDSComponent.handleAction(this, action)
            }
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        
        val uri = intent?.data

        // Only URIs using the adyencomponent scheme are treated as a redirect return; any other
        // new intent is ignored.
        if (uri != null && intent != null && uri.toString().startsWith("adyencomponent://")) {
            this.redirectComponent.handleIntent(intent)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Request code 70 is handled here as the Google Pay sheet result; all other codes go to
        // the provider.
        if (requestCode == 70) {
            // A result with no data is treated as a cancellation, whatever its result code.
            data?.let {
                when (resultCode) {
                    Activity.RESULT_OK -> {
                        this.loadingProgressLayout.visibility = View.VISIBLE

                        GooglePayHelper.handlePaymentResult(this, data, this, this.paymentProvider, this.order)
                    }
                    // Both branches report the same google_pay_failure error; the status is logged
                    // only when the intent carries one.
                    AutoResolveHelper.RESULT_ERROR -> {
                        AutoResolveHelper.getStatusFromIntent(data)?.let {
                            Logger.logError(it.toString())
                            Logger.logException(Exception("google_pay_failure"))
                            this.onError(StaticGenericCollection(Text("google_pay_failure")))
                        } ?: run {
                            Logger.logError("Status from Google pay was null")
                            Logger.logException(Exception("google_pay_failure"))
                            this.onError(StaticGenericCollection(Text("google_pay_failure")))
                        }
                    }
                    // A non-null result with any other result code leaves the state unchanged.
                    Activity.RESULT_CANCELED -> {
                        this.onCancelled()
                    }
                }
            } ?: run {
                this.onCancelled()
            }
        } else {
            this.paymentProvider.onActivityResult(requestCode, resultCode, data)
        }

        // super runs after the handling above, for every request code.
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onError(error: StaticGenericCollection<Text>) {
        this.loadingProgressLayout.visibility = View.GONE
        super.onError(error)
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

    companion object {
        /**
         * The redirect and 3DS2 handlers are identical: each wraps the component data with the
         * activity's current order and passes it to the provider as the next action.
         */
        private fun onRedirectResult(paymentProvider: PaymentProvider, activity: GooglePayMethodActivity, it: ActionComponentData) {
            paymentProvider.handleNextAction(activity, PaymentProvider.NextActionData.AdyenNextActionData(it, activity.order))
        }

        private fun onThreeDS2Result(paymentProvider: PaymentProvider, activity: GooglePayMethodActivity, it: ActionComponentData) {
            paymentProvider.handleNextAction(activity, PaymentProvider.NextActionData.AdyenNextActionData(it, activity.order))
        }
    }
}
