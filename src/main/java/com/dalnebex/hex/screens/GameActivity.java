/*
 * Hosts the game on the AndEngine activity lifecycle. The engine builds options, resources and
 * then the splash scene, and the view holds the render surface with an ad banner over it. Android
 * callbacks feed the ad dispatcher, analytics, Batch offers, Google Play Games sign-in and VK. On
 * stop the game state is saved and a reminder alarm is set; on start the alarm and notifications
 * are cleared and hints are granted if a notification opened the app. Back presses go to the scene
 * stack, deepest child first. The game manager singleton and the app's configurator and prefs hold
 * the shared state.
 */
package com.dalnebex.hex.screens;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.batch.android.Batch;
import com.batch.android.BatchUnlockListener;
import com.batch.android.Feature;
import com.batch.android.Offer;
import com.batch.android.Resource;
import com.facebook.appevents.AppEventsLogger;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.dalnebex.hex.HexApp;
import com.dalnebex.hex.HexGameManager;
import com.dalnebex.hex.NotificationReceiver;
import com.dalnebex.hex.ads.AdsDispatcher;
import com.dalnebex.hex.config.VersionConfigurator;
import com.dalnebex.hex.config.payments.BuyHintsScene;
import com.dalnebex.hex.screens.game.FullscreenAdsScene;
import com.dalnebex.hex.screens.game.GameScene;
import com.dalnebex.hex.utils.StatisticsManager;
import com.dalnebex.hex.utils.prefs.ProgressPrefs;
import com.vk.sdk.VKUIHelper;

import java.io.IOException;
import java.util.List;

import org.andengine.audio.music.MusicFactory;
import org.andengine.audio.sound.SoundFactory;
import org.andengine.engine.Engine;
import org.andengine.engine.LimitedFPSEngine;
import org.andengine.engine.camera.Camera;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.WakeLockOptions;
import org.andengine.engine.options.resolutionpolicy.FixedResolutionPolicy;
import org.andengine.entity.scene.Scene;
import org.andengine.opengl.font.FontFactory;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.view.RenderSurfaceView;
import org.andengine.ui.activity.BaseGameActivity;

