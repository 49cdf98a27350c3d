// Stand-in for the Chartboost SDK: shows no ads, reports "no ad found" to the delegate on the main looper.
package com.chartboost.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.chartboost.sdk.Model.CBError.CBImpressionError;

public final class Chartboost {
    private static ChartboostDelegate delegate;

    private Chartboost() {}

    public static void startWithAppId(Activity activity, String appId, String appSignature) {}

    public static void setShouldRequestInterstitialsInFirstSession(boolean value) {}

    public static void setShouldPauseClickForConfirmation(boolean value) {}

    public static void onCreate(Activity activity) {}

    public static void onStart(Activity activity) {}

    public static void onResume(Activity activity) {}

    public static void onPause(Activity activity) {}

    public static void onStop(Activity activity) {}

    public static void onDestroy(Activity activity) {}

    /**
     * Always false here. In the Chartboost SDK this is true when the back press closed a showing
     * ad.
     */
    public static boolean onBackPressed() { return false; }

    public static void setDelegate(ChartboostDelegate d) { delegate = d; }

    public static void cacheInterstitial(String location) { noInterstitial(location); }

    public static void showInterstitial(String location) { noInterstitial(location); }

    private static void noInterstitial(final String location) {
        final ChartboostDelegate d = delegate;
        if (d != null) {
            post(() -> d.didFailToLoadInterstitial(location, CBImpressionError.NO_AD_FOUND));
        }
    }

    public static void showRewardedVideo(final String location) {
        final ChartboostDelegate d = delegate;
        if (d != null) {
            post(() -> d.didFailToLoadRewardedVideo(location, CBImpressionError.NO_AD_FOUND));
        }
    }

    private static void post(Runnable r) { new Handler(Looper.getMainLooper()).post(r); }
}
