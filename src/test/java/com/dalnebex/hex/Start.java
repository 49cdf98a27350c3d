package com.dalnebex.hex;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dalnebex.hex.screens.GameActivity;
import com.dalnebex.hex.screens.main.MainScene;

import org.andengine.engine.Engine;
import org.andengine.entity.IEntity;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.util.texturepack.TexturePackTextureRegion;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The start: Robolectric hosts GameActivity through its real lifecycle, with HexApp from the
 * manifest; the engine's update thread and the main looper run until the splash hands over to the
 * main menu, then the scene and its texts are printed. Run it with `mvn -q test -Dtest=Start`.
 * The tests drive the game through the same helpers.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() {
        GameActivity activity = launch().get();
        Scene scene = activity.getEngine().getScene();
        System.out.println("Scene: " + scene.getClass().getSimpleName());
        for (String text : texts(scene))
            System.out.println("  " + text);
    }

    private static GameActivity last = null;

    /** Starts the game as a launcher would and waits for the main menu. */
    public static ActivityController<GameActivity> launch() {
        if (last != null)
            last.getEngine().onDestroy(); // an earlier test's update thread
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
        last = controller.get();
        controller.windowFocusChanged(true);
        waitFor(controller.get(), MainScene.class);
        return controller;
    }

    /** Lets the main looper and the engine run until the current scene is of the given type. */
    public static <T extends Scene> T waitFor(GameActivity activity, Class<T> type) {
        for (int i = 0; i < 600; i++) {
            Scene scene = activity.getEngine().getScene();
            if (type.isInstance(scene))
                return type.cast(scene);
            settle(activity);
        }
        throw new AssertionError("no " + type.getSimpleName() + ", scene is " + activity.getEngine().getScene());
    }

    /** Runs what is due on the main looper (100 ms on its clock) and a few engine updates. */
    public static void settle(GameActivity activity) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Engine engine = activity.getEngine();
        if (engine.isRunning())
            assertTrue(engine.waitForUpdates(3, 5000));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Touches through the engine, as the render view hands them on. */
    public static void touch(GameActivity activity, float x, float y, int action) {
        activity.getEngine().onTouch(TouchEvent.obtain(x, y, action));
        settle(activity);
    }

    /** A finger's tap on the centre of an entity. */
    public static void tap(GameActivity activity, IEntity entity) {
        float[] p = centre(entity);
        touch(activity, p[0], p[1], TouchEvent.ACTION_DOWN);
        touch(activity, p[0], p[1], TouchEvent.ACTION_UP);
    }

    /** A finger's drag from one scene point to another, through a few moves. */
    public static void drag(GameActivity activity, float x1, float y1, float x2, float y2) {
        touch(activity, x1, y1, TouchEvent.ACTION_DOWN);
        for (int i = 1; i <= 4; i++)
            touch(activity, x1 + (x2 - x1) * i / 4, y1 + (y2 - y1) * i / 4, TouchEvent.ACTION_MOVE);
        touch(activity, x2, y2, TouchEvent.ACTION_UP);
    }

    /** The back key, as the activity gets it. */
    public static void back(GameActivity activity) {
        activity.onBackPressed();
        settle(activity);
    }

    /** The entities of a type in an entity tree (and in its child scenes), in tree order. */
    public static <T> List<T> find(IEntity root, Class<T> type) {
        List<T> out = new ArrayList<>();
        walk(root, type, out);
        return out;
    }

    private static <T> void walk(IEntity entity, Class<T> type, List<T> out) {
        if (type.isInstance(entity))
            out.add(type.cast(entity));
        for (int i = 0; i < entity.getChildCount(); i++)
            walk(entity.getChildByIndex(i), type, out);
        if (entity instanceof Scene && ((Scene) entity).getChildScene() != null)
            walk(((Scene) entity).getChildScene(), type, out);
    }

    /** The scene point at an entity's centre. */
    public static float[] centre(IEntity entity) {
        return entity.convertLocalCoordinatesToSceneCoordinates(entity.getWidth() / 2, entity.getHeight() / 2);
    }

    private static String source(Sprite sprite, int tile) {
        ITextureRegion region = sprite instanceof TiledSprite
                ? ((TiledSprite) sprite).getTiledTextureRegion().getTextureRegion(tile) : sprite.getTextureRegion();
        return region instanceof TexturePackTextureRegion ? ((TexturePackTextureRegion) region).getSource() : "";
    }

    /** The sheet region source of what a sprite shows now (a tiled sprite's current tile), or "". */
    public static String shows(Sprite sprite) {
        return source(sprite, sprite instanceof TiledSprite ? ((TiledSprite) sprite).getCurrentTileIndex() : 0);
    }

    /** The sprites drawn from the sheet region of that source name (a tiled sprite by its first tile), visible or not. */
    public static List<Sprite> sprites(IEntity root, String source) {
        List<Sprite> out = new ArrayList<>();
        for (Sprite sprite : find(root, Sprite.class))
            if (source(sprite, 0).equals(source))
                out.add(sprite);
        return out;
    }

    /** The first visible sprite drawn from the sheet region of that source name (e.g. "main-play.png"). */
    public static Sprite sprite(IEntity root, String source) {
        for (Sprite sprite : sprites(root, source))
            if (sprite.isVisible())
                return sprite;
        throw new AssertionError("no sprite " + source);
    }

    /** The texts shown in an entity tree (and in its child scenes). */
    public static List<String> texts(IEntity root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(IEntity entity, List<String> out) {
        if (!entity.isVisible())
            return;
        if (entity instanceof Text)
            out.add(((Text) entity).getText().toString());
        for (int i = 0; i < entity.getChildCount(); i++)
            collect(entity.getChildByIndex(i), out);
        if (entity instanceof Scene && ((Scene) entity).getChildScene() != null)
            collect(((Scene) entity).getChildScene(), out);
    }
}
