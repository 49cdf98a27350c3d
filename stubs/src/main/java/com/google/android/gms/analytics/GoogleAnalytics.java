// Stand-in for the Google Analytics SDK: sends nothing, logs each call.
package com.google.android.gms.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Every call ignores its context and returns one shared instance, while the real getInstance uses
 * the context when it first sets itself up.
 */
public final class GoogleAnalytics {
    private static GoogleAnalytics instance;

    private GoogleAnalytics() {}

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) instance = new GoogleAnalytics();
        return instance;
    }

    public void setLocalDispatchPeriod(int seconds) { Log.i("GoogleAnalytics", "setLocalDispatchPeriod " + seconds); }

    public Tracker newTracker(String trackingId) {
        Log.i("GoogleAnalytics", "newTracker " + trackingId);
        return new Tracker();
    }
}
