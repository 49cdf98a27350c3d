/*
 * Builds and holds the configuration for one app build. createConfigurator switches on the
 * compile-time BUILD_TYPE. It returns an AmazonConfig or an OpenIABConfig, and gives the
 * OpenIABConfig the store package, billing bind action, rate URI and server URLs built from the
 * constants here. Each config owns seven settings objects, which get their defaults when the base
 * is constructed. The rest of the app reads them through the getters. Subclasses supply the
 * activity lifecycle and purchase callbacks. isShowAds decides every ad switch in AdsSettings,
 * because that class is an inner class bound to its config.
 */
package com.dalnebex.hex.config;

import android.content.Intent;

import com.dalnebex.hex.HexApp;
import com.dalnebex.hex.R;
import com.dalnebex.hex.config.payments.AmazonConfig;
import com.dalnebex.hex.config.payments.OpenIABConfig;
import com.dalnebex.hex.screens.BaseScene;
import com.dalnebex.hex.screens.GameActivity;

/**
 * The build's configuration: which store, ads, analytics and social networks it uses, and the
 * hint counts. createConfigurator picks the subclass by BUILD_TYPE. A subclass may replace any
 * settings object and then change a few of its fields, so each settings class holds its own
 * defaults.
 */
public abstract class VersionConfigurator {

    /**
     * This is the only input to createConfigurator's switch. NoType and GooglePlayStandart both
     * reach the default branch, so either gives an OpenIABConfig.
     */
    private static final AppBuildType BUILD_TYPE = AppBuildType.GooglePlayStandart;

    private static final String GOOGLE_PLAY_PACKAGE = "com.android.vending";
    private static final String OPENIAB_BILLING_BIND_ACTION = "org.onepf.oms.billing.BIND";
    private static final String GOOGLE_PLAY_RATE_URI = "market://details?id=com.dalnebex.hex";
    private static final String GOOGLE_SERVER_CONFIG_URL = "https://games.example/crystalux/data/configs/2/google/ads_config";
    /**
     * A format with one %s. createConfigurator fills it with SERVER_BANNER_CONFIG_TITLE to get the
     * banner config URL, and also passes the unfilled template on to OpenIABConfig.
     */
    private static final String GOOGLE_SERVER_BANNER_TEMPLATE_URL = "https://games.example/crystalux/data/configs/2/google/%s";
    private static final String SERVER_BANNER_CONFIG_TITLE = "banner_config";

    /**
     * NoType has no case of its own in createConfigurator and falls through to the default branch.
     */
    public enum AppBuildType {
        NoType, GooglePlayStandart, AmazonStandart
    }

    /**
     * The name of each constant is the payload of a purchase (valueOf(toString())), so toString
     * must stay the enum's own.
     */
    public enum BuyPackType {
        Dollar2Packv2, Dollar5Packv2, Dollar10Packv2, UnlimitedPackv2, UnlimitedPackDiscountv2, UnlimitedPackTest
    }

    /**
     * Set once by the constructor from the BUILD_TYPE that createConfigurator passes in, and read
     * back by getBuildType.
     */
    protected AppBuildType buildType;

    /**
     * Field initialisers run inside super(), before any subclass constructor body. A subclass
     * therefore starts from these defaults and can either replace a whole object or edit its
     * public fields.
     */
    protected CommonSettings commonSettings = new CommonSettings();
    /**
     * AdsSettings is a non-static inner class, so this object belongs to this config instance, and
     * its switches call this instance's isShowAds.
     */
    protected AdsSettings adsSettings = new AdsSettings();
    protected IAPSettings iapSettings = new IAPSettings();
    protected SocialSettings socialSettings = new SocialSettings();
    protected HintsSettings hintsSettings = new HintsSettings();
    protected NoAdsSettings noAdsSettings = new NoAdsSettings();
    protected RecomendationSettings recomendationSettings = new RecomendationSettings();

    protected VersionConfigurator(AppBuildType buildType) {
        this.buildType = buildType;
    }

