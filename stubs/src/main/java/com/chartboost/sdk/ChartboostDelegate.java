// Stand-in for the Chartboost SDK's delegate: default answers, callbacks do nothing unless overridden.
package com.chartboost.sdk;

import com.chartboost.sdk.Model.CBError;

public abstract class ChartboostDelegate {
    public boolean shouldRequestInterstitial(String location) { return true; }

    public boolean shouldDisplayInterstitial(String location) { return true; }

    public boolean shouldRequestMoreApps(String location) { return true; }

    public boolean shouldDisplayMoreApps(String location) { return true; }

    public void didDismissInterstitial(String location) {}

    public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {}

    public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {}

    public void didCompleteRewardedVideo(String location, int reward) {}
}
