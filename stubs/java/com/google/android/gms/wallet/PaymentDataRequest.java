/*
 * Stand-in for play-services-wallet (served in no version): the members the app calls. Google Pay
 * itself is a billing service and is not rebuilt.
 */
package com.google.android.gms.wallet;

/**
 * A Google Pay request as its JSON text.
 */
public final class PaymentDataRequest {
    private final String json;

    private PaymentDataRequest(String json) {
        this.json = json;
    }

    public static PaymentDataRequest fromJson(String json) {
        if (json == null) {
            throw new IllegalArgumentException("paymentDataRequestJson cannot be null");
        }
        return new PaymentDataRequest(json);
    }

    public String toJson() {
        return json;
    }
}