    /**
     * A new config for this build; cheap and without side effects.
     */
    public static VersionConfigurator createConfigurator() {
        // A switch on a static final constant; each call builds a new config object, and nothing
        // is cached.
        switch (BUILD_TYPE) {
            case AmazonStandart:
                return new AmazonConfig(BUILD_TYPE);
            case GooglePlayStandart:
            default:
                // The seventh argument is the raw template. The sixth is the same template already
                // filled with the banner title, so the two URLs differ only in the last path
                // segment.
                return new OpenIABConfig(BUILD_TYPE, OPENIAB_BILLING_BIND_ACTION, GOOGLE_PLAY_PACKAGE,
                        GOOGLE_PLAY_RATE_URI, GOOGLE_SERVER_CONFIG_URL,
                        String.format(GOOGLE_SERVER_BANNER_TEMPLATE_URL, SERVER_BANNER_CONFIG_TITLE),
                        GOOGLE_SERVER_BANNER_TEMPLATE_URL);
        }
    }

    public AppBuildType getBuildType() {
        return buildType;
    }

    /**
     * The getters return the live settings objects, not copies, so a caller that changes a field
     * changes it for everyone holding this config.
     */
    public CommonSettings getCommonSettings() {
        return commonSettings;
    }

    public AdsSettings getAdsSettings() {
        return adsSettings;
    }

    public IAPSettings getIapSettings() {
        return iapSettings;
    }

    public SocialSettings getSocialSettings() {
        return socialSettings;
    }

    public HintsSettings getHintsSettings() {
        return hintsSettings;
    }

    public NoAdsSettings getNoAdsSettings() {
        return noAdsSettings;
    }

    public RecomendationSettings getRecomendationSettings() {
        return recomendationSettings;
    }

    // Activity lifecycle

    public abstract void initConfig(ConfigParams configParams);

    public abstract void pauseActivity(GameActivity activity);

    public abstract void resumeActivity(GameActivity activity);

    public abstract boolean resultActivity(GameActivity activity, int requestCode, int resultCode, Intent data);

    public abstract void destroyActivity(GameActivity activity);

    public abstract void onSpecialOfferButtonClicked(GameActivity activity);

    // Purchases

    /**
     * False means the purchase could not be started, and the caller shows an error.
     */
    public abstract boolean onNoAdsButtonClicked(GameActivity activity);

    public abstract void onNoAdsButtonCompleted(GameActivity activity, String orderId, String token, String rawData,
                                                String signature, boolean register);

    public abstract boolean onBuyPackClicked(GameActivity activity, BuyPackType packType);

    public abstract void onBuyPackCompleted(GameActivity activity, BuyPackType packType, String orderId, String token,
                                            String rawData, String signature, boolean playSound, boolean register);

    public abstract boolean onRestorePurchasesClicked(GameActivity activity);

    /**
     * Each AdsSettings switch returns this value, so one override in a subclass turns banner,
     * full-screen and on-pause ads on or off together.
     */
    protected abstract boolean isShowAds();

    // Settings

    public static class CommonSettings {
        public String platformId = "1";
        public String batchAPIKey = "YOUR_BATCH_API_KEY";

        public boolean flurryAnalyticsEnabled = true;
        public String flurryAnalyticsId = "YOUR_FLURRY_API_KEY";
        public boolean googleAnalyticsEnabled = true;
        public String googleAnalyticsId = "UA-00000000-1";
        public boolean gameAnalyticsEnabled = true;
        public String gameAnalyticsGameKey = "YOUR_GA_GAME_KEY";
        public String gameAnalyticsSecretKey = "YOUR_GA_SECRET_KEY";

        public boolean useImmersiveMode = true;
        public boolean useArabicResharper = false;
        public boolean isPromoCodesEnabled = true;

        // A URL whose 200 answer closes the app; null turns the check off.
        public String serverFuse = null;

        public String contactEmail = "support@studio.example";
        public String contactEmailTitle = "support@studio.example";

        /**
         * Null means there is nowhere to rate the game.
         */
        public String getRateUri() {
            return null;
        }

        public boolean isShowRateWnd() {
            return true;
        }

        public boolean isConfigSupportsAutoPromo(String offerRef) {
            // A null offerRef throws NullPointerException. Only refs that begin with "google_"
            // qualify: "google_hints" gives true and "amazon_hints" gives false.
            return offerRef.startsWith("google_");
        }
    }

