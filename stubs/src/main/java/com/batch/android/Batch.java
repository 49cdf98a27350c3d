// Stand-in for the Batch SDK: no server; codes are always refused, offers come only from a test.
package com.batch.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public final class Batch {
    private Batch() {}

    public static void setConfig(Config config) {}

    public static void onStart(Activity activity) {}

    public static void onStop(Activity activity) {}

    public static void onDestroy(Activity activity) {}

    public static void onNewIntent(Activity activity, Intent intent) {}

    public static final class Unlock {
        private static BatchUnlockListener listener;

        private Unlock() {}

        public static void setUnlockListener(BatchUnlockListener l) { listener = l; }

        public static void redeemCode(final String code, final BatchCodeListener l) {
            new Handler(Looper.getMainLooper()).post(() -> l.onRedeemCodeFailed(code, FailReason.NETWORK_ERROR, null));
        }

        /** Test only: hands the offer to the unlock listener, as an automatic offer would arrive. */
        public static void redeemAutomaticOfferForTest(Offer offer) {
            if (listener != null) listener.onRedeemAutomaticOffer(offer);
        }
    }
}
