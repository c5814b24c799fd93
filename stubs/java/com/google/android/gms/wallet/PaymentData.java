/*
 * Stand-in for play-services-wallet (served in no version): the members the app calls. Google Pay
 * itself is a billing service and is not rebuilt.
 */
package com.google.android.gms.wallet;

import android.content.Intent;

/**
 * The payment Google Pay hands back, as its JSON text.
 */
public final class PaymentData {
    static final String EXTRA_PAYMENT_DATA = "com.google.android.gms.wallet.PaymentData";

    private final String json;

    PaymentData(String json) {
        this.json = json;
    }

    /**
     * Null when the intent carries no payment.
     */
    public static PaymentData getFromIntent(Intent data) {
        final String json = data != null ? data.getStringExtra(EXTRA_PAYMENT_DATA) : null;
        return json != null ? new PaymentData(json) : null;
    }

    public String toJson() {
        return json;
    }
}
