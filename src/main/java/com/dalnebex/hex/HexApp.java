/*
 * Sets up process-wide state when the Android application starts and hands it out through a static
 * accessor. onCreate runs a fixed sequence: record the instance, open the preference stores, build
 * the version configurator, start Fabric and the share manager, start the analytics services the
 * configurator enables, refresh the network date, and configure Batch with its API key. Later
 * steps read what earlier ones produced, so the order in onCreate matters. Other classes reach the
 * stores, configurator, share manager and analytics tracker through getApp().
 */
package com.dalnebex.hex;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.batch.android.Batch;
import com.batch.android.Config;
import com.crashlytics.android.Crashlytics;
import com.flurry.android.FlurryAgent;
import com.gameanalytics.sdk.GAPlatform;
import com.gameanalytics.sdk.GameAnalytics;
import com.gameanalytics.sdk.StringVector;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.dalnebex.hex.config.VersionConfigurator;
import com.dalnebex.hex.model.share.ShareManager;
import com.dalnebex.hex.screens.GameActivity;
import com.dalnebex.hex.utils.NetworkUtils;
import com.dalnebex.hex.utils.SaveStateUtils;
import com.dalnebex.hex.utils.StatisticsManager;
import com.dalnebex.hex.utils.prefs.AdPrefs;
import com.dalnebex.hex.utils.prefs.ProgressPrefs;
import com.dalnebex.hex.utils.prefs.SettingsPrefs;
import com.dalnebex.hex.utils.prefs.SocialPrefs;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterCore;

import io.fabric.sdk.android.Fabric;

public class HexApp extends Application {
    /**
     * Set in onCreate and read by the rest of the app through getApp(); it is null until onCreate
     * runs.
     */
    private static HexApp app = null;

    private ProgressPrefs progressPrefs = null;
    private SettingsPrefs settingsPrefs = null;
    private AdPrefs adPrefs = null;
    private SocialPrefs socialPrefs = null;
    private SaveStateUtils saveStateUtils = null;

    private VersionConfigurator configurator = null;
    private ShareManager shareManager = null;
    /**
     * Stays null unless Google Analytics is enabled in the common settings, so callers of
     * getGATracker must handle null.
     */
    private Tracker gaTracker = null;

    static {
        // Loads the native library named GameAnalytics when the class is first loaded, before
        // onCreate and so before initStatisticsCollection calls into the GameAnalytics SDK.
        System.loadLibrary("GameAnalytics");
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Assigned first because initShareSDK and initStatisticsCollection reach the app through
        // getApp().
        app = this;

        initPrefs();
        // Created after initPrefs but before the SDK steps, which read social and common settings
        // from it.
        configurator = VersionConfigurator.createConfigurator();
        initShareSDK();
        initStatisticsCollection();
        NetworkUtils.updateActualDate();

        Batch.setConfig(new Config(configurator.getCommonSettings().batchAPIKey));
    }

    public static HexApp getApp() {
        return app;
    }

    public ProgressPrefs getProgressPrefs() {
        return progressPrefs;
    }

    public SettingsPrefs getSettingsPrefs() {
        return settingsPrefs;
    }

    public AdPrefs getAdPrefs() {
        return adPrefs;
    }

    public SocialPrefs getSocialPrefs() {
        return socialPrefs;
    }

    public SaveStateUtils getSaveStateUtils() {
        return saveStateUtils;
    }

    public VersionConfigurator getConfigurator() {
        return configurator;
    }
    public ShareManager getShareManager() {
        return shareManager;
    }

    public Tracker getGATracker() {
        return gaTracker;
    }

    private void initPrefs() {
        Log.d("HEX", getLocalGameActivityName());
        // The progress, settings and ad stores all open the same preferences file, named after the
        // game activity's class name relative to the package, so their keys share one file; social
        // and save-state data use separate files.
        progressPrefs = new ProgressPrefs(getSharedPreferences(getLocalGameActivityName(),
                Context.MODE_PRIVATE));
        settingsPrefs = new SettingsPrefs(getSharedPreferences(getLocalGameActivityName(),
                Context.MODE_PRIVATE));
        adPrefs = new AdPrefs(getSharedPreferences(getLocalGameActivityName(),
                Context.MODE_PRIVATE));
        socialPrefs = new SocialPrefs(getSharedPreferences("hex_socialprefs",
                Context.MODE_PRIVATE));
        saveStateUtils = new SaveStateUtils(getSharedPreferences("hex_savestateprefs",
                Context.MODE_PRIVATE));
    }

