/*
 * Keys and event names shared with PaymentControlFragment. The ARGS keys name bundle entries
 * written by newInstance and read in onCreateView, and the other constants name the actions fired
 * on the container and the parameter keys passed with them.
 */
@file:JvmName("PaymentControlFragmentKt")

package cynelia.com.occasio.ui.presentation.interface_objects.views.controls.payment_control

const val ARGS_ORDER_INFORMATION = "order_information"
const val ARGS_BUTTON_STYLE = "paymentControlButtonStyle"
const val ARGS_BUTTON_BACKGROUND_STYLE = "paymentControlButtonBackgroundStyle"
const val ARGS_COLOR = "color"
const val ARGS_PAYMENT_FONT = "paymentFont"
internal const val PAYMENT_SUCCESS = "payment_success"
internal const val PAYMENT_FAILURE = "payment_failure"
internal const val PAYMENT_FAILURE_PARAM_FLAGS = "Flags"
internal const val PAYMENT_SUCCESS_PARAM_COLLECTION_REF = "CollectionReference"
internal const val PAYMENT_SUCCESS_PARAM_TOKEN = "Token"
internal const val PENDING_USER_DETAILS = "pending_user_details"
