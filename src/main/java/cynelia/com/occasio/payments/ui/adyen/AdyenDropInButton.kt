/*
 * Provides the button that opens Adyen Drop-in to choose a payment method. A click first checks
 * for stored user details. It then finds the fragment's list and loading layouts, shows loading,
 * builds card and Drop-in configurations from the Adyen provider data, and requests an
 * installation token. With the token it fetches payment methods for the order amount, removes the
 * Google Pay types and starts Drop-in from the fragment. Every outcome of these requests restores
 * the list view, and failures reach the listener as collections of Text error flags.
 */
package cynelia.com.occasio.payments.ui.adyen

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatButton
import cynelia.com.occasio.BaseOccasioApplication
import cynelia.com.occasio.ColorResources
import cynelia.com.occasio.LayoutIds
import cynelia.com.occasio.ResourceIds
import cynelia.com.occasio.api.retrofit.ErrorResponse
import cynelia.com.occasio.api.retrofit.ThreadedRetrofitCallback
import cynelia.com.occasio.api.retrofit.requests.APIInstallation
import cynelia.com.occasio.api.retrofit.requests.APIRequestUtils
import cynelia.com.occasio.io.types.data.individual.Text
import cynelia.com.occasio.logging.Logger
import cynelia.com.occasio.payments.clients.AdyenDropInService
import cynelia.com.occasio.payments.data.api_helper.AdyenActionTypes
import cynelia.com.occasio.payments.data.order.CommerceOrder
import cynelia.com.occasio.payments.data.order.OrderInformation
import cynelia.com.occasio.payments.data.user.UserDetail
import cynelia.com.occasio.payments.methods.PaymentMethodListener
import cynelia.com.occasio.payments.providers.PaymentProvider
import cynelia.com.occasio.scream.schema.collections.StaticGenericCollection
import cynelia.com.occasio.ui.presentation.interface_objects.views.controls.payment_control.PaymentControlFragment
import cynelia.com.occasio.util.MiscUtils
import com.adyen.checkout.card.CardConfiguration
import com.adyen.checkout.components.model.PaymentMethodsApiResponse
import com.adyen.checkout.components.model.paymentmethods.PaymentMethod
import com.adyen.checkout.dropin.DropIn
import com.adyen.checkout.dropin.DropInConfiguration
import okhttp3.ResponseBody
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import java.util.ArrayList

/**
 * A payment method button to prompt a user to choose an Adyen Payment method.
 */
internal class AdyenDropInButton(context: Context, private val paymentControlFragment: PaymentControlFragment, private val orderInformation: OrderInformation, private val paymentControlButtonStyle: String, val listener: PaymentMethodListener, private val backgroundColor: Int?, private val paymentTypeface: Typeface, private val paymentProvider: PaymentProvider) : FrameLayout(context) {

    /**
     * Both stay null until a click looks them up in the fragment's view. Until then, showLoading
     * and showPaymentMethods change nothing because of the safe calls.
     */
    var paymentMethodsLinearLayout: LinearLayout? = null
    var loadingFrameLayout: FrameLayout? = null

    init {
        View.inflate(context, LayoutIds.adyen_drop_in_button, this)
        val payByAdyenDropInButton: AppCompatButton = findViewById(ResourceIds.pay_by_adyen_drop_in_button)
        setButtonStyle(payByAdyenDropInButton)

        payByAdyenDropInButton.setOnClickListener {
            onButtonClicked(this,payByAdyenDropInButton, it)
        }
    }

