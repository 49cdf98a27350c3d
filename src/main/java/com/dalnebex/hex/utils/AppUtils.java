/*
 * Static helpers used across the app: reading the installed version, checking whether a package is
 * installed, running AsyncTasks on the thread pool, MD5 hashing and showing the popup that
 * promotes the new game. The popup helper logs a "Showed" event on every call. When the player
 * taps "Try now", it logs a "Clicked" event, records the click in the progress prefs and then
 * opens the store page. Both events are tagged with the scene the popup came from.
 */
package com.dalnebex.hex.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.dalnebex.hex.HexApp;
import com.dalnebex.hex.HexGameManager;
import com.dalnebex.hex.HexGameTextureStorage;
import com.dalnebex.hex.R;
import com.dalnebex.hex.screens.BaseScene;
import com.dalnebex.hex.screens.GameActivity;
import com.dalnebex.hex.screens.popups.NewDiscoveryPopupDialog;
import com.dalnebex.hex.screens.popups.PopupDialog;

import org.andengine.entity.sprite.ButtonSprite;

import java.security.MessageDigest;
import java.util.Collections;

public class AppUtils {

    /**
     * The promoted game's package. The store URI below is built from it when the class loads.
     */
    private static final String ND_PACKAGE = "com.dalnebex.hex.nd";
    private static final String ND_STORE_URI = "market://details?id=" + ND_PACKAGE;

    /**
     * The versionName of the installed app, or "" when it can't be read.
     */
    public static String getAppVersionString() {
        try {
            Context context = HexApp.getApp();
            // getPackageInfo throws for an unknown package name, and versionName itself may be
            // null; both cases end in the empty string.
            String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return version == null ? "" : version;
        } catch (Exception ex) {
            ex.printStackTrace();
            return "";
        }
    }

    /**
     * Unlike getAppVersionString, this lets NameNotFoundException reach the caller instead of
     * catching it.
     */
    public static int getAppVersionCode(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
    }

    /**
     * Runs on the thread pool, so several tasks may run at once.
     */
    public static void runTask(AsyncTask<Void, Void, Void> task) {
        // An AsyncTask can be executed only once, so passing a task that has already started
        // throws IllegalStateException.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // Only whether the lookup succeeds matters. Any exception, not just an unknown
            // package, reads as not installed.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Lowercase hex digest of the UTF-8 bytes, or "" if MD5 is unavailable.
     */
    public static String md5(String s) {
        try {
            // A null s throws NullPointerException inside the try and so also gives "". A
            // successful digest is 16 bytes, which gives 32 hex characters.
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // The mask turns a negative byte into 0..255, so -1 prints as "ff" instead of
                // being sign-extended, and %02x pads 10 to "0a".
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception ex) {
            ex.printStackTrace();
            return "";
        }
    }

    public static void showNewDiscoveryPopup(GameActivity activity, HexGameTextureStorage textures,
                                             BaseScene parentScene, HexGameManager.SceneType from) {
        // Shows the same popup, with no extra action on close.
        showNewDiscoveryPopup(activity, textures, parentScene, from, null);
    }

    /**
     * "Try now" marks the promo clicked and opens the store page of the new game; onClose, if
     * given, runs whenever the popup closes (either button, back or a touch outside). A null
     * parent falls back to the activity's current child scene or scene.
     */
    public static void showNewDiscoveryPopup(final GameActivity activity, HexGameTextureStorage textures,
                                             BaseScene parentScene, final HexGameManager.SceneType from,
                                             final ButtonSprite.OnClickListener onClose) {
        // Looks first at the child scene, then at the scene; if both are null, null is passed on
        // to show.
        if (parentScene == null) {
            parentScene = activity.getCurrentChildScene(BaseScene.class);
        }
        if (parentScene == null) {
            parentScene = activity.getCurrentScene(BaseScene.class);
        }

        // Wraps onClose so every button and the back key can call it without a null check. Without
        // an onClose, closing the popup does nothing more here.
        final ButtonSprite.OnClickListener closeListener = new ButtonSprite.OnClickListener() {
            @Override
            public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                if (onClose != null) {
                    onClose.onClick(pButtonSprite, pTouchAreaLocalX, pTouchAreaLocalY);
                }
            }
        };

        NewDiscoveryPopupDialog popup = new NewDiscoveryPopupDialog(activity)
                .setTitle(activity.getString(R.string.banner_newGameTitle))
                .setImage(textures.getBannerIconSprite())
                .setBonus(true);
        popup.setButtonMode(PopupDialog.ButtonsMode.TwoButtons)
                .setMessage(activity.getString(R.string.banner_newGameMessage))
                .setLeftText(activity.getString(R.string.util_tryNow))
                .setLeftYellowText(true)
                .setLeftListener(new ButtonSprite.OnClickListener() {
                    @Override
                    public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                        HexApp.getApp().getProgressPrefs().setNDClicked(true);
                        StatisticsManager.registerEvent(StatisticsManager.EventCategory.Game, "NewDiscovery", "Clicked",
                                Collections.singletonMap("From", String.valueOf(from)), true);
                        NetworkUtils.openExternalUri(activity, ND_STORE_URI);
                        // The close action runs last, after the click is stored, logged and the
                        // store is opened, so onClose sees the click already recorded.
                        closeListener.onClick(pButtonSprite, pTouchAreaLocalX, pTouchAreaLocalY);
                    }
                })
                .setRightText(activity.getString(R.string.util_later))
                .setRightListener(closeListener)
                .setBackListener(closeListener)
                .show(parentScene);

        // Logged once per call, right after show, whether or not the player then taps anything.
        StatisticsManager.registerEvent(StatisticsManager.EventCategory.Game, "NewDiscovery", "Showed",
                Collections.singletonMap("From", String.valueOf(from)), true);
    }
}