    private void initShareSDK() {
        // Twitter kits are registered with Fabric only when sharing and Twitter sharing are both
        // enabled; otherwise Fabric starts with crash reporting alone.
        if (configurator.getSocialSettings().isSharingEnabled &&
                configurator.getSocialSettings().isTwitterSharingEnabled) {
            TwitterAuthConfig authConfig = new TwitterAuthConfig(
                    configurator.getSocialSettings().twitterConsumer,
                    configurator.getSocialSettings().twitterSecret);
            Fabric.with(getApp(), new Crashlytics(), new Twitter(authConfig), new TwitterCore(authConfig));
        } else {
            Fabric.with(this, new Crashlytics());
        }

        // Built after Fabric.with, so initSDKs runs with Fabric already started.
        shareManager = new ShareManager();
        shareManager.initSDKs();
    }

    private void initStatisticsCollection() {
        // On the first launch Flurry is switched on in the settings; the first-launch flag is
        // still set here because HexGameManager.registerFirstLaunch clears it later.
        if (progressPrefs.isFirstLaunch()) {
            getApp().getSettingsPrefs().setFlurryEnabled(true);
        }
        if (configurator.getCommonSettings().gameAnalyticsEnabled) {
            // Resource currencies and item types are configured before initializeWithGameKey, and
            // the Facebook id is passed only when one is stored.
            GAPlatform.initializeWithContext(this);
            StringVector hints = new StringVector();
            hints.add("hints");
            GameAnalytics.configureAvailableResourceCurrencies(hints);
            GameAnalytics.configureAvailableResourceItemTypes(StatisticsManager.ResourceItemType.getValuesVector());
            if (socialPrefs.getUserFBId() != null) {
                GameAnalytics.setFacebookId(socialPrefs.getUserFBId());
            }
            GameAnalytics.initializeWithGameKey(configurator.getCommonSettings().gameAnalyticsGameKey,
                    configurator.getCommonSettings().gameAnalyticsSecretKey);
        }

        if (configurator.getCommonSettings().googleAnalyticsEnabled) {
            GoogleAnalytics googleAnalytics = GoogleAnalytics.getInstance(this);
            // Locally queued hits are dispatched every 120 seconds, and the tracker records
            // activity screens automatically.
            googleAnalytics.setLocalDispatchPeriod(120);
            gaTracker = googleAnalytics.newTracker(configurator.getCommonSettings().googleAnalyticsId);
            gaTracker.enableAutoActivityTracking(true);
        }

        if (configurator.getCommonSettings().flurryAnalyticsEnabled) {
            FlurryAgent.init(this, configurator.getCommonSettings().flurryAnalyticsId);
            FlurryAgent.setUserId(progressPrefs.getUserId());
        }
    }

    /**
     * Strips the package prefix only when a dot follows it. Package com.dalnebex.hex and class
     * com.dalnebex.hex.screens.GameActivity give "screens.GameActivity", while package com.dalnebex.he
     * leaves the full name.
     */
    private String getLocalGameActivityName() {
        String pack = getPackageName();
        String cls = GameActivity.class.getName();
        if (cls.startsWith(pack)) {
            int pl = pack.length();
            int cl = cls.length();
            if ((cl > pl) && (cls.charAt(pl) == '.')) {
                cls = cls.substring(pl + 1);
            }
        }
        return cls;
    }

    /**
     * Same stripping as the private method but with the package name of the given Context, so code
     * that holds only a Context can derive the same preferences file name that initPrefs uses.
     */
    public static String getLocalGameActivityName(Context context) {
        String pack = context.getPackageName();
        String cls = GameActivity.class.getName();
        if (cls.startsWith(pack)) {
            int pl = pack.length();
            int cl = cls.length();
            if ((cl > pl) && (cls.charAt(pl) == '.')) {
                cls = cls.substring(pl + 1);
            }
        }
        return cls;
    }
}
