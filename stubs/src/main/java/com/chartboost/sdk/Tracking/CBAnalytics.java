// Stand-in for the Chartboost SDK's purchase tracking: sends nothing, logs each call.
package com.chartboost.sdk.Tracking;

import android.util.Log;

public final class CBAnalytics {
    private CBAnalytics() {}

    public static void trackInAppGooglePlayPurchaseEvent(String title, String description, String price,
            String currency, String productId, String purchaseData, String signature) {
        Log.i("CBAnalytics", "purchase " + productId + " " + price + " " + currency);
    }
}
