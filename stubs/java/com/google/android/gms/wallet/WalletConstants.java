/*
 * Stand-in for play-services-wallet (served in no version): the members the app calls. Google Pay
 * itself is a billing service and is not rebuilt.
 */
package com.google.android.gms.wallet;

public final class WalletConstants {
    public static final int ENVIRONMENT_PRODUCTION = 1;
    public static final int ENVIRONMENT_TEST = 3;

    private WalletConstants() { }
}
