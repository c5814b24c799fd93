/*
 * Assembles Google Pay API request JSON as org.json objects. buildPaymentDataRequest nests the
 * pieces: the version fields, one card payment method and transaction info. The card method
 * combines fixed auth methods and card networks with the payment provider's tokenization
 * specification, and the transaction info comes from the Money total. The request also asks for a
 * shipping address and email. Each builder creates fresh objects, so results can be used
 * independently.
 */
package cynelia.com.occasio.googlepay

import cynelia.com.occasio.io.types.data.individual.Money
import cynelia.com.occasio.payments.providers.PaymentProvider
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object GooglePayRequestBuilder {
    private fun buildAllowedAuthMethods(): JSONArray {
        return JSONArray()
            .put("PAN_ONLY")
            .put("CRYPTOGRAM_3DS")
    }

    private fun buildAllowedCardNetworks(): JSONArray {
        return JSONArray()
            .put("AMEX")
            .put("DISCOVER")
            .put("INTERAC")
            .put("JCB")
            .put("MASTERCARD")
            .put("VISA")
    }

    fun buildCardPaymentMethod(): JSONObject {
        // Card parameters also demand a billing address in FULL format.
        val parameters: JSONObject = JSONObject()
            .put("allowedAuthMethods", buildAllowedAuthMethods())
            .put("allowedCardNetworks", buildAllowedCardNetworks())
            .put("billingAddressRequired", true)
            .put("billingAddressParameters", JSONObject()
                .put("format", "FULL")
            )
        return JSONObject()
            .put("type", "CARD")
            .put("parameters", parameters)
    }


    fun buildBaseRequest(): JSONObject {
        return JSONObject()
            .put("apiVersion", 2)
            .put("apiVersionMinor", 0)
    }


    fun buildTokenizedCardMethod(paymentProvider: PaymentProvider): JSONObject {
        // JSONObject.put returns the same object, so the tokenization key is added to the fresh
        // card method built just above.
        return buildCardPaymentMethod()
            .put("tokenizationSpecification", paymentProvider.getGooglePayTokenizationSpecification())
    }


    fun buildPaymentDataRequest(totalPrice: Money, paymentProvider: PaymentProvider): JSONObject? {
        var paymentDataRequest: JSONObject? = null
        try {
            paymentDataRequest = buildBaseRequest()
                .put("allowedPaymentMethods", JSONArray()
                    .put(buildTokenizedCardMethod(paymentProvider))
                )
                .put("transactionInfo", buildTransactionInfo(totalPrice))
                .put("shippingAddressRequired", true)
                .put("emailRequired", true)
        } catch (e: JSONException) { }
        // Stays null when any put threw JSONException, so callers must handle a null request.
        return paymentDataRequest
    }


    fun buildTransactionInfo(totalPrice: Money): JSONObject {
        // The total is passed as the Money's amount string with status FINAL, alongside its
        // currency code.
        return JSONObject()
            .put("totalPrice", totalPrice.amountString)
            .put("totalPriceStatus", "FINAL")
            .put("currencyCode", totalPrice.currencyCode)
    }
}
