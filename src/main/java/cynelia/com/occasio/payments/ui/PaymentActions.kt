package cynelia.com.occasio.payments.ui

/**
 * Follow-up steps of a payment that a payment screen can take over.
 */
interface PaymentActions {

    /**
     * A payment screen that runs the Adyen actions (3-D Secure 2, redirect) a payment asks for.
     */
    interface ActionHandler : cynelia.com.occasio.payments.ui.adyen.ActionHandler
}
