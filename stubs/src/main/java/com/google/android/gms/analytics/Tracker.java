// Stand-in for the Google Analytics tracker: sends nothing, logs each call.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {
    private static final String TAG = "GoogleAnalytics";

    Tracker() {}

    public void enableAutoActivityTracking(boolean enabled) { Log.i(TAG, "enableAutoActivityTracking " + enabled); }

    public void setScreenName(String screenName) { Log.i(TAG, "setScreenName " + screenName); }

    public void send(Map<String, String> hit) { Log.i(TAG, "send " + hit); }
}