    /**
     * Inner class: the ads show while the config's isShowAds() says so.
     */
    public class AdsSettings {
        public String serverConfigUrl = null;
        public String admobBannerId = "YOUR_ADMOB_BANNER_ID";
        public String admobFSId = "YOUR_ADMOB_FS_ID";
        public String chartboostAppId = "YOUR_CHARTBOOST_APP_ID";
        public String chartboostSecret = "YOUR_CHARTBOOST_SECRET";
        public boolean isLoadAnotherFSOnFail = true;

        /**
         * The three switches share isShowAds, so they always agree unless a subclass of
         * AdsSettings overrides one of them.
         */
        public boolean isShowBannerAds() {
            return isShowAds();
        }

        public boolean isShowFSAds() {
            return isShowAds();
        }

        public boolean isShowFSAdsOnPause() {
            return isShowAds();
        }
    }

    public static class IAPSettings {
        /**
         * Both are off by default, in line with getBuyHintsScene returning null: the base has no
         * store screen to open.
         */
        public boolean isShowStoreButton = false;
        public boolean isShowRestorePurchasesButton = false;

        /**
         * Null when the build has no store.
         */
        public BaseScene getBuyHintsScene(GameActivity activity, BaseScene parentScene) {
            return null;
        }

        /**
         * -999 stands for unlimited hints, as ProgressPrefs.isHintsUnlimited reads it.
         */
        public int getHintsCount(BuyPackType packType) {
            // A null packType throws NullPointerException at the switch. Otherwise, for example,
            // Dollar5Packv2 gives 30 and any unlimited pack gives -999.
            switch (packType) {
                case Dollar2Packv2:
                    return 10;
                case Dollar5Packv2:
                    return 30;
                case Dollar10Packv2:
                    return 70;
                case UnlimitedPackv2:
                case UnlimitedPackDiscountv2:
                case UnlimitedPackTest:
                    return -999;
            }
            // Every current constant has a case, so this 0 is reached only by a constant added to
            // BuyPackType without one.
            return 0;
        }
    }

    public static class SocialSettings {
        public boolean isSharingEnabled = true;
        public boolean isFacebookSharingEnabled = true;
        public boolean isTwitterSharingEnabled = true;
        public boolean isGooglePlusSharingEnabled = true;
        public boolean isVKSharingEnabled = true;
        public boolean useGooglePlayGames = true;

        public String twitterConsumer = "YOUR_TWITTER_CONSUMER";
        public String twitterSecret = "YOUR_TWITTER_SECRET";
        public String vkAppId = "YOUR_VK_APP_ID";

        public boolean showSocialBlock = true;
        public boolean showVKButton = true;
        public String facebookPageLink = "https://www.facebook.com/YOUR_PAGE";
        public String twitterPageLink = "https://twitter.com/YOUR_PAGE";
        public String vkPageLink = "https://vk.com/YOUR_PAGE";

        /**
         * Already holds a query, so a referrer can be appended with "&".
         */
        public String getGameWebLink() {
            // Built from the running package name at call time, so each build links to its own
            // store listing.
            return "http://play.google.com/store/apps/details?id=" + HexApp.getApp().getPackageName();
        }
    }

    public static class HintsSettings {
        /**
         * Plain public counts with no range checks here; a subclass may overwrite any of them
         * after construction.
         */
        public int startHints = 4;
        public int notificationHints = 2;
        public int upgradeHints = 1;
        public int freeHints = 1;
        public int shareHints = 1;
    }

    public static class NoAdsSettings {
        /**
         * A string resource id rather than text, so a build can change the button label by
         * pointing at another resource.
         */
        public int noAdsButtonTextId = R.string.common_removeAds;

        /**
         * Both return false in the base, so the no-ads button stays hidden and unlimited packs
         * keep ads unless a subclass overrides these.
         */
        public boolean isShowNoAdsButton() {
            return false;
        }

        public boolean isRemoveAdsForUnlim() {
            return false;
        }
    }

    public static class RecomendationSettings {
        /**
         * isShowRecomendationBanner is false in the base, so these URLs matter only for a subclass
         * that turns the banner on.
         */
        public String bannerServerConfigUrl = null;
        public String bannerServerConfigUrlTemplate = null;

        public boolean isShowRecomendationBanner() {
            return false;
        }
    }
}