public class GameActivity extends BaseGameActivity
    implements BatchUnlockListener,
               GoogleApiClient.OnConnectionFailedListener,
               GoogleApiClient.ConnectionCallbacks
{
    public static final String IMAGES_FOLDER = "images/";
    public static final String FONTS_FOLDER = "fonts/";
    public static final String SOUNDS_FOLDER = "sounds/";
    /**
     * Frame cap passed to the LimitedFPSEngine created in onCreateEngine.
     */
    private static final int FPS_LIMIT = 50;

    /**
     * Request code for the sign-in resolution; onActivityResult matches it to finish the sign-in
     * flow.
     */
    private static final int RC_SIGN_IN = 1000;
    /**
     * Boolean intent extras; onStart and onNewIntent read them and reset them to false so a reused
     * intent does not grant hints twice.
     */
    public static final String NOTIFICATION_KEY = "notification";
    public static final String ADD_HINTS_NOTIFICATION_KEY = "add_hints";

    /**
     * Created in onSetContentView; the dispatcher built in onCreateResources gets this holder, so
     * it has to exist first.
     */
    private FrameLayout adHolder;

    private AdsDispatcher adsDispatcher = null;
    /**
     * Replaced with a new Handler on every onResume, so getHandler returns null until the first
     * resume.
     */
    private Handler handler;

    private GoogleApiClient googleApiClient;
    /**
     * Stops a second resolution from starting while one is still pending; cleared on failure to
     * start one or when its result arrives.
     */
    private boolean resolvingConnectProblem = false;

    /**
     * Set when an accepted automatic offer has a given reference; it stays set until
     * setAppGratis20Code clears it.
     */
    private boolean isAppGratis20Code = false;

	@Override
	public EngineOptions onCreateEngineOptions() {
        // The display has to be set up before its width and height are read for the camera and the
        // policy.
        HexGameManager.instance().initDisplay(this);
        Camera camera = new Camera(0, 0, HexGameManager.instance().getDisplayWidth(),
                                   HexGameManager.instance().getDisplayHeight());
        // Camera and fixed resolution policy use the same size, so scene coordinates match the
        // surface one to one.
        EngineOptions options = new EngineOptions(true, ScreenOrientation.PORTRAIT_FIXED,
                new FixedResolutionPolicy(
                        HexGameManager.instance().getDisplayWidth(),
                        HexGameManager.instance().getDisplayHeight()),
                camera);
        options.getAudioOptions().setNeedsSound(true).setNeedsMusic(true);
        options.setWakeLockOptions(WakeLockOptions.SCREEN_ON);
		return options;
	}

    @Override
    public Engine onCreateEngine(EngineOptions pEngineOptions) {
        // The engine is capped at FPS_LIMIT frames per second.
        return new LimitedFPSEngine(pEngineOptions, FPS_LIMIT);
    }

	@Override
	public void onCreateResources(OnCreateResourcesCallback pOnCreateResourcesCallback) throws IOException {
		//initializing resources factories
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath(IMAGES_FOLDER);
        // Base paths must be set before any factory loads an asset, since later loads resolve
        // names against them.
        MusicFactory.setAssetBasePath(SOUNDS_FOLDER);
        SoundFactory.setAssetBasePath(SOUNDS_FOLDER);
        FontFactory.setAssetBasePath(FONTS_FOLDER);

        //init texture storage for splash scene
        HexGameManager.instance().mainInit(this);
        HexGameManager.instance().getTextureStorage().loadSplash(this);

        // Needs adHolder from onSetContentView and must exist before the lifecycle callbacks below
        // use it; until then they skip it through their null checks.
        adsDispatcher = new AdsDispatcher(this, this.adHolder, AdsDispatcher.BannerAdType.SmartBanner);

        // The server config update is posted to the UI thread and not awaited; the resources
        // callback fires right after.
        runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    adsDispatcher.updateServerConfig(GameActivity.this);
                }
            });

        pOnCreateResourcesCallback.onCreateResourcesFinished();
	}

	@Override
	public void onCreateScene(OnCreateSceneCallback pOnCreateSceneCallback) throws IOException {
        // The splash scene is the first scene the engine shows.
        pOnCreateSceneCallback.onCreateSceneFinished(HexGameManager.instance().runScene(
                HexGameManager.SceneType.SplashScene, this));
	}

	@Override
	public void onPopulateScene(Scene pScene, OnPopulateSceneCallback pOnPopulateSceneCallback) throws IOException {
		pOnPopulateSceneCallback.onPopulateSceneFinished();
	}

    @Override
    public void onBackPressed()
    {
        Scene scene = this.getEngine().getScene();
        // Only BaseScene instances take part; any other scene goes straight to the default back
        // handling.
        if (scene != null && scene instanceof BaseScene) {

            // let the ads dispatcher react to back on a fullscreen ad
            if (scene instanceof FullscreenAdsScene && adsDispatcher != null)
                adsDispatcher.onActivityBackPressed();

            // Tried from the deepest scene up: grandchild, child, then the top scene. The first
            // onBackClicked that returns true consumes the press; if none does, the activity
            // handles it. Deeper scenes are reached only through BaseScene children.
            BaseScene baseScene = (BaseScene) scene;
            if (baseScene.getChildScene() != null && baseScene.getChildScene() instanceof BaseScene) {

                BaseScene modalScene = (BaseScene) baseScene.getChildScene();

                if (modalScene.getChildScene() != null && modalScene.getChildScene() instanceof BaseScene)
                    if (((BaseScene) modalScene.getChildScene()).onBackClicked())
                        return;

                if (modalScene.onBackClicked())
                    return;
            }

            if (baseScene.onBackClicked())
                return;
        }

        super.onBackPressed();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Puts a constant entry into the saved state before the superclass saves, so the bundle is
        // never empty.
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
        super.onSaveInstanceState(outState);
    }

    public void showBannerAds(boolean startLoading) {
        if (adsDispatcher != null)
            adsDispatcher.showBannerAds(this, startLoading);
    }

    public void hideBannerAds(boolean stopLoading) {
        if (adsDispatcher != null)
            adsDispatcher.hideBannerAds(this, stopLoading);
    }

    public boolean showFullscreenAds(boolean isPause) {
        // Returns the dispatcher's answer. Unlike the banner methods, it does not check for a null
        // dispatcher.
        return this.adsDispatcher.showFullscreenAd(this, isPause);
    }

    public void closeFullscreenAds() {
        // Acts only when the top scene is a FullscreenAdsScene; otherwise the lookup returns null.
        FullscreenAdsScene adsScene = getCurrentScene(FullscreenAdsScene.class);
        if (adsScene != null)
            adsScene.closeAdScene();
    }


    public Handler getHandler() {
        return this.handler;
    }

    /**
     * Returns the engine's top scene cast to the given class. Returns null when there is no engine
     * or scene, or when the scene is another type; a failed cast is caught and its stack trace
     * printed.
     */
    public <T extends BaseScene> T getCurrentScene(Class<T> sceneClass) {
        T result = null;
        if (this.getEngine() != null && this.getEngine().getScene() != null) {
            try {
                result = sceneClass.cast(this.getEngine().getScene());
            } catch(ClassCastException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Same as getCurrentScene, but for the top scene's child scene; returns null when there is no
     * child.
     */
    public <T extends BaseScene> T getCurrentChildScene(Class<T> sceneClass) {
        T result = null;
        if (this.getEngine() != null && this.getEngine().getScene() != null &&
            this.getEngine().getScene().getChildScene() != null) {
            try {
                result = sceneClass.cast(this.getEngine().getScene().getChildScene());
            } catch(ClassCastException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    @Override
    @SuppressLint("DefaultLocale")
    public void onRedeemAutomaticOffer(Offer offer) {
        VersionConfigurator conf = HexApp.getApp().getConfigurator();
        // Offers the configurator does not accept are ignored entirely, and the flag below is not
        // set.
        if (conf.getCommonSettings().isConfigSupportsAutoPromo(offer.getOfferReference())) {

            processFeaturesAndResources(offer.getFeatures(), offer.getResources());

            // The reference is compared in lower case, so its case in the offer does not matter.
            if (offer.getOfferReference().toLowerCase()
                    .equals("google_appgratis2015")) {
                isAppGratis20Code = true;
            }
        }
    }

    //Always returns true.
    public boolean processFeaturesAndResources(List<Feature> features, List<Resource> resources) {

        // Applies redeemed items to the stored progress. Example: resources with hints quantities
        // 5 and then 3 give moneyToAdd 5, because the loop stops at the first match. If the
        // unlimited feature is present too, the quantity is ignored and the unlimited count is
        // stored.
        int moneyToAdd = 0;
        boolean removeAds = false;
        boolean unlimitedHints = false;

        if (resources != null) {
            for(Resource res : resources) {
                // only the first hints resource is taken into account
                if (res.getReference().equals("com.dalnebex.hex.bastion.hints")) {
                    moneyToAdd += res.getQuantity();
                    break;
                }
            }
        }

        if (features != null) {
            for(Feature feature : features) {
                if (feature.getReference().equals("com.dalnebex.hex.bastion.no_ads"))
                    removeAds = true;
                else if (feature.getReference().equals("com.dalnebex.hex.bastion.unlimited_hints"))
                    unlimitedHints = true;
            }
        }

        VersionConfigurator conf = HexApp.getApp().getConfigurator();
        ProgressPrefs prefs = HexApp.getApp().getProgressPrefs();

        // Goes through the configurator's no-ads completion with null arguments, the same path as
        // a completed no-ads purchase.
        if (removeAds)
            conf.onNoAdsButtonCompleted(this, null, null, null, null, false);

        if (unlimitedHints) {
            // Both branches leave the stored hints alone when they are already unlimited.
            if (!prefs.isHintsUnlimited())
                prefs.setHintsCount(-999);
        } else if (moneyToAdd > 0)  {
            if (!prefs.isHintsUnlimited())
                prefs.changeHintsCount(moneyToAdd);
        }

        return true;
    }

    @Override
    @SuppressLint("NewApi")
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Applied only when the config enables immersive mode and the device runs KitKat or later.
        if (HexApp.getApp().getConfigurator().getCommonSettings().useImmersiveMode && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Flags are set again on every focus gain; nothing is done on focus loss.
            if (hasFocus)
                // immersive sticky fullscreen with hidden navigation and stable layout
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    @Override
    public void onConnected(Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {
        // A suspended connection is simply reconnected.
        if (googleApiClient != null)
            googleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

        // When resolution has already started, further failures are ignored until onActivityResult
        // clears the flag.
        if (!resolvingConnectProblem) {

            resolvingConnectProblem = true;

            if (connectionResult.hasResolution()) {
                try {
                    // The result comes back to onActivityResult with RC_SIGN_IN.
                    connectionResult.startResolutionForResult(this, RC_SIGN_IN);
                } catch (IntentSender.SendIntentException e) {
                    // No resolution could be started, so the flag is cleared to allow a later
                    // attempt.
                    resolvingConnectProblem = false;
                }

            } else {
                resolvingConnectProblem = false;
            }
        }
    }

    public boolean isAppGratis20Code() {
        return isAppGratis20Code;
    }

    public void setAppGratis20Code(boolean appGratis20Code) {
        isAppGratis20Code = appGratis20Code;
    }

    @Override
    protected void onCreate(Bundle pSavedInstanceState) {
        super.onCreate(pSavedInstanceState);
        VersionConfigurator conf = HexApp.getApp().getConfigurator();

        try {
            // The client is built only when the config enables Play Games and the user has not
            // declined sign-in before; onActivityResult records a decline. Any exception here is
            // swallowed, leaving the client null.
            if (conf.getSocialSettings().useGooglePlayGames &&
                    !HexApp.getApp().getSocialPrefs().getGPGSNoLogin()) {

                googleApiClient = new GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(Games.API).addScope(Games.SCOPE_GAMES)
                    .build();

                if (googleApiClient != null)
                    googleApiClient.connect();
            }
        } catch (Exception e) {
        }
        VKUIHelper.onCreate(this);
    }

    @Override
	protected void onPause() {
        // Music is paused and the ad dispatcher and app events are told before the superclass
        // pauses.
        if (HexGameManager.instance().getSoundEngine() != null)
            HexGameManager.instance().getSoundEngine().pauseMusic();
        if (adsDispatcher != null)
            adsDispatcher.onActivityPause(this);

        AppEventsLogger.deactivateApp(this);
        super.onPause();
	}

    @Override
    protected synchronized void onResume() {
        super.onResume();
        // Music resumes only once a scene exists; the ad dispatcher is told the same thing.
        if (getEngine().getScene() != null)
            HexGameManager.instance().getSoundEngine().resumeMusic();
        if (adsDispatcher != null)
            adsDispatcher.onActivityResume(this, getEngine().getScene() != null);
        VKUIHelper.onResume(this);
        handler = new Handler();

        AppEventsLogger.activateApp(this);
	}

    @Override
    protected void onStart() {
        super.onStart();

        // The unlock listener is registered before Batch.onStart, so redeemed offers reach
        // onRedeemAutomaticOffer.
        Batch.Unlock.setUnlockListener(this);
        Batch.onStart(this);

        if (HexApp.getApp().getSettingsPrefs().isFlurryEnabled() &&
            HexApp.getApp().getConfigurator().getCommonSettings().flurryAnalyticsEnabled)
            FlurryAgent.onStartSession(this);
        if (adsDispatcher != null)
            adsDispatcher.onActivityStart(this);

        // Any pending reminder alarm and every posted notification of the app are cleared while it
        // is on screen; onStop sets the alarm again.
        clearNotificationAlarm();
        if (getIntent().getBooleanExtra(NOTIFICATION_KEY, false)) {

            // Launched from a hints notification: hints are added unless unlimited, and the event
            // and resource are still recorded for statistics.
            if (getIntent().getBooleanExtra(ADD_HINTS_NOTIFICATION_KEY, false)) {
                if (!HexApp.getApp().getProgressPrefs().isHintsUnlimited())
                    HexApp.getApp().getProgressPrefs().changeHintsCount(
                            HexApp.getApp().getConfigurator().getHintsSettings().notificationHints);

                // The extras are reset on the activity's intent so a later onStart with the same
                // intent does not grant or count again.
                getIntent().putExtra(ADD_HINTS_NOTIFICATION_KEY, false);
                StatisticsManager.registerEmptyEvent(StatisticsManager.EventCategory.Game, "Notification", "Clicked.FreeHints", true);
                StatisticsManager.registerResource(StatisticsManager.ResourceItemType.Notification,
                        HexApp.getApp().getConfigurator().getHintsSettings().notificationHints, "NotificationHints");
            }

            getIntent().putExtra(NOTIFICATION_KEY, false);
            StatisticsManager.registerEmptyEvent(StatisticsManager.EventCategory.Game, "Notification", "Clicked", true);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Batch.onNewIntent(this, intent);

        // Handles a notification tapped while the activity is already running. getIntent is not
        // replaced here, so onStart still reads the earlier intent.
        if (intent.getBooleanExtra(ADD_HINTS_NOTIFICATION_KEY, false)) {
            if (!HexApp.getApp().getProgressPrefs().isHintsUnlimited()) {
                HexApp.getApp().getProgressPrefs().changeHintsCount(
                        HexApp.getApp().getConfigurator().getHintsSettings().notificationHints);
                // The extra is reset only when hints were actually added.
                intent.putExtra(ADD_HINTS_NOTIFICATION_KEY, false);

                // Whichever of the game scene or the hints dialog child scene is showing gets an
                // animated count update; the lookups return null for the others.
                GameScene gameScene = getCurrentScene(GameScene.class);
                BuyHintsScene dialogScene = getCurrentChildScene(BuyHintsScene.class);

                if (gameScene != null) {
                    gameScene.animatedUpdateHintsCountText(
                            HexApp.getApp().getConfigurator().getHintsSettings().notificationHints);
                }

                if (dialogScene != null) {
                    dialogScene.animatedUpdateHintsCountText(
                            HexApp.getApp().getConfigurator().getHintsSettings().notificationHints);
                }
            }
        }
    }

    @Override
    protected void onStop() {
        if (adsDispatcher != null)
            adsDispatcher.onActivityStop(this);

        Batch.onStop(this);

        if (HexApp.getApp().getSettingsPrefs().isFlurryEnabled() &&
            HexApp.getApp().getConfigurator().getCommonSettings().flurryAnalyticsEnabled)
            FlurryAgent.onEndSession(this);

        // Game state is saved each time the activity stops, while a game scene is on top.
        GameScene gameScene = getCurrentScene(GameScene.class);
        if (gameScene != null)
            gameScene.saveGameState();

        // The reminder is scheduled only if the user has notifications enabled.
        if (HexApp.getApp().getSettingsPrefs().isNotificationsEnabled())
            setNotificationAlarm();

        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (adsDispatcher != null)
            adsDispatcher.onActivityDestroy(this);

        Batch.onDestroy(this);
        VKUIHelper.onDestroy(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Every result goes to VK and the share manager first, whatever the request code.
        VKUIHelper.onActivityResult(this, requestCode, resultCode, data);

        HexApp.getApp().getShareManager().onActivityResult(requestCode, resultCode, data);

        // Ends the sign-in flow started in onConnectionFailed. Success reconnects; a cancel stores
        // the no-login preference, so onCreate skips Play Games from then on.
        if (requestCode == RC_SIGN_IN) {
            resolvingConnectProblem = false;
            if (resultCode == RESULT_OK) {
                if (googleApiClient != null)
                    googleApiClient.connect();
            } else if (resultCode == RESULT_CANCELED) {
                HexApp.getApp().getSocialPrefs().setGPGSNoLogin(true);
            }
        }

        // Only successful results reach the configurator, and super runs only if the configurator
        // does not handle the result. Results that are not OK never reach super.
        if (resultCode == RESULT_OK) {
            if (!HexApp.getApp().getConfigurator().resultActivity(this, requestCode, resultCode, data))
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onSetContentView() {

        // The AndEngine content view is replaced by a frame that stacks the render surface and,
        // added second so it sits on top, the ad holder.
        final FrameLayout rootFrame = new FrameLayout(this);
        final FrameLayout.LayoutParams frameLayoutParams =
            new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                                         FrameLayout.LayoutParams.MATCH_PARENT);

        this.mRenderSurfaceView = new RenderSurfaceView(this);
        mRenderSurfaceView.setRenderer(mEngine, this);

        final FrameLayout.LayoutParams surfaceViewLayoutParams = BaseGameActivity.createSurfaceViewLayoutParams();
        adHolder = new FrameLayout(this);

        //Ads banner layout params
        final FrameLayout.LayoutParams adsBannerLayoutParams =
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

        rootFrame.addView(this.mRenderSurfaceView, surfaceViewLayoutParams);
        rootFrame.addView(adHolder, adsBannerLayoutParams);

        this.setContentView(rootFrame, frameLayoutParams);
    }

    private void setNotificationAlarm() {
        AlarmManager alarmMgr = (AlarmManager)getSystemService(ALARM_SERVICE);

        // Pending intent to start our receiver
        Intent intent = new Intent(NotificationReceiver.NOTIFICATION_ACTION);
        // Same action, request code 0 and flags 0 as clearNotificationAlarm, so both resolve to
        // the same PendingIntent and cancel removes this alarm.
        PendingIntent alarmIntent = PendingIntent.getBroadcast(this, 0, intent, 0);

        // fire in 48 hours
        alarmMgr.set(AlarmManager.RTC,
                System.currentTimeMillis() + NotificationReceiver.NOTIFICATION_INTERVAL,
                alarmIntent);
    }

    private void clearNotificationAlarm() {
        AlarmManager alarmMgr = (AlarmManager)getSystemService(ALARM_SERVICE);

        // Pending intent to start our receiver
        Intent intent = new Intent(NotificationReceiver.NOTIFICATION_ACTION);
        PendingIntent alarmIntent = PendingIntent.getBroadcast(this, 0, intent, 0);

        alarmMgr.cancel(alarmIntent);

        NotificationManager notifManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Removes all of this app's notifications, not only the reminder.
        notifManager.cancelAll();
    }
}
