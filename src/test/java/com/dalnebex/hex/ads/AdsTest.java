/*
 * Robolectric tests of the game's ads: when the bottom banner shows or hides, how banner images
 * are fetched from a server list, the full-screen ad screen between levels, and the new-discovery
 * promotion. Each test launches the activity, drives it through the `Start` touch helpers and the
 * level, store and solving helpers of `HintsAndStoreTest`, then checks the AndEngine scene graph
 * or the Android view tree. The banner test relies on the app's shared `ProgressPrefs`, which it
 * sets between steps. The download test starts a local `HttpServer` and must point the
 * configurator's banner URLs at it before `launch()`.
 */
package com.dalnebex.hex.ads;

import static com.dalnebex.hex.Start.*;
import static com.dalnebex.hex.config.payments.HintsAndStoreTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.dalnebex.hex.HexApp;
import com.dalnebex.hex.R;
import com.dalnebex.hex.config.VersionConfigurator;
import com.dalnebex.hex.screens.GameActivity;
import com.dalnebex.hex.screens.game.FullscreenAdsScene;
import com.dalnebex.hex.screens.game.GameScene;
import com.dalnebex.hex.screens.game.LevelCompletedScene;
import com.dalnebex.hex.screens.levels.LevelsScene;
import com.dalnebex.hex.screens.packs.PacksScene;
import com.dalnebex.hex.screens.popups.NewDiscoveryPopupDialog;
import com.dalnebex.hex.utils.prefs.ProgressPrefs;
import com.google.android.gms.ads.AdView;
import com.sun.net.httpserver.HttpServer;

