/*
 * Builds the JSON order body for payment authorization and works out the order total from its line
 * items. create puts together the order id, the provider integration block, the customer email and
 * name, and the amount string, then returns it as one JSON string. getAmountString formats the
 * Money that getAmountMoney sums up. The customer fields are read from the shared UserDetail
 * instance, so its userJson needs to be filled before create runs.
 */
package cynelia.com.occasio.payments.data.order

import cynelia.com.occasio.api.retrofit.requests.APIAuthorizePaymentRequest
import cynelia.com.occasio.io.types.data.individual.Money
import cynelia.com.occasio.io.types.data.individual.Number
import cynelia.com.occasio.payments.data.user.UserDetail
import org.json.JSONObject

class CommerceOrder {

    companion object {
        fun create(order: OrderInformation,
                   integrationParameters: APIAuthorizePaymentRequest.IntegrationParameters,
                   fullName: String?
        ): String {
            val orderJson = JSONObject()

            orderJson.put("orderId", order.orderIdStr)

            val paymentProviderIntegration = JSONObject()
            paymentProviderIntegration.put("name", integrationParameters.paymentProviderName)
            paymentProviderIntegration.put("parameters", integrationParameters.asJson)

            orderJson.put("integration", paymentProviderIntegration)

            val orderCustomer = JSONObject()
            orderCustomer.put("emailAddress", UserDetail.getInstance().userJson.get("email"))
            // A non-null fullName argument wins over the stored user name.
            orderCustomer.put("fullName", fullName ?: UserDetail.getInstance().userJson.get("fullName"))

            orderJson.put("customer", orderCustomer)

            orderJson.put("amount", getAmountString(order))

            return orderJson.toString()

        }

        fun getAmountMoney(order: OrderInformation) : Money {
            // Throws NullPointerException when orderStructs is null.
            val orderStructs = order.orderStructs!!

            var total = 0.0
            var currency = ""

            orderStructs.values.forEach {
                // Each item must hold UnitPrice as Money and Quantity as Number, or the cast
                // throws ClassCastException.
                val unitPrice = it.fields.get("UnitPrice") as Money
                val quantity = it.fields.get("Quantity") as Number
                // Totals are summed as Double; for example, line amounts of 5.0 and 3.0 give 8.0.
                total += unitPrice.multiply(quantity).amount

                // The currency is taken from the first line item
                if (currency.isEmpty()) {
                    currency = unitPrice.multiply(quantity).currencyCode
                }
            }

            // An empty collection gives an empty currency and a total of 0.0.
            return Money(currency, total)
        }

        fun getAmountString(order: OrderInformation) : String {
            val orderAmount = getAmountMoney(order)
            return orderAmount.currencyCode + " " + orderAmount.formattedAmount
        }
    }

}