    private fun requestInstallationToken(amountString: String, locale: String, dropInConfiguration: DropInConfiguration) {
        val callback: APIInstallation.Listener = object : APIInstallation.Listener {
            override fun onInitiationSuccess(installation: APIInstallation.Installation, installationListener: APIInstallation.Listener) {

                // Each request carries a fresh UUID together with the amount, the locale and the
                // platform string.
                installation.getOccasioInstalledAPIV2().getPaymentMethods(MiscUtils.newUuid(), amountString, locale, "Android").enqueue(object : ThreadedRetrofitCallback<ResponseBody?, PaymentMethodsApiResponse, ErrorResponse>() {

                    @Throws(JSONException::class)
                    override fun onAsyncResponseSuccessful(response: ResponseBody?): PaymentMethodsApiResponse? {
                        // Parsing happens in the async stage, so the deserialized response, or a
                        // JSONException, arises before onThreadedResponseSuccessful runs.
                        val jsonObject = JSONObject(response!!.string())
                        return PaymentMethodsApiResponse.SERIALIZER.deserialize(jsonObject)
                    }

                    override fun onThreadedResponseSuccessful(response: PaymentMethodsApiResponse?) {
                        // This is called before any branch, so loading ends whatever the response
                        // holds.
                        showPaymentMethods()

                        if (response == null) {
                            listener.onError(StaticGenericCollection(arrayOf(Text("result_error"))))
                        } else {
                            // If the fragment is no longer visible, the methods are dropped:
                            // Drop-in does not start and no error is reported.
                            if (paymentControlFragment.isVisible) {
                                //Remove paywithgoogle payment method
                                val paymentMethods: MutableList<PaymentMethod>? = if (response.paymentMethods != null) {
                                    val methods = mutableListOf<PaymentMethod>()
                                    response.paymentMethods!!.forEach { paymentMethod ->
                                        if (paymentMethod.type != "paywithgoogle" &&  paymentMethod.type != "googlepay") {
                                            methods.add(paymentMethod)
                                        }
                                    }
                                    methods
                                } else{
                                    null
                                }
                                response.paymentMethods = paymentMethods
                                //Start adyen drop in
                                DropIn.startPayment(paymentControlFragment, response, dropInConfiguration)
                            }
                        }
                    }

                    // Pairs the HTTP code with the raw body so that onThreadedResponseUnsuccessful
                    // can read the flags.
                    override fun onAsyncResponseUnsuccessful(code: Int, response: ResponseBody?): ErrorResponse {
                        return ErrorResponse(code, response)
                    }

                    // Request failures report "temporary_error" and log the throwable.
                    override fun onThreadedFailure(call: Call<ResponseBody?>, throwable: Throwable) {
                        showPaymentMethods()
                        listener.onError(StaticGenericCollection(arrayOf(Text("temporary_error"))))
                        Logger.logException(throwable)
                    }

                    override fun onThreadedResponseUnsuccessful(errorResponse: ErrorResponse?) {
                        showPaymentMethods()
                        // handleServerError receives the installation and this listener. The error
                        // is reported only when it returns false, as one Text per flag, or as an
                        // empty collection when there are no flags.
                        if (!APIRequestUtils.handleServerError(errorResponse, installation, installationListener)) {
                            val errors: MutableList<Text> = ArrayList()
                            if (errorResponse?.flags != null) {
                                for (flag in errorResponse.flags!!) {
                                    errors.add(Text(flag))
                                }
                            }
                            listener.onError(StaticGenericCollection(errors))
                        }
                    }
                })
            }

            // If no installation token is obtained, the flow ends before any payment-methods
            // request is made.
            override fun onInitiationFailure(throwable: Throwable) {
                showPaymentMethods()
                listener.onError(StaticGenericCollection(arrayOf(Text("installation_failure"))))
                Logger.logException(throwable)
            }
        }
        APIInstallation.getInstance().getInstallationToken(callback)
    }





    private fun showPaymentMethods() {
        paymentMethodsLinearLayout?.visibility = View.VISIBLE
        loadingFrameLayout?.visibility = View.GONE
    }

