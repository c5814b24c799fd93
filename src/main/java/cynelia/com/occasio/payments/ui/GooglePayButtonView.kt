/*
 * Shows a Google Pay button inside this frame layout and, on click, opens GooglePayMethodActivity
 * for a result from the given payment control fragment. The order information and payment provider
 * from the constructor go to that activity as intent extras. The shown code never reads the
 * background style or the listener.
 */
package cynelia.com.occasio.payments.ui

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import cynelia.com.occasio.BaseOccasioApplication
import cynelia.com.occasio.LayoutIds
import cynelia.com.occasio.ResourceIds
import cynelia.com.occasio.payments.data.order.OrderInformation
import cynelia.com.occasio.payments.methods.PaymentMethodListener
import cynelia.com.occasio.payments.providers.PaymentProvider
import cynelia.com.occasio.ui.presentation.interface_objects.views.controls.payment_control.PaymentControlFragment

@SuppressLint("ViewConstructor")
internal class GooglePayButtonView(context: Context, paymentControlFragment: PaymentControlFragment, private val orderInformation: OrderInformation, paymentControlButtonBackgroundStyle: String, val listener: PaymentMethodListener, private val paymentProviderImpl: PaymentProvider) : FrameLayout(context) {

    init {
        View.inflate(context, LayoutIds.buy_with_googlepay_button, this)
        val payByGooglePayButton = findViewById<View>(ResourceIds.buy_with_google_pay_button)
        // The click handler captures the constructor's context and fragment, because they are
        // plain parameters and not stored fields.
        payByGooglePayButton.setOnClickListener { v -> launchGooglePay(context, this, paymentControlFragment, v) }
    }

    companion object {
        private fun launchGooglePay(context: Context, buttonView: GooglePayButtonView, paymentControlFragment: PaymentControlFragment, view: View) {
            BaseOccasioApplication.getContext().occasioLogger.leaveBreadcrumb("Google Pay Payment Method Button Clicked")
            val intent = Intent(context, GooglePayMethodActivity::class.java)
            intent.putExtra("order_information", buttonView.orderInformation)
            intent.putExtra("payment_provider", buttonView.paymentProviderImpl)
            // Starting the activity from the fragment, not from the view's context, sends the
            // result back to the fragment. Request code 80 is also the code IdealButtonView uses
            // for its launch.
            paymentControlFragment.startActivityForResult(intent, 80)
        }
    }
}
