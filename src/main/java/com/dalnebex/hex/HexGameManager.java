/*
 * Holds the game-wide state shared by all scenes through one lazily created instance: screen size
 * and scale factors, the engine, texture storage, player progress, the sound engine, and the
 * current and previous scene. The activity calls initDisplay to measure the screen and mainInit to
 * create the engine-bound helpers; after that, runScene switches scenes by building a new scene
 * and setting it on the engine. mainInit also reports the first launch to a registration server on
 * a background task and records launch statistics. Scale values are ratios against an 800 by 1280
 * layout.
 */
package com.dalnebex.hex;

import android.annotation.SuppressLint;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Build;
import android.view.Display;

import com.dalnebex.hex.screens.BaseScene;
import com.dalnebex.hex.screens.GameActivity;
import com.dalnebex.hex.screens.credits.CreditsScene;
import com.dalnebex.hex.screens.finish.GameCompletedScene;
import com.dalnebex.hex.screens.game.FullscreenAdsScene;
import com.dalnebex.hex.screens.game.GameScene;
import com.dalnebex.hex.screens.levels.LevelsScene;
import com.dalnebex.hex.screens.main.MainScene;
import com.dalnebex.hex.screens.packs.PacksScene;
import com.dalnebex.hex.screens.settings.SettingsScene;
import com.dalnebex.hex.screens.splash.SplashScene;
import com.dalnebex.hex.utils.AppUtils;
import com.dalnebex.hex.utils.SoundEngine;
import com.dalnebex.hex.utils.StatisticsManager;

import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Locale;

import org.andengine.engine.Engine;
import org.andengine.entity.scene.Scene;
import org.andengine.ui.activity.BaseGameActivity;

public class HexGameManager {
    public enum ResolutionSet {
        R480_800,
        R800_1280;

        /**
         * Maps each resolution set to its folder name, "480" or "800"; the initial "800" is kept
         * only if no case matches.
         */
        public String getFolderName() {
            String res = "800";

            switch (this) {
                case R480_800:
                    res = "480";
                    break;
                case R800_1280:
                    res = "800";
                    break;
            }

            return res;
        }
    }

    public enum SceneType {
        NoScene,
        SplashScene,
        MainScene,
        PacksScene,
        LevelsScene,
        GameScene,
        FullscreenAdsScene,
        GameCompletedScene,
        CreditsScene,
        SettingsScene
    }

    /**
     * The placeholders are filled in order: platform, locale, version, build type, user id. The
     * version and the locale are URL-encoded before formatting.
     */
    private static final String SERVER_FIRST_URL = "https://studio.example/services/common/reg_start.php?"
            + "app=2"
            + "&platform=%s"
            + "&locale=%s"
            + "&ver=%s"
            + "&build=%s"
            + "&userid=%s";

    private static HexGameManager instance = null;

    /**
     * Null until initDisplay runs, which always sets R800_1280.
     */
    private ResolutionSet currentResolutionSet;

    private Engine engine = null;
    private HexGameTextureStorage textures = null;
    private PlayerProgressManager player = null;
    private SoundEngine soundEngine = null;

    private int displayWidth = 0;
    private int displayHeight = 0;
    private int displayHalfWidth = 0;
    private int displayHalfHeight = 0;
    /**
     * Ratios of the real display to the 800 by 1280 reference layout; both stay 1 until
     * initDisplay runs.
     */
    private float displayWidthScale = 1;
    private float displayHeightScale = 1;

    private SceneType previousScene = SceneType.NoScene;
    private SceneType currentScene = SceneType.NoScene;

    private HexGameManager() {

    }

    /**
     * Creates the single instance on the first call and returns that same instance afterwards.
     */
    public static HexGameManager instance() {
        if (instance == null) {
            instance = new HexGameManager();
        }

        return instance;
    }

    public ResolutionSet getResolutionSet() {
        return currentResolutionSet;
    }

    public int getDisplayWidth() {
        return displayWidth;
    }

    public int getDisplayHeight() {
        return displayHeight;
    }

    public int getDisplayHalfWidth() {
        return displayHalfWidth;
    }

    public int getDisplayHalfHeight() {
        return displayHalfHeight;
    }

    public float getDisplayWidthScale() {
        return displayWidthScale;
    }

    public float getDisplayHeightScale() {
        return displayHeightScale;
    }

    public HexGameTextureStorage getTextureStorage() {
        return textures;
    }

    public PlayerProgressManager getPlayer() {
        return player;
    }

    public SoundEngine getSoundEngine() {
        return soundEngine;
    }

    public SceneType getPreviousScene() {
        return previousScene;
    }

    public SceneType getCurrentScene() {
        return currentScene;
    }

    public static boolean isJaLocale() {
        // Compares only the language code, so any region variant such as ja_JP counts as Japanese.
        return Locale.getDefault().getLanguage().equals(Locale.JAPANESE.getLanguage());
    }

    public static boolean isKoLocale() {
        return Locale.getDefault().getLanguage().equals(Locale.KOREAN.getLanguage());
    }

