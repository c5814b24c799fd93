package cynelia.com.occasio.api.retrofit.requests;

import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.scream.schema.collections.StaticGenericCollection;

/**
 * Listener of APIAuthorizePaymentRequest.authorizePayment.
 */
public interface AuthPaymentListener {
    void onPaymentSuccess(APIAuthorizePaymentRequest.PaymentResponse response);

    /**
     * Receives the error flags, e.g. "temporary_error"; empty when the server sent none.
     */
    void onPaymentFailure(StaticGenericCollection<Text> errors);
}
