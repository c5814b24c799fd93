/*
 * Receives the result of a provider payment: a confirmation, success with an authorize response,
 * cancellation, or error codes given as Text.
 */
package cynelia.com.occasio.payments.providers

import cynelia.com.occasio.api.retrofit.requests.APIAuthorizePaymentRequest
import cynelia.com.occasio.io.types.data.individual.Text
import cynelia.com.occasio.scream.schema.collections.StaticGenericCollection

interface PaymentProviderListener {
    fun onConfirmPaymentSuccess()
    fun onSuccess(response: APIAuthorizePaymentRequest.PaymentResponse)
    fun onCancelled()
    fun onError(data: StaticGenericCollection<Text>)
}
