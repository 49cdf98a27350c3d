// Stand-in for AndEngine's BaseGameActivity: runs the game's creation steps and starts/stops the engine with the activity.
package org.andengine.ui.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.io.IOException;

import org.andengine.engine.Engine;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.entity.scene.Scene;
import org.andengine.opengl.font.FontManager;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.opengl.view.IRendererListener;
import org.andengine.opengl.view.RenderSurfaceView;
import org.andengine.ui.IGameInterface;

/**
 * onCreate: onCreateEngineOptions, onCreateEngine, onSetContentView. The first onResume makes the
 * RenderSurfaceView post onSurfaceCreated to the main looper; it runs onCreateResources,
 * onCreateScene (the scene is set on the engine), onPopulateScene, onGameCreated, and, if the
 * activity is resumed, onResumeGame (engine started). Later onResume/onPause start/stop the
 * engine; onDestroy ends it.
 */
public abstract class BaseGameActivity extends Activity implements IGameInterface, IRendererListener {
    private static final String TAG = "AndEngine";

    protected Engine mEngine;
    protected RenderSurfaceView mRenderSurfaceView;
    private boolean mGameCreationStarted, mGameCreated, mResumed;

    @Override
    protected void onCreate(Bundle pSavedInstanceState) {
        super.onCreate(pSavedInstanceState);
        mEngine = onCreateEngine(onCreateEngineOptions());
        applyEngineOptions(mEngine.getEngineOptions());
        onSetContentView();
    }

    @Override
    public Engine onCreateEngine(EngineOptions pEngineOptions) {
        return new Engine(pEngineOptions);
    }

    @SuppressWarnings("deprecation")
    private void applyEngineOptions(EngineOptions pOptions) {
        if (pOptions.isFullscreen()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        if (pOptions.getWakeLockOptions() != null) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        // Only PORTRAIT_FIXED sets an orientation here; AndEngine's activity also requests
        // landscape and sensor-based orientations for the other ScreenOrientation values.
        if (pOptions.getScreenOrientation() == ScreenOrientation.PORTRAIT_FIXED) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    protected void onSetContentView() {
        mRenderSurfaceView = new RenderSurfaceView(this);
        mRenderSurfaceView.setRenderer(mEngine, this);
        setContentView(mRenderSurfaceView, createSurfaceViewLayoutParams());
    }

    protected static FrameLayout.LayoutParams createSurfaceViewLayoutParams() {
        return new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT,
                Gravity.CENTER);
    }

    @Override
    protected synchronized void onResume() {
        super.onResume();
        mResumed = true;
        if (mRenderSurfaceView != null) {
            mRenderSurfaceView.onResume();
        }
        if (mGameCreated) {
            onResumeGame();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mResumed = false;
        if (mRenderSurfaceView != null) {
            mRenderSurfaceView.onPause();
        }
        if (mGameCreated) {
            onPauseGame();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mEngine.onDestroy();
        if (mGameCreated) {
            try {
                onDestroyResources();
            } catch (IOException e) {
                Log.e(TAG, "onDestroyResources failed", e);
            }
            onGameDestroyed();
        }
    }

    @Override
    public synchronized void onWindowFocusChanged(boolean pHasWindowFocus) {
        // This only passes the call on. AndEngine's activity resumes a paused, created game here
        // when focus returns, but this stub resumes it in onResume instead.
        super.onWindowFocusChanged(pHasWindowFocus);
    }

    // ---- IRendererListener

    @Override
    public synchronized void onSurfaceCreated() {
        if (mGameCreationStarted) {
            onReloadResources();
            return;
        }
        mGameCreationStarted = true;
        final OnPopulateSceneCallback populated = () -> {
            mGameCreated = true;
            onGameCreated();
            if (mResumed && !isFinishing()) {
                onResumeGame();
            }
        };
        final OnCreateSceneCallback sceneCreated = (Scene pScene) -> {
            mEngine.setScene(pScene);
            try {
                onPopulateScene(pScene, populated);
            } catch (IOException e) {
                throw failed("onPopulateScene", e);
            }
        };
        try {
            onCreateResources(() -> {
                try {
                    onCreateScene(sceneCreated);
                } catch (IOException e) {
                    throw failed("onCreateScene", e);
                }
            });
        } catch (IOException e) {
            throw failed("onCreateResources", e);
        }
    }

    private static RuntimeException failed(String pStep, IOException pCause) {
        Log.e(TAG, pStep + " failed", pCause);
        return new RuntimeException(pStep + " failed", pCause);
    }

    @Override
    public void onSurfaceChanged(int pWidth, int pHeight) {
    }

    // ---- IGameInterface defaults

    @Override public void onReloadResources() { }

    @Override public void onDestroyResources() throws IOException { }

    @Override public void onGameCreated() { }

    @Override public void onResumeGame() { mEngine.start(); }

    @Override public void onPauseGame() { mEngine.stop(); }

    @Override public void onGameDestroyed() { }

    public boolean isGameLoaded() { return mGameCreated; }

    // ---- access

    public Engine getEngine() { return mEngine; }

    public TextureManager getTextureManager() { return mEngine.getTextureManager(); }

    public FontManager getFontManager() { return mEngine.getFontManager(); }

    public VertexBufferObjectManager getVertexBufferObjectManager() { return mEngine.getVertexBufferObjectManager(); }

    public void runOnUpdateThread(Runnable pRunnable) { mEngine.runOnUpdateThread(pRunnable); }
}
