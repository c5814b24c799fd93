/*
 * A view that inflates a single pay-by-card button and styles it from its style, color and
 * typeface arguments. When the button is tapped, it either launches CardDetailsMethodActivity with
 * the order, provider, color and style, or asks the listener for user details if none are stored
 * yet. The launch goes through the PaymentControlFragment with request code 80, so that fragment
 * receives the activity's result.
 */
package cynelia.com.occasio.payments.ui

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatButton
import cynelia.com.occasio.BaseOccasioApplication
import cynelia.com.occasio.ColorResources
import cynelia.com.occasio.LayoutIds
import cynelia.com.occasio.ResourceIds
import cynelia.com.occasio.payments.data.order.OrderInformation
import cynelia.com.occasio.payments.data.user.UserDetail
import cynelia.com.occasio.payments.methods.PaymentMethodListener
import cynelia.com.occasio.payments.providers.PaymentProvider
import cynelia.com.occasio.ui.presentation.interface_objects.views.controls.payment_control.PaymentControlFragment

/**
 * The view has no (Context, AttributeSet) constructor, so it can only be built in code and never
 * from XML.
 */
@SuppressLint("ViewConstructor")
class CardDetailsPaymentButton(context: Context,
                               paymentControlFragment: PaymentControlFragment,
                               private val orderInformation: OrderInformation,
                               private val buttonStyle: String,
                               val listener: PaymentMethodListener,
                               private val color: Int?,
                               private val typeface: Typeface?,
                               private val paymentProvider: PaymentProvider): FrameLayout(context) {
    companion object {
        /**
         * The handler reads the order, provider, color and style back from the button instance it
         * is given, not from a captured scope.
         */
        private fun onButtonClicked(context: Context,
                            cardDetailsPaymentButton: CardDetailsPaymentButton,
                            paymentControlFragment: PaymentControlFragment,
                            payByCardButton: AppCompatButton) {

            BaseOccasioApplication.getContext().occasioLogger.leaveBreadcrumb("Card Details Payment Method Button Clicked")

            // Card entry is opened only when user JSON is already stored; otherwise the listener
            // is asked to obtain user details first.
            if (UserDetail.getInstance().userJson  != null) {
                val intent =  Intent(context, CardDetailsMethodActivity::class.java).apply {
                    putExtra("order_information", cardDetailsPaymentButton.orderInformation)
                    putExtra("payment_provider", cardDetailsPaymentButton.paymentProvider)
                    // The color may be null; CardDetailsMethodActivity reads it with getInt, which
                    // turns a missing or null value into 0.
                    putExtra("color", cardDetailsPaymentButton.color)
                    putExtra("style", cardDetailsPaymentButton.buttonStyle)
                }
                // Starting through the fragment sends the result, under request code 80, to the
                // fragment's onActivityResult.
                paymentControlFragment.startActivityForResult(intent, 80)
            } else {
                cardDetailsPaymentButton.listener.getUserDetails(payByCardButton)
            }

        }
    }

    init {
        View.inflate(context, LayoutIds.card_details_button, this)
        val payByCardButton: AppCompatButton = this.findViewById(ResourceIds.pay_by_card_button)
        this.setButtonStyle(payByCardButton)

        payByCardButton.setOnClickListener {
            onButtonClicked(context, this, paymentControlFragment, payByCardButton)
        }
    }

    /**
     * Unlike CardDetailsMethodActivity's styleButton, a style other than "dark" or "light" leaves
     * the layout's own colors in place. The typeface is set only when one was given, and a
     * non-null color is applied last, so it overrides the style's tint.
     */
    private fun setButtonStyle(payByCardButton: AppCompatButton) {
        if (buttonStyle == "dark") {
            payByCardButton.setTextColor(this.resources.getColor(ColorResources.darker_grey))
            payByCardButton.background.setColorFilter(this.resources.getColor(ColorResources.white), PorterDuff.Mode.SRC_ATOP)
        } else if (buttonStyle == "light") {
            payByCardButton.setTextColor(this.resources.getColor(ColorResources.white))
            payByCardButton.background.setColorFilter(this.resources.getColor(ColorResources.light_grey), PorterDuff.Mode.SRC_ATOP)
        }

        if (this.typeface != null) {
            payByCardButton.typeface = typeface
        }

        this.color?.let {
            payByCardButton.background.setColorFilter(it, PorterDuff.Mode.SRC_ATOP)
        }
    }
}
