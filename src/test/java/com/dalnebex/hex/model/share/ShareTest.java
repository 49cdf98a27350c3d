/*
 * Tests for sharing from three places: the level-completed screen, the game-completed screen and
 * the hint store. They use the Start helpers and the HintsAndStoreTest helpers to open, solve and
 * shop. ShareApi.nextResult and TwitterApiClient.nextFailure are static switches set just before a
 * share so that the next post fails. The share helper opens the popup, checks its "share via"
 * text, taps one network's button and settles.
 */
package com.dalnebex.hex.model.share;

import static com.dalnebex.hex.Start.*;
import static com.dalnebex.hex.config.payments.HintsAndStoreTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.dalnebex.hex.HexApp;
import com.dalnebex.hex.HexGameManager;
import com.dalnebex.hex.R;
import com.dalnebex.hex.config.payments.BuyHintsScene;
import com.dalnebex.hex.model.level.LevelListItemInfo;
import com.dalnebex.hex.model.level.PacksInfoManager;
import com.dalnebex.hex.screens.GameActivity;
import com.dalnebex.hex.screens.finish.GameCompletedScene;
import com.dalnebex.hex.screens.game.LevelCompletedScene;
import com.dalnebex.hex.screens.packs.PacksScene;
import com.dalnebex.hex.screens.popups.ErrorRequestPopup;
import com.dalnebex.hex.screens.popups.SharePopup;
import com.dalnebex.hex.utils.prefs.ProgressPrefs;
import com.facebook.share.ShareApi;
import com.twitter.sdk.android.core.TwitterApiClient;
import com.twitter.sdk.android.core.TwitterException;

import org.andengine.entity.scene.Scene;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    @Test
    public void levelCompletedSharesThankOnSuccessAndShowTheErrorOnAFailedPost() {
        GameActivity activity = launch().get();
        // Level "1-2" is opened and solved with hints to reach the level-completed scene.
        LevelCompletedScene completed = solveWithHints(activity, openLevel(activity, "1-2"));
        share(activity, completed, "game-finish-share.png", "common-share-fb.png");
        assertTrue(texts(completed.getChildScene()).contains(activity.getString(R.string.common_shared_nonReward)));
        // Back closes the result popup, so the next share starts again from the completed scene.
        back(activity);

        // This makes the next Facebook post fail, which must lead to the error popup instead of
        // the thank-you text.
        ShareApi.nextResult = ShareApi.Outcome.ERROR;
        share(activity, completed, "game-finish-share.png", "common-share-fb.png");
        assertTrue(completed.getChildScene() instanceof ErrorRequestPopup);
        back(activity);

        // A TwitterException queued here makes the next Twitter post fail in the same way.
        TwitterApiClient.nextFailure = new TwitterException("down");
        share(activity, completed, "game-finish-share.png", "common-share-tw.png");
        assertTrue(completed.getChildScene() instanceof ErrorRequestPopup);
    }

    @Test
    public void gameCompletedSharesThroughVK() {
        GameActivity activity = launch().get();
        ProgressPrefs progress = HexApp.getApp().getProgressPrefs();
        HexGameManager.instance().getPlayer().loadLevelsList(activity);
        List<LevelListItemInfo> last = PacksInfoManager.PackType.Advanced.getLevels();
        // Every level of every pack is marked done with 3 stars, then the last Advanced level is
        // reset to 0. Solving it therefore finishes the game.
        for (PacksInfoManager.PackType pack : PacksInfoManager.PackType.values())
            for (LevelListItemInfo level : pack.getLevels())
                progress.setLevelCompleted(level.getTitle(), 3);
        String title = last.get(last.size() - 1).getTitle();
        progress.setLevelCompleted(title, 0);
        // The list is reloaded so it reflects the progress written just above.
        HexGameManager.instance().getPlayer().reloadLevelsList(activity);

        solveWithHints(activity, openLevel(activity, title));
        // After the final level, going back is expected to lead to the game-completed scene.
        back(activity);
        GameCompletedScene finish = waitFor(activity, GameCompletedScene.class);
        share(activity, finish, "main-share.png", "common-share-vk.png");
        assertTrue(texts(finish.getChildScene()).contains(activity.getString(R.string.common_shared_nonReward)));
    }

    @Test
    public void theStoreSharesForAHintOnceADay() {
        GameActivity activity = launch().get();
        ProgressPrefs progress = HexApp.getApp().getProgressPrefs();
        // Starting from zero hints lets the reward be checked as exactly one.
        progress.setHintsCount(0);
        // A fake Google+ activity with a SEND text/plain filter is registered, so the share intent
        // has somewhere to resolve.
        ComponentName plus = new ComponentName("com.google.android.apps.plus", "Share");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(plus);
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            // addDataType throws a checked exception, which is rethrown as an AssertionError to
            // fail the test.
            send.addDataType("text/plain");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new AssertionError(e);
        }
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(plus, send);

        tap(activity, sprite(activity.getEngine().getScene(), "main-play.png"));
        PacksScene packs = waitFor(activity, PacksScene.class);
        BuyHintsScene store = openStore(activity, packs, "common-store.png");
        assertTrue(texts(store).contains(activity.getString(R.string.common_share)));
        // Per the next assertion, tapping sector 300 of the store opens the share popup.
        tapSector(activity, 300);
        assertTrue(store.getChildScene() instanceof SharePopup);
        tap(activity, sprite(store.getChildScene(), "common-share-gp.png"));
        // The intent started for a result is answered with RESULT_OK, as if the post went through,
        // which triggers the hint reward.
        Intent post = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(post, Activity.RESULT_OK, null);
        settle(activity);
        assertEquals(1, progress.getHintsCount());
        assertTrue(texts(packs).contains(activity.getString(R.string.common_shared_reward, 1)));

        // Hints are reset and the store is reopened the same day: it must show the come-tomorrow
        // text and no share offer.
        progress.setHintsCount(0);
        back(activity);
        store = openStore(activity, packs, "common-store.png");
        assertTrue(texts(store).contains(activity.getString(R.string.common_comeTommorow)));
        assertFalse(texts(store).contains(activity.getString(R.string.common_share)));
    }

    /** Opens the share popup with the scene's share button and taps a network's button on it. */
    private static void share(GameActivity activity, Scene scene, String shareButton, String network) {
        tap(activity, sprite(scene, shareButton));
        assertTrue(scene.getChildScene() instanceof SharePopup);
        assertTrue(texts(scene.getChildScene()).contains(activity.getString(R.string.common_shareVia)));
        tap(activity, sprite(scene.getChildScene(), network));
        settle(activity);
    }
}
