// Stand-in for the GameAnalytics SDK: sends nothing, logs each call.
package com.gameanalytics.sdk;

import android.util.Log;

/**
 * No call order is enforced here, whereas the GameAnalytics SDK ignores events sent before
 * initializeWithGameKey.
 */
public final class GameAnalytics {
    private static final String TAG = "GameAnalytics";

    private GameAnalytics() {}

    public static void configureAvailableResourceCurrencies(StringVector currencies) {
        Log.i(TAG, "configureAvailableResourceCurrencies " + currencies);
    }

    public static void configureAvailableResourceItemTypes(StringVector itemTypes) {
        Log.i(TAG, "configureAvailableResourceItemTypes " + itemTypes);
    }

    public static void setFacebookId(String facebookId) { Log.i(TAG, "setFacebookId " + facebookId); }

    public static void initializeWithGameKey(String gameKey, String secretKey) { Log.i(TAG, "initializeWithGameKey " + gameKey); }

    public static void addResourceEventWithFlowType(GAResourceFlowType flowType, String currency, float amount,
            String itemType, String itemId) {
        Log.i(TAG, "resource " + flowType + " " + currency + " " + amount + " " + itemType + " " + itemId);
    }

    public static void addBusinessEventWithCurrency(String currency, int amount, String itemType, String itemId,
            String cartType) {
        Log.i(TAG, "business " + currency + " " + amount + " " + itemType + " " + itemId + " " + cartType);
    }

    public static void addBusinessEventWithCurrency(String currency, int amount, String itemType, String itemId,
            String cartType, String receipt, String store, String signature) {
        Log.i(TAG, "business " + currency + " " + amount + " " + itemType + " " + itemId + " " + cartType + " " + store);
    }
}