    @SuppressLint("NewApi")
    public void initDisplay(BaseGameActivity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        // With immersive mode on API 19 and above, getRealSize gives the full physical size
        // including the system bar area; otherwise the size excludes the system decorations.
        if (HexApp.getApp().getConfigurator().getCommonSettings().useImmersiveMode &&
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Point pt = new Point();
            display.getRealSize(pt);
            displayWidth = pt.x;
            displayHeight = pt.y;
        } else {
            displayWidth = display.getWidth();
            displayHeight = display.getHeight();
        }

        // Halves use integer division, so a 1081 pixel width gives 540.
        displayHalfWidth = displayWidth / 2;
        displayHalfHeight = displayHeight / 2;
        // A 1080 by 1920 screen gives a width scale of 1080 / 800 = 1.35 and a height scale of
        // 1920 / 1280 = 1.5.
        displayWidthScale = displayWidth / 800.0f;
        displayHeightScale = displayHeight / 1280.0f;

        currentResolutionSet = ResolutionSet.R800_1280;

        // just in case scale is 1
        if (displayWidthScale == 1) {
            displayWidthScale += 0.00001f;
        }

        if (displayHeightScale == 1) {
            displayHeightScale += 0.00001f;
        }
    }

    /**
     * Needs the activity's engine already created, since the sound engine takes its sound and
     * music managers from it; runScene later depends on the engine stored here.
     */
    public void mainInit(BaseGameActivity activity) {
        engine = activity.getEngine();
        textures = new HexGameTextureStorage(activity);
        player = new PlayerProgressManager();
        soundEngine = new SoundEngine(activity, engine.getSoundManager(), engine.getMusicManager());

        String version = AppUtils.getAppVersionString();
        try {
            // The version goes into a URL query parameter; if encoding throws, the raw version
            // string is used.
            version = URLEncoder.encode(version, "utf-8");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Runs before the Launch event and the session are registered, so on a first launch the
        // FirstLaunch event is recorded first.
        registerFirstLaunch(version);
        StatisticsManager.registerEmptyEvent(StatisticsManager.EventCategory.Game, "Launch", true);
        StatisticsManager.registerSession();
    }

    /**
     * Builds the scene for sceneType, passing params only to the scenes that take them, and sets
     * it on the engine. NoScene, or any type that yields no scene, returns null and leaves the
     * engine and the recorded scenes unchanged.
     */
    public Scene runScene(SceneType sceneType, GameActivity activity, Object 
            ... params) {
        BaseScene newScene = null;

        if (sceneType != SceneType.NoScene) {
            switch (sceneType) {
                case SplashScene:
                    newScene = new SplashScene(activity);
                    break;
                case MainScene:
                    newScene = new MainScene(activity);
                    break;
                case PacksScene:
                    newScene = new PacksScene(activity);
                    break;
                case LevelsScene:
                    newScene = new LevelsScene(activity, params);
                    break;
                case GameScene:
                    newScene = new GameScene(activity, params);
                    break;
                case FullscreenAdsScene:
                    newScene = new FullscreenAdsScene(activity, params);
                    break;
                case GameCompletedScene:
                    newScene = new GameCompletedScene(activity, params);
                    break;
                case CreditsScene:
                    newScene = new CreditsScene(activity, params);
                    break;
                case SettingsScene:
                    newScene = new SettingsScene(activity);
                    break;
                default:
                    break;
            }

            if (newScene != null) {
                engine.setScene(newScene);

                // Previous and current are updated only after a scene is set, so getPreviousScene
                // reports the scene that was shown before this switch.
                previousScene = currentScene;
                currentScene = sceneType;
            }
        }

        return newScene;
    }

    /**
     * Runs only while the first-launch flag is set in the progress preferences.
     */
    private void registerFirstLaunch(final String versionString) {
        if (HexApp.getApp().getProgressPrefs().isFirstLaunch()) {
            AsyncTask<Void, Void, Void> firstLaunchTask =
                    new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected Void doInBackground(Void... params) {
                            try {
                                // Opening the connection's input stream sends the request; the
                                // stream is closed at once and the response body is ignored. Any
                                // failure, including network errors, is only printed.
                                URL serverUrl = new URL(String.format(
                                        SERVER_FIRST_URL,
                                        HexApp.getApp().getConfigurator().getCommonSettings().platformId,
                                        URLEncoder.encode(Locale.getDefault().toString(), "utf-8"),
                                        versionString,
                                        HexApp.getApp().getConfigurator().getBuildType().toString(),
                                        HexApp.getApp().getProgressPrefs().getUserId()
                                ));
                                URLConnection connection = serverUrl.openConnection();
                                if (connection.getInputStream() != null) {
                                    connection.getInputStream().close();
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                            return null;
                        }
                    };
            AppUtils.runTask(firstLaunchTask);

            // The flag is cleared right after the task is queued, without waiting for the request,
            // so registration is attempted once even if it fails.
            HexApp.getApp().getProgressPrefs().setFirstLaunch(false);

            StatisticsManager.registerEmptyEvent(StatisticsManager.EventCategory.Game, "FirstLaunch", false);
            // Records the starting hint grant from the hints settings as a resource under the
            // Start item type.
            StatisticsManager.registerResource(StatisticsManager.ResourceItemType.Start,
                    HexApp.getApp().getConfigurator().getHintsSettings().startHints, "StartHints");
        }
    }
}
