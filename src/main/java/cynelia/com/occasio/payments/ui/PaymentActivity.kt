/*
 * Serves as an open base for payment method activities. It acts as the PaymentProviderListener and
 * turns each provider callback into a result and a finish(): 81 for success, 82 with "error_flags"
 * for errors, and 83 for cancel.
 */
package cynelia.com.occasio.payments.ui

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import cynelia.com.occasio.api.retrofit.requests.APIAuthorizePaymentRequest
import cynelia.com.occasio.io.types.data.individual.Text
import cynelia.com.occasio.payments.data.order.OrderInformation
import cynelia.com.occasio.payments.providers.PaymentProvider
import cynelia.com.occasio.payments.providers.PaymentProviderListener
import cynelia.com.occasio.scream.schema.collections.StaticGenericCollection
import com.stripe.android.view.CardInputWidget

open class PaymentActivity : FragmentActivity(), PaymentProviderListener {

    var resultCode: Int = -1
    /**
     * Subclasses have to assign these fields. Reading a lateinit field before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var order: OrderInformation
    lateinit var paymentProvider: PaymentProvider
    lateinit var cardInputWidget: CardInputWidget

    override fun onConfirmPaymentSuccess() {
        // Unlike onSuccess, this returns the activity's own launch intent, so the caller gets back
        // the extras it sent and no payment response.
        setResult(81, intent)
        finish()
    }

    override fun onError(errors: StaticGenericCollection<Text>) {
        val retIntent = Intent()
        retIntent.putExtra("error_flags", errors)
        setResult(82, retIntent)
        finish()
    }

    override fun onSuccess(response: APIAuthorizePaymentRequest.PaymentResponse) {
        val retIntent = Intent()
        retIntent.putExtra("payment_response", response)
        setResult(81, retIntent)
        finish()
    }

    override fun onCancelled() {
        setResult(83)
        finish()
    }

    companion object
}
