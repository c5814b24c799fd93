/*
 * Shows one payment button view per configured payment method for an order and turns payment
 * outcomes into named actions on the frame layout that contains it. newInstance stores the order,
 * button styles, color and font in the arguments. onCreateView reads them back, builds the
 * PaymentMethodListener and hands it to every method view. onActivityResult turns Drop-in results
 * and request code 80 results into listener calls, which fire actions on the container's
 * properties. The container must be a FrameLayout with PaymentControlProperties.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.controls.payment_control

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

import cynelia.com.occasio.BaseOccasioApplication
import cynelia.com.occasio.actions.ActionListener
import cynelia.com.occasio.api.retrofit.requests.APIAuthorizePaymentRequest
import cynelia.com.occasio.databinding.PaymentControlFragmentViewBinding
import cynelia.com.occasio.io.types.Type
import cynelia.com.occasio.io.types.data.individual.Text
import cynelia.com.occasio.io.types.data.individual.font.Font
import cynelia.com.occasio.payments.data.order.OrderInformation
import cynelia.com.occasio.payments.data.user.UserDetail
import cynelia.com.occasio.payments.methods.PaymentMethodListener
import cynelia.com.occasio.scream.schema.collections.StaticGenericCollection
import cynelia.com.occasio.ui.presentation.interface_objects.IObject
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.FrameLayout

import com.adyen.checkout.dropin.DropIn
import com.adyen.checkout.dropin.DropInResult

class PaymentControlFragment(): Fragment() {
    // This property is only valid between onCreateView and
    // onDestroyView.
    private var _binding: PaymentControlFragmentViewBinding? = null
    private val binding get() = _binding!!

    /**
     * Assigned in onCreateView, so reading it earlier, for example from onActivityResult before
     * the view exists, throws UninitializedPropertyAccessException.
     */
    lateinit var paymentMethodListener: PaymentMethodListener

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Returns null when the result did not come from Drop-in, which skips this branch and
        // leaves only the request code check below.
        var result = DropIn.handleActivityResult(requestCode, resultCode, data)
        if (result != null) {
            if (result is DropInResult.Finished) {
                val resultCode = result.result
                if (resultCode == "Authorised") {
                    paymentMethodListener.onConfirmPaymentSuccess()
                }
                else if (resultCode.startsWith("error: ")) {
                    val resultMessage = resultCode.substring("error: ".length)
                    val errors = resultMessage.trim().split("|").map { Text(it) }
                    paymentMethodListener.onError(StaticGenericCollection(errors))
                }
                else {
                    paymentMethodListener.onError(
                        StaticGenericCollection(
                            arrayOf(
                                Text("payment_provider_authorization")
                            )
                        )
                    )
                }
            }
            else if (result is DropInResult.Error) {
                val resultCode = result.reason
                // Only this exact reason counts as a cancel. Every other Drop-in error reaches
                // onError with null, which then uses the default error text.
                if (resultCode == "Challenge canceled.") {
                    paymentMethodListener.onCancelled()
                }
                else {
                    paymentMethodListener.onError(null)
                }
            }
            else if (result is DropInResult.CancelledByUser) {
                paymentMethodListener.onCancelled()
            }
        }
        // This is checked separately from the Drop-in result. With data present, 81 reports
        // success with the serialized payment response if there is one, 82 passes the parcelled
        // error flags and 83 cancels. Other result codes do nothing, and a missing data intent is
        // treated as a cancel.
        if (requestCode == 80) {
            if (data != null) {
                when (resultCode) {
                    81 -> {
                        if (data.getSerializableExtra("payment_response") != null) {
                            paymentMethodListener.onSuccess(data.getSerializableExtra("payment_response") as APIAuthorizePaymentRequest.PaymentResponse)
                        }
                        else {
                            paymentMethodListener.onConfirmPaymentSuccess()
                        }
                    }
                    82 -> {
                        paymentMethodListener.onError(data.getParcelableExtra("error_flags") as StaticGenericCollection<Text>?)
                    }
                    83 -> {
                        paymentMethodListener.onCancelled()
                    }
                }
            }
            else {
                paymentMethodListener.onCancelled()
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {

        _binding = PaymentControlFragmentViewBinding.inflate(inflater, container, false)

        // These casts expect the bundle built by newInstance. Without arguments the !! throws, and
        // a missing color throws on the Int cast.
        val orderInformation = arguments!!.get(ARGS_ORDER_INFORMATION) as OrderInformation
        val paymentControlButtonStyle  = arguments!!.get(ARGS_BUTTON_STYLE) as String
        val paymentControlButtonBackgroundStyle= arguments!!.get(ARGS_BUTTON_BACKGROUND_STYLE) as String
        val color = arguments!!.get(ARGS_COLOR) as Int
        val paymentFont = arguments!!.get(ARGS_PAYMENT_FONT) as Font?
        val typeface = paymentFont?.getTypeface() ?: Typeface.DEFAULT

        val config = BaseOccasioApplication.getGlobalProperties().paymentProviderConfiguration
        // Returns a map whose keys create the method views and whose values are handed to them.
        val paymentMethods = config.getProvidersByMethod(orderInformation.paymentProviders)

        paymentMethodListener = object : PaymentMethodListener {
            override fun getUserDetails(view: View) {
                // Details are only requested when none are stored. Once PENDING_USER_DETAILS
                // completes, the action listener saves the email and full name from the container
                // properties and clicks the view again, so the payment retries with them. If
                // either value is still null, nothing is saved or clicked.
                if (UserDetail.getInstance().userJson == null) {
                    performActionOnFrameLayoutContainer(container, PENDING_USER_DETAILS, ActionListener { _, _ ->
                        val frameLayout = container as FrameLayout<PaymentControlProperties>
                        val userEmailAddress = frameLayout.properties.userEmailAddress.optionalValueIgnoringUpdates
                        val userFullName = frameLayout.properties.userFullName.optionalValueIgnoringUpdates
                        if (userEmailAddress != null && userFullName != null) {
                            UserDetail.getInstance().setUserData(userEmailAddress.value, userFullName.value)
                            view.performClick()
                        }
                    })
                }
            }

            override fun onConfirmPaymentSuccess() {
                performActionOnFrameLayoutContainer(container, PAYMENT_SUCCESS)
            }

            override fun onError(errors: StaticGenericCollection<Text>?) {
                // A null error collection falls back to the single payment_provider_authorization
                // text, sent under the Flags parameter.
                val params: Map<String, Type.Any<*>> = mapOf(
                    PAYMENT_FAILURE_PARAM_FLAGS to (errors ?: StaticGenericCollection<Text>(arrayOf(Text("payment_provider_authorization")))))
                performActionOnFrameLayoutContainer(container, PAYMENT_FAILURE, params)
            }

            override fun onSuccess(paymentResponse: APIAuthorizePaymentRequest.PaymentResponse?) {
                // With a response, the success action gets its token and collection reference as
                // Text parameters; without one, it fires with no parameters.
                if (paymentResponse != null) {
                    val params = mapOf(
                        PAYMENT_SUCCESS_PARAM_TOKEN to Text(paymentResponse.token),
                        PAYMENT_SUCCESS_PARAM_COLLECTION_REF to Text(paymentResponse.collectionReference)
                    )
                    performActionOnFrameLayoutContainer(container, PAYMENT_SUCCESS, params)
                } else {
                    performActionOnFrameLayoutContainer(container, PAYMENT_SUCCESS)
                }
            }

            override fun onCancelled() {

            }

        }

        // A null map throws at the !!, and an empty one throws PaymentMethodsException, so no view
        // is returned without at least one method.
        if (paymentMethods!!.isEmpty()) {
            throw PaymentMethodsException("Payment methods is empty")
        }

        // Views are added to the root linear layout in the map's iteration order, and each one
        // shares the same listener, styles, color and typeface.
        for ((key, value) in paymentMethods) {
            binding.rootLinearLayout.addView(key.createView(requireContext(), this@PaymentControlFragment, orderInformation, paymentControlButtonStyle, paymentControlButtonBackgroundStyle, paymentMethodListener, color, typeface, value))
        }

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the destroyed view hierarchy is not held, and binding throws if it
        // is read after this.
        _binding = null
    }

    /**
     * Each overload casts the container to a FrameLayout of PaymentControlProperties and fires the
     * event with the container as the acting object. The other two overloads add parameters or an
     * ActionListener.
     */
    fun performActionOnFrameLayoutContainer(container: ViewGroup?, event: String) {
        (container as FrameLayout<PaymentControlProperties>).properties.performAction(container as IObject<*>, event)

    }

    fun performActionOnFrameLayoutContainer(container: ViewGroup?, event: String, params: Map<String, Type.Any<*>>) {
        (container as FrameLayout<PaymentControlProperties>).properties.performAction(container as IObject<*>, event, params)
    }

    fun performActionOnFrameLayoutContainer(container: ViewGroup?, event: String, actionListener: ActionListener) {
        (container as FrameLayout<PaymentControlProperties>).properties.performAction(container as IObject<*>, event, actionListener)
    }

    private class PaymentMethodsException(reason: String): RuntimeException(reason)

    companion object {
        /**
         * Packs the values into the arguments under the ARGS keys that onCreateView reads back. A
         * null font leads to Typeface.DEFAULT there.
         */
        @JvmStatic
        fun newInstance(
                orderInformation: OrderInformation,
                paymentControlButtonStyle: String,
                paymentControlButtonBackgroundStyle: String,
                color: Int,
                paymentFont: Font?
        ) = PaymentControlFragment().apply {
            arguments = Bundle().apply {
                putParcelable(ARGS_ORDER_INFORMATION, orderInformation)
                putString(ARGS_BUTTON_STYLE, paymentControlButtonStyle)
                putString(ARGS_BUTTON_BACKGROUND_STYLE, paymentControlButtonBackgroundStyle)
                putInt(ARGS_COLOR, color)
                putParcelable(ARGS_PAYMENT_FONT, paymentFont)
            }
        }
    }
}
