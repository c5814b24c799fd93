/*
 * Callbacks that a payment method view uses to ask for user details and to report authorization
 * success, cancellation, errors and confirmed payment.
 */
package cynelia.com.occasio.payments.methods

import android.view.View
import cynelia.com.occasio.api.retrofit.requests.APIAuthorizePaymentRequest
import cynelia.com.occasio.io.types.data.individual.Text
import cynelia.com.occasio.scream.schema.collections.StaticGenericCollection

interface PaymentMethodListener {
    fun getUserDetails(view: View)
    fun onSuccess(response: APIAuthorizePaymentRequest.PaymentResponse?)
    fun onCancelled()
    fun onError(errors: StaticGenericCollection<Text>?)
    fun onConfirmPaymentSuccess()
}
