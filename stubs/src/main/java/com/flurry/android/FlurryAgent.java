// Stand-in for the Flurry SDK: sends nothing, logs each call.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class FlurryAgent {
    private static final String TAG = "FlurryAgent";

    private FlurryAgent() {}

    public static void init(Context context, String apiKey) { Log.i(TAG, "init " + apiKey); }

    public static void setUserId(String userId) { Log.i(TAG, "setUserId " + userId); }

    public static void onStartSession(Context context) { Log.i(TAG, "onStartSession"); }

    public static void onEndSession(Context context) { Log.i(TAG, "onEndSession"); }

    public static void onPageView() { Log.i(TAG, "onPageView"); }

    public static void logEvent(String event) { Log.i(TAG, "logEvent " + event); }

    public static void logEvent(String event, Map<String, String> params) { Log.i(TAG, "logEvent " + event + " " + params); }
}
