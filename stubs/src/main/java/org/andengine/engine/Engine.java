// Stand-in for AndEngine's Engine: owns the managers and an update thread that feeds touches, posted work and time to the scene.
package org.andengine.engine;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.util.concurrent.ConcurrentLinkedQueue;

import org.andengine.audio.music.MusicManager;
import org.andengine.audio.sound.SoundManager;
import org.andengine.engine.camera.Camera;
import org.andengine.engine.options.EngineOptions;
import org.andengine.entity.scene.Scene;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.font.FontManager;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * Each update (on the update thread while started, or a direct {@link #onUpdate(float)} call) first
 * runs what was queued before it began, in arrival order: runnables and touches (a touch is handed
 * to the current scene), then calls {@code scene.onUpdate(seconds)}. Updates never overlap.
 */
public class Engine implements View.OnTouchListener {
    private static final String TAG = "AndEngine";

    private final EngineOptions mEngineOptions;
    private final Camera mCamera;
    private final TextureManager mTextureManager = new TextureManager();
    private final FontManager mFontManager = new FontManager();
    private final VertexBufferObjectManager mVertexBufferObjectManager = new VertexBufferObjectManager();
    private final SoundManager mSoundManager;
    private final MusicManager mMusicManager;
    private volatile Scene mScene;

    // Posted work and touches, in the order they arrived.
    private final ConcurrentLinkedQueue<Runnable> mRunnables = new ConcurrentLinkedQueue<>();
    private final Object mUpdateLock = new Object();
    private final Object mStateLock = new Object();
    /** Pacing of the update thread; without a display's vsync the plain engine runs at 60 updates a second. */
    protected long mFrameLengthNanos = 1_000_000_000L / 60;
    private Thread mUpdateThread;
    private boolean mRunning, mDestroyed;
    private Throwable mUpdateThreadError;
    private long mUpdateCount;
    private float mSecondsElapsedTotal;

    public Engine(EngineOptions pEngineOptions) {
        mEngineOptions = pEngineOptions;
        mCamera = pEngineOptions.getCamera();
        mSoundManager = pEngineOptions.getAudioOptions().needsSound() ? new SoundManager() : null;
        mMusicManager = pEngineOptions.getAudioOptions().needsMusic() ? new MusicManager() : null;
    }

    public EngineOptions getEngineOptions() { return mEngineOptions; }

    public Camera getCamera() { return mCamera; }

    public TextureManager getTextureManager() { return mTextureManager; }

    public FontManager getFontManager() { return mFontManager; }

    public VertexBufferObjectManager getVertexBufferObjectManager() { return mVertexBufferObjectManager; }

    public SoundManager getSoundManager() {
        if (mSoundManager == null) {
            throw new IllegalStateException("To enable the SoundManager, check the EngineOptions!");
        }
        return mSoundManager;
    }

    public MusicManager getMusicManager() {
        if (mMusicManager == null) {
            throw new IllegalStateException("To enable the MusicManager, check the EngineOptions!");
        }
        return mMusicManager;
    }

    public Scene getScene() { return mScene; }

    public void setScene(Scene pScene) { mScene = pScene; }

    public float getSecondsElapsedTotal() { return mSecondsElapsedTotal; }

    /** Runs pRunnable on the update thread at the start of the next update. */
    public void runOnUpdateThread(Runnable pRunnable) { mRunnables.add(pRunnable); }

    // ---- touch

    /** Host entry: queue a touch in scene coordinates; the next update hands it to the current scene. */
    public boolean onTouch(TouchEvent pSceneTouchEvent) {
        mRunnables.add(() -> onTouchEvent(pSceneTouchEvent));
        return true;
    }

    /** Touch listener of the render view: maps view pixels (y down) through the camera to scene coordinates (y up). */
    @Override
    public boolean onTouch(View pView, MotionEvent pMotionEvent) {
        final int action = pMotionEvent.getActionMasked();
        if (action > TouchEvent.ACTION_OUTSIDE) {
            return true; // secondary pointers are ignored
        }
        final float viewWidth = pView.getWidth() > 0 ? pView.getWidth() : mCamera.getWidth();
        final float viewHeight = pView.getHeight() > 0 ? pView.getHeight() : mCamera.getHeight();
        final float x = mCamera.getXMin() + pMotionEvent.getX() / viewWidth * mCamera.getWidth();
        final float y = mCamera.getYMin() + (1 - pMotionEvent.getY() / viewHeight) * mCamera.getHeight();
        return onTouch(TouchEvent.obtain(x, y, action, pMotionEvent.getPointerId(0)));
    }

    /** Called on the update thread for each queued touch. */
    protected boolean onTouchEvent(TouchEvent pSceneTouchEvent) {
        final Scene scene = mScene;
        return scene != null && scene.onSceneTouchEvent(pSceneTouchEvent);
    }

    // ---- update

    /** One update; a test may call it directly (it waits for a running update to end first). */
    public void onUpdate(float pSecondsElapsed) {
        synchronized (mUpdateLock) {
            mSecondsElapsedTotal += pSecondsElapsed;
            for (int n = mRunnables.size(); n > 0; n--) {
                final Runnable runnable = mRunnables.poll();
                if (runnable == null) {
                    break;
                }
                runnable.run();
            }
            final Scene scene = mScene;
            if (scene != null) {
                scene.onUpdate(pSecondsElapsed);
            }
        }
        synchronized (mStateLock) {
            mUpdateCount++;
            mStateLock.notifyAll();
        }
    }

    public void start() {
        synchronized (mStateLock) {
            if (mDestroyed || mRunning || mUpdateThreadError != null) {
                return;
            }
            mRunning = true;
            if (mUpdateThread == null) {
                mUpdateThread = new Thread(this::runUpdateThread, "UpdateThread");
                mUpdateThread.setDaemon(true);
                mUpdateThread.start();
            }
            mStateLock.notifyAll();
        }
    }

    public void stop() {
        synchronized (mStateLock) {
            mRunning = false;
        }
    }

    public boolean isRunning() {
        synchronized (mStateLock) {
            return mRunning;
        }
    }

    /** Ends the update thread for good and releases the audio. */
    public void onDestroy() {
        final Thread thread;
        synchronized (mStateLock) {
            mDestroyed = true;
            mRunning = false;
            thread = mUpdateThread;
            mStateLock.notifyAll();
        }
        if (thread != null && thread != Thread.currentThread()) {
            thread.interrupt();
        }
        if (mSoundManager != null) {
            mSoundManager.releaseAll();
        }
        if (mMusicManager != null) {
            mMusicManager.releaseAll();
        }
    }

    /** The exception that ended the update thread, or null. */
    public Throwable getUpdateThreadError() {
        synchronized (mStateLock) {
            return mUpdateThreadError;
        }
    }

    /**
     * Blocks until pCount more updates have completed (from any thread); false on timeout. Throws
     * IllegalStateException if the update thread died of an exception.
     */
    public boolean waitForUpdates(int pCount, long pTimeoutMillis) {
        final long deadline = System.currentTimeMillis() + pTimeoutMillis;
        synchronized (mStateLock) {
            final long target = mUpdateCount + pCount;
            while (mUpdateCount < target) {
                if (mUpdateThreadError != null) {
                    throw new IllegalStateException("The update thread failed", mUpdateThreadError);
                }
                final long left = deadline - System.currentTimeMillis();
                if (left <= 0) {
                    return false;
                }
                try {
                    mStateLock.wait(left);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return false;
                }
            }
            return true;
        }
    }

    private void runUpdateThread() {
        long last = 0;
        try {
            while (true) {
                synchronized (mStateLock) {
                    while (!mRunning && !mDestroyed) {
                        mStateLock.wait();
                        last = 0;
                    }
                    if (mDestroyed) {
                        return;
                    }
                }
                final long start = System.nanoTime();
                final long elapsed = last == 0 ? mFrameLengthNanos : start - last;
                last = start;
                onUpdate(elapsed / 1_000_000_000f);
                final long sleep = mFrameLengthNanos - (System.nanoTime() - start);
                if (sleep > 0) {
                    Thread.sleep(sleep / 1_000_000, (int) (sleep % 1_000_000));
                }
            }
        } catch (InterruptedException e) {
            // destroyed
        } catch (Throwable t) {
            Log.e(TAG, "The update thread failed", t);
            synchronized (mStateLock) {
                mUpdateThreadError = t;
                mRunning = false;
                mStateLock.notifyAll();
            }
        }
    }
}
