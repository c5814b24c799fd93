/*
 * Builds the iDEAL payment button. It inflates a view binding, fills a two-part "pay with" label
 * from app data, styles the button, and on click either opens IdealPayMethodActivity for a result
 * or asks the listener for user details. Labels, style and click handling are all set once, during
 * construction. setButtonStyle has to run after inflation because it reads binding. The order and
 * provider reach the activity as intent extras, and the fragment, not this view, receives the
 * result.
 */
package cynelia.com.occasio.payments.ui

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import cynelia.com.occasio.AppStrings
import cynelia.com.occasio.BaseOccasioApplication
import cynelia.com.occasio.ColorResources
import cynelia.com.occasio.databinding.IdealCardButtonBinding
import cynelia.com.occasio.io.types.data.individual.Text
import cynelia.com.occasio.payments.data.order.OrderInformation
import cynelia.com.occasio.payments.data.user.UserDetail
import cynelia.com.occasio.payments.methods.PaymentMethodListener
import cynelia.com.occasio.payments.providers.PaymentProvider
import cynelia.com.occasio.ui.presentation.interface_objects.views.controls.payment_control.PaymentControlFragment

@SuppressLint("ViewConstructor")
internal class IdealButtonView(context: Context, paymentControlFragment: PaymentControlFragment, private val orderInformation: OrderInformation, private val paymentControlButtonStyle: String, val listener: PaymentMethodListener, private val backgroundColor: Int?, private val typeface: Typeface?, private val paymentProvider: PaymentProvider) : FrameLayout(context) {

    private lateinit var binding: IdealCardButtonBinding

    init {
        binding = IdealCardButtonBinding.inflate(LayoutInflater.from(context), this, true)
        // Both labels are blanked first, so they stay empty instead of showing layout text when
        // the app data is missing or is not Text.
        binding.payWithTextPrefix.text = ""
        binding.payWithTextSuffix.text = ""

        val payWithText = BaseOccasioApplication.getData("native.payments.method.general.title")
        if (payWithText is Text) {
            // The title is split around its %s placeholder. For example, "A %s B" gives prefix "A
            // " and suffix " B". Text with no %s becomes the whole prefix with an empty suffix,
            // and any text after a second %s is dropped.
            val prefix = payWithText.value.split("%s")[0]
            val suffix = payWithText.value.split("%s").getOrElse(1) { "" }
            binding.payWithTextPrefix.text = prefix
            binding.payWithTextSuffix.text = suffix
        }
        var accessibilityDescription = resources.getString(AppStrings.native_payments_method_general_title);
        // The content description comes from string resources only, separate from the app-data
        // text that fills the visible labels.
        accessibilityDescription = String.format(accessibilityDescription, resources.getString(AppStrings.payment_type_ideal));

        val payByIdealButton = binding.payByIdeal
        payByIdealButton.contentDescription = accessibilityDescription
        setButtonStyle(payByIdealButton)
        payByIdealButton.setOnClickListener { v -> launchIdealPayment(context, this, paymentControlFragment, payByIdealButton, v) }
    }

    private fun setButtonStyle(payByIdealButton: ConstraintLayout) {
        // "dark" gives dark grey text on a white-tinted background and "light" gives white text on
        // light grey. Any other style value keeps the layout's own colours.
        if (paymentControlButtonStyle == "dark") {
            binding.payWithTextPrefix.setTextColor(resources.getColor(ColorResources.darker_grey))
            binding.payWithTextSuffix.setTextColor(resources.getColor(ColorResources.darker_grey))
            payByIdealButton.background.setColorFilter(resources.getColor(ColorResources.white), PorterDuff.Mode.SRC_ATOP)
        } else if (paymentControlButtonStyle == "light") {
            binding.payWithTextPrefix.setTextColor(resources.getColor(ColorResources.white))
            binding.payWithTextSuffix.setTextColor(resources.getColor(ColorResources.white))
            payByIdealButton.background.setColorFilter(resources.getColor(ColorResources.light_grey), PorterDuff.Mode.SRC_ATOP)
        }
        if (typeface != null) {
            binding.payWithTextPrefix.typeface = typeface
            binding.payWithTextSuffix.typeface = typeface
        }
        // This runs last so that an explicit background colour replaces any style tint, since
        // setColorFilter overwrites the filter set earlier.
        if (backgroundColor != null) {
            payByIdealButton.background.setColorFilter(backgroundColor, PorterDuff.Mode.SRC_ATOP)
        }
    }

    companion object {
        private fun launchIdealPayment(context: Context, buttonView: IdealButtonView, paymentControlFragment: PaymentControlFragment, payByIdealButton: ConstraintLayout, view: View) {
            BaseOccasioApplication.getContext().occasioLogger.leaveBreadcrumb("Ideal Payment Method Button Clicked")
            // Payment needs stored user details. Without them nothing is launched, and the
            // listener is given the button instead.
            if (UserDetail.getInstance().userJson != null) {
                val intent = Intent(context, IdealPayMethodActivity::class.java)
                intent.putExtra("order_information", buttonView.orderInformation)
                intent.putExtra("payment_provider", buttonView.paymentProvider)
                paymentControlFragment.startActivityForResult(intent, 80)
            } else {
                buttonView.listener.getUserDetails(payByIdealButton)
            }
        }
    }
}
