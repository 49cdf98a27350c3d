/*
 * Supplies the Google Play behaviour for payments, ads and rating through PaymentsConfig
 * overrides. A purchase goes through the activity's billing service in two steps. A click method
 * asks for a buy intent and launches it with a request code. The matching completed method then
 * records the result in the shared Prefs, updates ads and hints, and refreshes the GameScene if
 * one is showing. Ads show only in the GooglePlayStandart build and only until the no-ads flag is
 * set, which both the no-ads purchase and an unlimited pack turn on.
 */
package com.dalnebex.hex.config.google;

import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.flurry.android.FlurryAgent;
import com.dalnebex.hex.HexGameManager;
import com.dalnebex.hex.config.PaymentsConfig;
import com.dalnebex.hex.config.VersionConfigurator;
import com.dalnebex.hex.screens.BaseScene;
import com.dalnebex.hex.screens.GameActivity;
import com.dalnebex.hex.screens.game.GamePauseScene;
import com.dalnebex.hex.screens.game.GameScene;
import com.dalnebex.hex.utils.Prefs;
import com.dalnebex.hex.utils.SoundEngine;

import java.util.Collections;

public class GooglePlayConfig extends PaymentsConfig {

    private static final String FLURRY_API_KEY = "YOUR_FLURRY_API_KEY";

    private static final String ADMOB_BANNER_ID = "YOUR_ADMOB_BANNER_ID";
    private static final String ADMOB_FS_ID = "YOUR_ADMOB_FULLSCREEN_ID";

    public GooglePlayConfig(VersionConfigurator.AppBuildType buildType) {
        super(buildType);
    }

    @Override
    public void initConfig(Object... params) {

    }

    @Override
    public String getStatisticsID() {
        return FLURRY_API_KEY;
    }

    @Override
    public boolean isShowRecommendBanner() {
        return isShowAds();
    }

    @Override
    public boolean isShowAds() {
        // Ads depend on both the build type given to the constructor and the stored no-ads flag.
        // Once onNoAdsButtonCompleted sets that flag, this returns false, and so does
        // isShowRecommendBanner.
        return buildType == VersionConfigurator.AppBuildType.GooglePlayStandart && !HexGameManager.instance().getPrefs().isNoAdsEnabled();
    }

