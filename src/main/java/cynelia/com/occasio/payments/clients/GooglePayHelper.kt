/*
 * Runs a Google Pay checkout in two calls. startPayment turns an order into a PaymentDataRequest
 * and opens the Google Pay sheet, and handlePaymentResult parses the Intent that comes back. The
 * request amount is either summed from each order row's UnitPrice or taken from CommerceOrder,
 * depending on whether the first row has a Quantity field. A good result saves the payer's email
 * and shipping name into the UserDetail instance, then passes the full payment JSON to the
 * provider. Every failure path sends the same google_pay_failure text to the listener.
 */
package cynelia.com.occasio.payments.clients

import android.app.Activity
import android.content.Intent

import cynelia.com.occasio.BaseOccasioApplication
import cynelia.com.app.BuildConfig
import cynelia.com.occasio.googlepay.GooglePayRequestBuilder
import cynelia.com.occasio.io.types.any.Struct
import cynelia.com.occasio.io.types.data.individual.Money
import cynelia.com.occasio.io.types.data.individual.Text
import cynelia.com.occasio.logging.Logger
import cynelia.com.occasio.payments.data.order.CommerceOrder
import cynelia.com.occasio.payments.data.order.OrderInformation
import cynelia.com.occasio.payments.data.user.UserDetail
import cynelia.com.occasio.payments.providers.PaymentProvider
import cynelia.com.occasio.payments.providers.PaymentProviderListener
import cynelia.com.occasio.scream.schema.collections.StaticDefinedCollection
import cynelia.com.occasio.scream.schema.collections.StaticGenericCollection
import cynelia.com.occasio.update_notifications.UpdatableSet

import com.google.android.gms.wallet.AutoResolveHelper
import com.google.android.gms.wallet.PaymentData
import com.google.android.gms.wallet.PaymentDataRequest
import com.google.android.gms.wallet.PaymentsClient
import com.google.android.gms.wallet.Wallet
import com.google.android.gms.wallet.WalletConstants

import org.json.JSONException
import org.json.JSONObject

class GooglePayHelper {
    companion object {

        /**
         * Debug and staging builds use the Google Pay test environment, and every other build type
         * uses production.
         */
        private val walletEnvironment =
            if (BuildConfig.DEBUG || BuildConfig.BUILD_TYPE == "staging") {
                WalletConstants.ENVIRONMENT_TEST
            } else {
                WalletConstants.ENVIRONMENT_PRODUCTION
            }

        private var initialized = false

        /**
         * A new client is built on each call from the application context, so it holds no
         * reference to the Activity.
         */
        private fun createPaymentsClient(): PaymentsClient {
            val builder = Wallet.WalletOptions.Builder().setEnvironment(walletEnvironment)
            return Wallet.getPaymentsClient(BaseOccasioApplication.getContext(), builder.build())
        }

        /**
         * Only the first row is checked, so an empty collection throws IndexOutOfBoundsException;
         * the answer picks the pricing path for the whole order.
         */
        private fun hasNoQuantity(structs: StaticDefinedCollection<Struct>): Boolean {
            val order = structs.values[0]
            val quantity = order.subscript("Quantity", UpdatableSet())
            return quantity == null
        }

        /**
         * Builds a Google Pay payment request for the given order.
         */
        private fun createPaymentDataRequest(
            provider: PaymentProvider,
            information: OrderInformation
        ): PaymentDataRequest {
            val orderStructs = information.orderStructs
                ?: throw RuntimeException("No value for order structures")
            val orderRows = orderStructs.values
            // Without Quantity, each row's UnitPrice amount is multiplied by 100 and summed: rows
            // of 1.50 and 2.25 give 375.0.
            val amount = if (hasNoQuantity(orderStructs)) {
                var total = 0.0
                var currency: String? = null
                for (value in orderRows) {
                    // Throws if a row has no UnitPrice or it is not a Money.
                    val money = value.fields["UnitPrice"] as Money
                    total += money.amount * 100
                    // The loop overwrites the currency on each row, so the last row's currency is
                    // the one used.
                    currency = money.currency
                }
                Money(currency, total)
            } else {
                CommerceOrder.getAmountMoney(information)
            }
            // GooglePayRequestBuilder produces the request as JSON, which is turned into a string
            // and parsed back into the Wallet API type.
            return PaymentDataRequest.fromJson(
                GooglePayRequestBuilder.buildPaymentDataRequest(amount, provider).toString()
            )
        }

        fun startPayment(activity: Activity, paymentProvider: PaymentProvider, order: OrderInformation) {
            val newPaymentsClient = createPaymentsClient()
            val paymentDataRequest = createPaymentDataRequest(paymentProvider, order)
            // Shows the Google Pay sheet; the outcome arrives in the activity's onActivityResult
            // under request code 70, and its data Intent is what handlePaymentResult expects.
            AutoResolveHelper.resolveTask(
                newPaymentsClient.loadPaymentData(paymentDataRequest),
                activity,
                70
            )
        }

        fun handlePaymentResult(
            activity: Activity,
            data: Intent,
            listener: PaymentProviderListener,
            paymentProvider: PaymentProvider,
            order: OrderInformation
        ) {
            // A null PaymentData or null JSON falls through to the failure branch at the end.
            val paymentData = PaymentData.getFromIntent(data)
            val paymentInfo = paymentData?.toJson()
            if (paymentInfo != null) {
                try {
                    val paymentJson = JSONObject(paymentInfo)
                    // getString and getJSONObject throw JSONException when email or
                    // shippingAddress is absent, and the catch below turns that into the failure
                    // callback.
                    val email = paymentJson.getString("email")
                    val paymentShippingAddress = paymentJson.getJSONObject("shippingAddress")
                    // A missing or empty shipping name counts as a failure, and no payment is
                    // attempted.
                    if (paymentShippingAddress.has("name") && paymentShippingAddress.getString("name").isNotEmpty()) {
                        val name = paymentShippingAddress.getString("name")
                        val userDetail = UserDetail.getInstance()
                        userDetail.setUserData(email, name)
                        paymentProvider.makeGooglePayPayment(activity, paymentJson, order)
                    } else {
                        listener.onError(StaticGenericCollection<Text>(Text("google_pay_failure")))
                    }
                } catch (error: JSONException) {
                    Logger.logException(error)
                    listener.onError(StaticGenericCollection<Text>(Text("google_pay_failure")))
                }
            } else {
                listener.onError(StaticGenericCollection<Text>(Text("google_pay_failure")))
            }
        }
    }
}
