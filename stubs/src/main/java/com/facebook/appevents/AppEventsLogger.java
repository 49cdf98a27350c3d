// Stand-in for Facebook's AppEventsLogger: sends nothing, logs each call.
package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

import java.math.BigDecimal;
import java.util.Currency;

public class AppEventsLogger {
    private static final String TAG = "AppEventsLogger";

    private AppEventsLogger() {}

    public static void activateApp(Context context) { Log.i(TAG, "activateApp"); }

    public static void deactivateApp(Context context) { Log.i(TAG, "deactivateApp"); }

    public static AppEventsLogger newLogger(Context context) { return new AppEventsLogger(); }

    public void logPurchase(BigDecimal amount, Currency currency) { Log.i(TAG, "logPurchase " + amount + " " + currency); }
}