    private fun startDropIn() {
        // The provider data must be the Adyen variant. Any other subtype makes each of these casts
        // throw ClassCastException.
        val clientKey = (paymentProvider.paymentProviderData as PaymentProvider.PaymentProviderData.AdyenPaymentProviderData).clientKey
        // Cards require a holder name and hide the option to store the card.
        val cardConfiguration = CardConfiguration.Builder(context,clientKey)
            .setHolderNameRequired(true).setShowStorePaymentField(false)
            .setEnvironment((paymentProvider.paymentProviderData as PaymentProvider.PaymentProviderData.AdyenPaymentProviderData).adyenEnvironment)
            .build()

        val dropInConfiguration = DropInConfiguration.Builder(context,AdyenDropInService::class.java,clientKey).addCardConfiguration(cardConfiguration)
            .setEnvironment((paymentProvider.paymentProviderData as PaymentProvider.PaymentProviderData.AdyenPaymentProviderData).adyenEnvironment)
            .setShowPreselectedStoredPaymentMethod(false)
            .setAdditionalDataForDropInService(Bundle().apply {
                // The order is passed to AdyenDropInService through the configuration's additional
                // data under this key.
                putParcelable("drop_in_order_information",orderInformation)
            }).build()

        //request installation token
        requestInstallationToken(CommerceOrder.getAmountString(orderInformation), AdyenActionTypes.GetPaymentMethods.locale,dropInConfiguration)

    }

    /**
     * INVISIBLE rather than GONE keeps the list's layout space while it is hidden.
     */
    private fun showLoading() {
        paymentMethodsLinearLayout?.visibility = View.INVISIBLE
        loadingFrameLayout?.visibility = View.VISIBLE
    }

    /**
     * Uses the same style rules as IdealButtonView: "dark" and "light" set the text colour and
     * tint, and a non-null backgroundColor applied afterwards replaces the style tint.
     */
    private fun setButtonStyle(payByAdyenDropInButton: AppCompatButton) {
        if (paymentControlButtonStyle == "dark") {
            payByAdyenDropInButton.setTextColor(resources.getColor(ColorResources.darker_grey))
            payByAdyenDropInButton.background.setColorFilter(resources.getColor(ColorResources.white), PorterDuff.Mode.SRC_ATOP)
        } else if (paymentControlButtonStyle == "light") {
            payByAdyenDropInButton.setTextColor(resources.getColor(ColorResources.white))
            payByAdyenDropInButton.background.setColorFilter(resources.getColor(ColorResources.light_grey), PorterDuff.Mode.SRC_ATOP)
        }
        if (paymentTypeface != null) {
            payByAdyenDropInButton.typeface = paymentTypeface
        }
        if (backgroundColor != null) {
            payByAdyenDropInButton.background.setColorFilter(backgroundColor, PorterDuff.Mode.SRC_ATOP)
        }
    }

    companion object {
        private fun onButtonClicked(buttonView: AdyenDropInButton, payByAdyenDropInButton: AppCompatButton, view: View?) {
            // The breadcrumb is logged only when user details exist. Without them, the listener
            // gets the button and no request starts.
            if (UserDetail.getInstance().userJson != null) {
                BaseOccasioApplication.getContext().occasioLogger.leaveBreadcrumb("Adyen Drop In Payment Method Button Clicked")
                val paymentControlView = buttonView.paymentControlFragment.view
                // The layouts are looked up in the fragment's view on every click. If the fragment
                // has no view they stay null, and loading is never shown.
                val paymentControlLayout : FrameLayout? = paymentControlView?.findViewById(ResourceIds.payment_control_frame_layout)
                buttonView.paymentMethodsLinearLayout = paymentControlLayout?.findViewById(ResourceIds.root_linear_layout_view)
                buttonView.loadingFrameLayout = paymentControlLayout?.findViewById(ResourceIds.payment_control_loading_frame_layout)

                // Loading is shown before startDropIn, which only starts the asynchronous token
                // request. The request callbacks hide the loading view again.
                buttonView.showLoading()
                buttonView.startDropIn()
            } else {
                buttonView.listener.getUserDetails(payByAdyenDropInButton)
            }
        }
    }
}
