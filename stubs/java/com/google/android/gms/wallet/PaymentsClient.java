/*
 * Stand-in for play-services-wallet (served in no version): the members the app calls. Google Pay
 * is a billing service and is not rebuilt: this client answers unpaid (Google Pay unavailable)
 * unless a test's own call to setNextPaymentData hands it the payment to answer with.
 */
package com.google.android.gms.wallet;

import android.content.Context;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class PaymentsClient {

    private static String sNextPaymentData;

    private final Context context;
    private final Wallet.WalletOptions options;

    PaymentsClient(Context context, Wallet.WalletOptions options) {
        this.context = context;
        this.options = options;
    }

    /**
     * For tests: the payment (Google Pay PaymentData JSON) the next loadPaymentData answers with.
     * It is used once; null goes back to answering unpaid.
     */
    public static synchronized void setNextPaymentData(String paymentDataJson) {
        sNextPaymentData = paymentDataJson;
    }

    private static synchronized String takeNextPaymentData() {
        final String json = sNextPaymentData;
        sNextPaymentData = null;
        return json;
    }

    public Task<PaymentData> loadPaymentData(PaymentDataRequest request) {
        final String json = takeNextPaymentData();
        if (json == null) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.ERROR, "Google Pay is not available")));
        }
        return Tasks.forResult(new PaymentData(json));
    }
}