    @Override
    public boolean onNoAdsButtonClicked(GameActivity activity) {
        FlurryAgent.logEvent("NoAds_Clicked_Google");
        if (activity.getBillingService() != null) {
            try {
                // Uses version 3 of the in-app billing API. The no-ads purchase sends an empty
                // developer payload, while pack purchases send the pack name.
                Bundle bundle = activity.getBillingService().getBuyIntent(3,
                        activity.getPackageName(), getNoAdsIAPId(), "inapp", "");
                // 7: item already owned
                if (bundle.getInt("RESPONSE_CODE") == 7) {
                    onNoAdsButtonCompleted(activity);
                    return true;
                }
                PendingIntent intent = bundle.getParcelable("BUY_INTENT");
                // The purchase result comes back to the activity under request code 30, which
                // keeps it apart from pack purchases sent with 31.
                activity.startIntentSenderForResult(intent.getIntentSender(),
                        30, new Intent(), Integer.valueOf(0), Integer.valueOf(0),
                        Integer.valueOf(0));
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Reached when there is no billing service or the request threw, for example when the
        // bundle has no BUY_INTENT. False tells the caller that no purchase flow started.
        return false;
    }

    @Override
    public void onNoAdsButtonCompleted(GameActivity activity) {
        FlurryAgent.logEvent("NoAds_Completed_Google");
        // Storing the flag makes later ad checks return false, while banners already on screen are
        // hidden by the next call.
        HexGameManager.instance().getPrefs().setNoAdsEnabled(true);
        activity.hideBannerAds(true);

        // The no-ads button needs hiding only when the current scene is a GameScene with a
        // GamePauseScene child. Every other scene is left alone.
        if (activity.getEngine().getScene() != null) {
            if (activity.getEngine().getScene() instanceof GameScene) {
                GameScene scene = (GameScene) activity.getEngine().getScene();
                if (scene.getChildScene() != null) {
                    if (scene.getChildScene() instanceof GamePauseScene) {
                        ((GamePauseScene) scene.getChildScene()).hideNoAdsButton();
                    }
                }
            }
        }
    }

    @Override
    public String getAdMobBannerID() {
        return ADMOB_BANNER_ID;
    }

    @Override
    public String getAdMobFSID() {
        return ADMOB_FS_ID;
    }

    @Override
    public boolean isShowRateWnd() {
        // The rate window appears only after level "20" reports a positive completion value, and
        // only while the game is not marked as rated.
        return !HexGameManager.instance().getPrefs().isGameRated() && HexGameManager.instance().getPrefs().isLevelCompleted("20") > 0;
    }

    @Override
    public void onRateButtonClicked(GameActivity activity) {
        try {
            // The market scheme opens the store page for this package. If nothing handles it, the
            // exception is printed and nothing else happens.
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + activity.getPackageName()));
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public BaseScene getBuyHintsScene(GameActivity activity, GameScene gameScene) {
        return new GoogleBuyHintsScene(activity, gameScene);
    }

    @Override
    public boolean onBuyPackClicked(GameActivity activity, VersionConfigurator.BuyPackType packType) {
        FlurryAgent.logEvent("BuyHints_Clicked_Google", Collections.singletonMap("Pack", packType.toString()));
        if (activity.getBillingService() != null) {
            try {
                // The pack name goes in the developer payload, and onBuyPackCompleted later turns
                // the product ID back into a BuyPackType.
                Bundle bundle = activity.getBillingService().getBuyIntent(3,
                        activity.getPackageName(), getPackIAPId(packType), "inapp", packType.toString());
                int response = bundle.getInt("RESPONSE_CODE");
                // 7: item already owned
                if (packType == VersionConfigurator.BuyPackType.UnlimitedPack && response == 7) {
                    onBuyPackCompleted(activity, packType.toString(), null);
                    return true;
                }

                PendingIntent intent = bundle.getParcelable("BUY_INTENT");
                // Request code 31 marks pack purchases when the result returns to the activity.
                activity.startIntentSenderForResult(intent.getIntentSender(),
                        31, new Intent(), Integer.valueOf(0), Integer.valueOf(0),
                        Integer.valueOf(0));
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public void onBuyPackCompleted(GameActivity activity, String productID, String purchaseToken) {
        Prefs prefs = HexGameManager.instance().getPrefs();
        FlurryAgent.logEvent("BuyHints_Completed_Google", Collections.singletonMap("Pack", productID));
        // The counter stops at 10 so that each of the first ten purchases logs its own ordinal
        // event. For example, a stored count of 2 becomes 3 and logs BuyPacks_Google_3; from the
        // eleventh purchase on, no ordinal event is logged.
        int buyPackCounter = prefs.getPacksBought();
        if (buyPackCounter < 10) {
            buyPackCounter++;
            FlurryAgent.logEvent("BuyPacks_Google_" + String.valueOf(buyPackCounter), Collections.singletonMap("Pack", productID));
            prefs.setPacksBought(buyPackCounter);
        }

        // productID must be a BuyPackType constant name. Any other string makes valueOf throw
        // IllegalArgumentException before hints are granted.
        VersionConfigurator.BuyPackType packType = VersionConfigurator.BuyPackType.valueOf(productID);
        // Consuming a pack lets it be bought again, and UnlimitedPackTest is consumed too.
        // UnlimitedPack stays owned, which is what lets onBuyPackClicked detect it. A failed
        // consume is only printed, and the hints are still granted.
        if (packType != VersionConfigurator.BuyPackType.UnlimitedPack) {
            if (activity.getBillingService() != null) {
                try {
                    activity.getBillingService().consumePurchase(3, activity.getPackageName(), purchaseToken);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Unlimited packs set the hint count outright and also remove ads, while other packs add
        // their count to the current total.
        if (packType == VersionConfigurator.BuyPackType.UnlimitedPack || packType == VersionConfigurator.BuyPackType.UnlimitedPackTest) {
            HexGameManager.instance().getPrefs().setHintsCount(getHintsCount(packType));
            onNoAdsButtonCompleted(activity);
        } else {
            HexGameManager.instance().getPrefs().changeHintsCount(getHintsCount(packType));
        }

        if (HexGameManager.instance().getSoundEngine() != null) {
            HexGameManager.instance().getSoundEngine().playSound(SoundEngine.SoundType.HintBuy);
        }

        // Resumes the game if a GameScene is current when the purchase completes.
        if (activity.getEngine().getScene() != null) {
            if (activity.getEngine().getScene() instanceof GameScene) {
                GameScene scene = (GameScene) activity.getEngine().getScene();
                scene.resumeGame();
            }
        }
    }

    @Override
    public boolean checkOffer(String offerId) {
        // Accepts only offer IDs that start with "google_". A null offerId throws
        // NullPointerException.
        return offerId.startsWith("google_");
    }

    @Override
    protected String getOpenIABStoreName() {
        return "com.google.play";
    }

    @Override
    protected String getPackIAPId(VersionConfigurator.BuyPackType packType) {
        String id;
        switch (packType) {
            // default shares the Dollar1Pack branch, so a pack type not listed here gets the
            // one-dollar product ID instead of leaving id unset.
            default:
            case Dollar1Pack:
                id = "com.dalnebex.hex.dollar1pack";
                break;
            case Dollar2Pack:
                id = "com.dalnebex.hex.dollar2pack";
                break;
            case Dollar3Pack:
                id = "com.dalnebex.hex.dollar3pack";
                break;
            case Dollar5Pack:
                id = "com.dalnebex.hex.dollar5pack";
                break;
            case UnlimitedPack:
                id = "com.dalnebex.hex.dollar10pack";
                break;
            case UnlimitedPackTest:
                id = "com.dalnebex.hex.dollar10pack_test";
                break;
        }
        return id;
    }

    @Override
    protected String getNoAdsIAPId() {
        return "com.dalnebex.hex.no_ads";
    }
}
