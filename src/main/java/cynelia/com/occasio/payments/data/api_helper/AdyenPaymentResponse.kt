/*
 * Holds an Adyen payment reply: result code, optional follow-up action, and refusal reason.
 */
package cynelia.com.occasio.payments.data.api_helper

import com.google.gson.JsonObject

data class AdyenPaymentResponse(
    var resultCode: String,

    var action: JsonObject?,

    var refusalReason: String?
)
