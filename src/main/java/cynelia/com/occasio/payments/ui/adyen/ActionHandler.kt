package cynelia.com.occasio.payments.ui.adyen

import com.adyen.checkout.components.model.payments.response.Action

/**
 * A handler of actions returned for Adyen Payment processing.
 */
interface ActionHandler {

    /**
     * Handles the provided [action].
     */
    fun handleAction(action: Action)
}
