/*
 * Collects card details in an embedded card input widget and starts a Stripe payment for the order
 * passed in the launching intent. onCreate reads the order, payment provider, style and color
 * extras, tints the pay button and registers this activity as the provider's listener. Tapping pay
 * hides the keyboard, shows the loading spinner and hands the card parameters and order to the
 * provider. Activity results are forwarded to the provider, and each result callback hides the
 * spinner before deferring to PaymentActivity.
 */
package cynelia.com.occasio.payments.ui

import android.app.Activity
import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatButton
import cynelia.com.occasio.ColorResources
import cynelia.com.occasio.LayoutIds
import cynelia.com.occasio.ResourceIds
import cynelia.com.occasio.api.retrofit.requests.APIAuthorizePaymentRequest
import cynelia.com.occasio.io.types.data.individual.Text
import cynelia.com.occasio.payments.providers.PaymentProvider
import cynelia.com.occasio.scream.schema.collections.StaticGenericCollection

class CardDetailsMethodActivity : PaymentActivity() {

    private lateinit var loadingSpinnerLayout: RelativeLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(LayoutIds.card_details_activity_layout)
        this.cardInputWidget = findViewById(ResourceIds.stripe_card_details_widget)
        this.loadingSpinnerLayout = findViewById(ResourceIds.progress_loader)
        // The activity cannot run without its launching extras, so a missing bundle fails at once
        // rather than later.
        val extras: Bundle = this.intent?.extras ?: throw RuntimeException("Intent in ${CardDetailsMethodActivity::class.java} is null")
        val payButton: AppCompatButton = findViewById(ResourceIds.pay_button)
        this.order = extras.getParcelable("order_information")
            ?: throw RuntimeException("Order details in CardDetailsMethodActivity are null")
        // The cast is to a non-null type, so a missing provider extra fails here with an
        // exception.
        this.paymentProvider = extras.getSerializable("payment_provider") as PaymentProvider

        // getInt yields 0 when the key is missing or holds null, so color is never null here and
        // styleButton always applies it as a tint.
        val color: Int? = extras.getInt("color")

        extras.getInt("product_collection_id")

        val style: String? = extras.getString("style")

        this.styleButton(payButton, style, color)

        this.paymentProvider.setPaymentProviderListener(this)

        payButton.setOnClickListener {
            // These parameters are null when the entered card is incomplete or invalid, in which
            // case the tap does nothing.
            val params = this.cardInputWidget.paymentMethodCreateParams
            params?.let {
                // hide keyboard
                this.hideKeyboard(this, payButton)
                // The spinner stays visible until one of the result callbacks below hides it
                // again.
                this.loadingSpinnerLayout.visibility = View.VISIBLE
                this.paymentProvider.makeStripePayment(this, params, this.order)
            }
        }
    }

    /**
     * "dark" gives grey text on a white tint, while "light" and any other value give white text on
     * a light grey tint. A non-null color is applied last, so its filter replaces the style's
     * tint.
     */
    private fun styleButton(button: AppCompatButton, style: String?, color: Int?) {
        if (style == "dark") {
            button.setTextColor(this.resources.getColor(ColorResources.darker_grey))
            button.background.setColorFilter(
                this.resources.getColor(ColorResources.white),
                PorterDuff.Mode.SRC_ATOP
            )
        } else if (style == "light") {
            button.setTextColor(this.resources.getColor(ColorResources.white))
            button.background.setColorFilter(
                this.resources.getColor(ColorResources.light_grey),
                PorterDuff.Mode.SRC_ATOP
            )
        } else {
            button.setTextColor(this.resources.getColor(ColorResources.white))
            button.background.setColorFilter(
                this.resources.getColor(ColorResources.light_grey),
                PorterDuff.Mode.SRC_ATOP
            )
        }

        if (color != null) {
            button.background.setColorFilter(color, PorterDuff.Mode.SRC_ATOP)
        }
    }

    private fun hideKeyboard(activity: Activity, view: View) {
        val inputMethodManager = activity.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        // Uses the window token of the tapped button, with no flags.
        inputMethodManager.hideSoftInputFromWindow(view.applicationWindowToken, 0)
    }
    
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // The provider does its own handling of the result; this activity only forwards it.
        this.paymentProvider.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * The four callbacks share one pattern: hide the spinner, then let PaymentActivity handle the
     * outcome.
     */
    override fun onError(errorMessage: StaticGenericCollection<Text>) {
        this.loadingSpinnerLayout.visibility = View.GONE
        super.onError(errorMessage)
    }

    override fun onSuccess(response: APIAuthorizePaymentRequest.PaymentResponse) {
        this.loadingSpinnerLayout.visibility = View.GONE
        super.onSuccess(response)
    }

    override fun onConfirmPaymentSuccess() {
        this.loadingSpinnerLayout.visibility = View.GONE
        super.onConfirmPaymentSuccess()
    }

    override fun onCancelled() {
        this.loadingSpinnerLayout.visibility = View.GONE
        super.onCancelled()
    }
}
