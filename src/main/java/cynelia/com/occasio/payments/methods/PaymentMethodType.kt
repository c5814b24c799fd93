/*
 * Lists the supported payment methods. Each constant supplies a key string and builds its own
 * button view from one shared set of arguments. Every createView hands on the context, fragment,
 * order, listener and provider. Most of the buttons also take the button style, color and
 * typeface. GooglePay instead takes the background style and ignores color and typeface. A new
 * constant must implement both abstract methods, or the enum will not compile.
 */
package cynelia.com.occasio.payments.methods

import android.content.Context
import android.graphics.Typeface
import android.view.View
import cynelia.com.occasio.payments.data.order.OrderInformation
import cynelia.com.occasio.payments.providers.PaymentProvider
import cynelia.com.occasio.payments.ui.CardDetailsPaymentButton
import cynelia.com.occasio.payments.ui.GooglePayButtonView
import cynelia.com.occasio.payments.ui.IdealButtonView
import cynelia.com.occasio.payments.ui.adyen.AdyenDropInButton
import cynelia.com.occasio.ui.presentation.interface_objects.views.controls.payment_control.PaymentControlFragment

enum class PaymentMethodType {

    AdyenDropIn {
        override fun getPaymentMethodKey(): String {
            return "adyen_drop_in"
        }

        override fun createView(
            context: Context,
            paymentControlFragment: PaymentControlFragment,
            orderInformation: OrderInformation,
            paymentControlButtonStyle: String,
            paymentControlButtonBackgroundStyle: String,
            listener: PaymentMethodListener,
            color: Int,
            paymentTypeface: Typeface,
            paymentProvider: PaymentProvider
        ): View = AdyenDropInButton(context, paymentControlFragment, orderInformation, paymentControlButtonStyle, listener, color, paymentTypeface, paymentProvider)
    },
    GooglePay {
        override fun getPaymentMethodKey(): String {
            return ""
        }

        override fun createView(
            context: Context,
            paymentControlFragment: PaymentControlFragment,
            orderInformation: OrderInformation,
            paymentControlButtonStyle: String,
            paymentControlButtonBackgroundStyle: String,
            listener: PaymentMethodListener,
            color: Int,
            paymentTypeface: Typeface,
            paymentProvider: PaymentProvider
        ): View = GooglePayButtonView(context, paymentControlFragment, orderInformation, paymentControlButtonBackgroundStyle, listener, paymentProvider)
    },
    CardDetails {
        override fun getPaymentMethodKey(): String {
            return "card"
        }

        override fun createView(
            context: Context,
            paymentControlFragment: PaymentControlFragment,
            orderInformation: OrderInformation,
            paymentControlButtonStyle: String,
            paymentControlButtonBackgroundStyle: String,
            listener: PaymentMethodListener,
            color: Int,
            paymentTypeface: Typeface,
            paymentProvider: PaymentProvider
        ): View = CardDetailsPaymentButton(context, paymentControlFragment, orderInformation, paymentControlButtonStyle, listener, color, paymentTypeface, paymentProvider)
    },
    IDEALCard {
        override fun getPaymentMethodKey(): String {
            return "ideal"
        }

        override fun createView(
            context: Context,
            paymentControlFragment: PaymentControlFragment,
            orderInformation: OrderInformation,
            paymentControlButtonStyle: String,
            paymentControlButtonBackgroundStyle: String,
            listener: PaymentMethodListener,
            color: Int,
            paymentTypeface: Typeface,
            paymentProvider: PaymentProvider
        ): View = IdealButtonView(context, paymentControlFragment, orderInformation, paymentControlButtonStyle, listener, color, paymentTypeface, paymentProvider)
    };

    /**
     * Returns a fixed string chosen by each constant.
     */
    abstract fun getPaymentMethodKey(): String

    /**
     * Factory for each constant's button; the returned view reports results through the given
     * listener.
     */
    abstract fun createView(
        context: Context,
        paymentControlFragment: PaymentControlFragment,
        orderInformation: OrderInformation,
        paymentControlButtonStyle: String,
        paymentControlButtonBackgroundStyle: String,
        listener: PaymentMethodListener,
        color: Int,
        paymentTypeface: Typeface,
        paymentProvider: PaymentProvider
    ): View
}