import org.andengine.engine.Engine;
import org.andengine.entity.IEntity;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @Test
    public void theGameShowsItsBannerAndPauseStoreCompletionAndTutorialHideIt() {
        GameActivity activity = launch().get();
        HexApp.getApp().getProgressPrefs().setHintsCount(0);
        GameScene game = openLevel(activity, "1-1");
        assertEquals(View.GONE, banner(activity).getVisibility()); // the tutorial
        // Back closes the tutorial over level 1-1; only then does the banner become visible.
        back(activity);
        assertEquals(View.VISIBLE, banner(activity).getVisibility());

        // The pause button opens a child scene, and its play button returns to the game.
        tap(activity, sprite(game, "game-pause.png"));
        assertEquals(View.GONE, banner(activity).getVisibility());
        tap(activity, sprite(game.getChildScene(), "game-play.png"));
        assertEquals(View.VISIBLE, banner(activity).getVisibility());

        // Hints are set to 100 while the store covers the game, before the test leaves it.
        tap(activity, sprite(game, "common-store.png"));
        assertEquals(View.GONE, banner(activity).getVisibility());
        HexApp.getApp().getProgressPrefs().setHintsCount(100);
        back(activity);
        assertEquals(View.VISIBLE, banner(activity).getVisibility());

        // `solveWithHints` keeps tapping hints until the level-completed scene opens over the
        // game.
        LevelCompletedScene completed = solveWithHints(activity, game);
        assertEquals(View.GONE, banner(activity).getVisibility());
        // Completion stops the banner's loading; the next level starts it again.
        assertTrue(((AdView) banner(activity)).paused);
        tap(activity, sprite(completed, "game-next.png"));
        // Waits until the engine shows a `GameScene` other than the completed one, that is, the
        // next level.
        await(activity, () -> activity.getEngine().getScene() instanceof GameScene && activity.getEngine().getScene() != game);
        assertFalse(((AdView) banner(activity)).paused);
    }

    @Test
    public void bannerImagesNotOnDiskAreDownloadedAndACutOneIsNotKept() throws Exception {
        // Three banner images: `a.png` is already on disk with one byte, `b.png` should be
        // downloaded whole, and `c.png` is cut off mid-transfer.
        File kept = new File(HexApp.getApp().getFilesDir(), "a.png");
        File fetched = new File(kept.getParentFile(), "b.png");
        File cut = new File(kept.getParentFile(), "c.png");
        Files.write(kept.toPath(), new byte[] {1});
        CountDownLatch cutSent = new CountDownLatch(1);
        // Port 0 lets the system choose a free port, which is read back below; backlog 0 takes the
        // system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The request path without its leading slash is the file name: `banner_config` gets
            // the three-image JSON list, and any image gets the two bytes {2, 3}.
            String name = exchange.getRequestURI().getPath().substring(1);
            byte[] body = name.equals("banner_config")
                    ? "{'enabled':true,'image':['a.png','b.png','c.png'],'link':['x','y','z']}".getBytes() : new byte[] {2, 3};
            // A response length of 0 makes the server send chunked data with no fixed end, so
            // throwing before `close()` leaves `c.png` unfinished.
            exchange.sendResponseHeaders(200, name.equals("c.png") ? 0 : body.length);
            exchange.getResponseBody().write(body);
            exchange.getResponseBody().flush();
            if (name.equals("c.png")) {
                // Polls up to 100 × 50 ms = 5 s until the app has created `c.png`, so a partial
                // file exists before the connection drops.
                for (int i = 0; i < 100 && !cut.exists(); i++)
                    sleep(50);
                cutSent.countDown();
                // The server drops the connection before the last chunk, as a network does mid-image.
                throw new IllegalStateException("connection lost");
            }
            // For complete answers, `close()` ends the exchange and the body.
            exchange.close();
        });
        server.start();
        try {
            VersionConfigurator.RecomendationSettings settings = HexApp.getApp().getConfigurator().getRecomendationSettings();
            // The `%s` template is filled with a file name; both URLs are set on the configurator
            // before `launch()`, aimed at this server's port.
            settings.bannerServerConfigUrlTemplate = "http://127.0.0.1:" + server.getAddress().getPort() + "/%s";
            settings.bannerServerConfigUrl = String.format(settings.bannerServerConfigUrlTemplate, "banner_config");
            launch();
            // Fails if `c.png` is not served within 10 s.
            assertTrue(cutSent.await(10, TimeUnit.SECONDS));
            // Polls up to 5 s for the cut file to be deleted.
            for (int i = 0; i < 100 && cut.exists(); i++)
                sleep(50);
            assertArrayEquals(new byte[] {2, 3}, Files.readAllBytes(fetched.toPath()));
            assertFalse(cut.exists());
        } finally {
            // Stops the server with no delay, in `finally` so the port is freed even when an
            // assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void nextAfterALevelOfTheServerListShowsTheAdScreenThenTheNextLevel() {
        GameActivity activity = launch().get();
        ProgressPrefs progress = HexApp.getApp().getProgressPrefs();
        // Completes levels 1-1 to 1-9 with 3 stars each, so level 1-10 can be opened from the
        // levels screen.
        for (int i = 1; i < 10; i++)
            progress.setLevelCompleted("1-" + i, 3);
        // The test relies on the server config's `fsln` list holding "1-10"; otherwise no ad
        // screen is expected.
        assertTrue(HexApp.getApp().getAdPrefs().getServerConfig().getFsln().contains("1-10"));
        LevelCompletedScene completed = solveWithHints(activity, openLevel(activity, "1-10"));

        // the finger's up, and the scene it opens before the looper runs the ad networks' answers
        Sprite next = sprite(completed, "game-next.png");
        // The centre of the next button, in scene coordinates, for the raw touches below.
        float[] p = next.convertLocalCoordinatesToSceneCoordinates(next.getWidth() / 2, next.getHeight() / 2);
        touch(activity, p[0], p[1], TouchEvent.ACTION_DOWN);
        Engine engine = activity.getEngine();
        engine.onTouch(TouchEvent.obtain(p[0], p[1], TouchEvent.ACTION_UP));
        // Gives the engine up to 5 s for three updates, so the scene the touch opened is in place.
        assertTrue(engine.waitForUpdates(3, 5000));
        Scene ad = engine.getScene();
        assertTrue(ad instanceof FullscreenAdsScene);
        List<String> texts = texts(ad);
        assertTrue(texts.contains(activity.getString(R.string.common_loadingAd)));
        // Besides the loading text, one text reads exactly "6" or "7".
        assertTrue(texts.stream().anyMatch(t -> t.matches("[67]")));

        // After the ad screen, the game moves on to level 1-11.
        GameScene nextLevel = waitFor(activity, GameScene.class);
        assertEquals("1-11", nextLevel.getLevelStartInfo().getLevelTitle());
    }

    @Test
    public void theNewDiscoveryPromotionShowsOnTheMainMenuPacksAndLevelsUntilFollowed() {
        // The promotion is switched on in the stored server config before launch, so the main menu
        // opens with its popup.
        ServerConfig config = ServerConfig.defaultConfig();
        config.setPromo(true);
        HexApp.getApp().getAdPrefs().setServerConfig(config);
        GameActivity activity = launch().get();
        Scene main = activity.getEngine().getScene();
        assertTrue(main.getChildScene() instanceof NewDiscoveryPopupDialog);
        assertTrue(texts(main).contains(activity.getString(R.string.banner_newGameMessageBonus)));
        // The dialog's second button is "Later"; it closes the popup with no other child scene
        // left.
        tap(activity, sprites(main.getChildScene(), "common-dialog-btn.png").get(1)); // Later
        assertNull(main.getChildScene());

        tap(activity, sprite(main, "main-play.png"));
        PacksScene packs = waitFor(activity, PacksScene.class);
        assertTrue(texts(packs).contains(activity.getString(R.string.banner_newGameTitle)));
        // The locked yellow pack opens the same promotion popup instead of its levels.
        tap(activity, sprite(packs, "packs-yellow-pack-locked.png"));
        assertTrue(packs.getChildScene() instanceof NewDiscoveryPopupDialog);
        back(activity);

        tap(activity, sprite(packs, "packs-blue-pack.png"));
        LevelsScene levels = waitFor(activity, LevelsScene.class);
        assertTrue(texts(levels).contains(activity.getString(R.string.banner_newGame1)));
        // At one z-index the banner's background is drawn first, under its texts.
        List<IEntity> order = find(levels, IEntity.class);
        Text title = find(levels, Text.class).stream().filter(t -> activity.getString(R.string.banner_newGame1).contentEquals(t.getText())).findFirst().get();
        // In `find`'s order the banner background comes before its title text.
        assertTrue(order.indexOf(sprite(levels, "levels-banner-back.png")) < order.indexOf(title));
        // The bottom sprite opens a dialog whose first button is "Try now"; it records the click
        // and starts a market intent.
        tap(activity, sprite(levels, "common-bottom.png"));
        tap(activity, sprite(levels.getChildScene(), "common-dialog-btn.png")); // Try now
        assertTrue(HexApp.getApp().getProgressPrefs().isNDClicked());
        assertEquals(Uri.parse("market://details?id=com.dalnebex.hex.nd"), shadowOf(activity).getNextStartedActivity().getData());

        back(activity);
        tap(activity, sprite(waitFor(activity, PacksScene.class), "packs-blue-pack.png"));
        // Once the promotion has been followed, the levels banner no longer shows its text.
        assertFalse(texts(waitFor(activity, LevelsScene.class)).contains(activity.getString(R.string.banner_newGame1)));
    }

    /** A real pause, for the threads of the server and of the download. */
    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // An interrupt becomes an `AssertionError`, so the test fails instead of going on with
            // a shorter wait.
            throw new AssertionError(e);
        }
    }

    /** The banner view in the activity's ad holder. */
    private static View banner(GameActivity activity) {
        // The content view's first child is the activity's root; its second child holds the banner
        // as its first child.
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        View ad = ((ViewGroup) root.getChildAt(1)).getChildAt(0);
        // A layout change fails here, not as a `ClassCastException` in the casts to `AdView`.
        assertTrue(ad instanceof AdView);
        return ad;
    }
}
