// Stand-in for AndEngine's BaseAudioEntity: an audio asset whose playback is kept as state (no sound is made).
package org.andengine.audio;

public abstract class BaseAudioEntity {
    private final String mAssetPath;
    private boolean mPlaying, mLooping, mReleased;
    private float mVolume = 1;

    protected BaseAudioEntity(String pAssetPath) {
        mAssetPath = pAssetPath;
    }

    public String getAssetPath() { return mAssetPath; }

    public void play() {
        assertNotReleased();
        mPlaying = true;
    }

    public void resume() {
        assertNotReleased();
        mPlaying = true;
    }

    public void pause() { mPlaying = false; }

    public void stop() { mPlaying = false; }

    /** Whether the last play() or resume() was not stopped or paused since. */
    public boolean isPlaying() { return mPlaying; }

    public boolean isLooping() { return mLooping; }

    public void setLooping(boolean pLooping) { mLooping = pLooping; }

    public float getVolume() { return mVolume; }

    public void setVolume(float pVolume) { mVolume = pVolume; }

    public void release() {
        mPlaying = false;
        mReleased = true;
    }

    public boolean isReleased() { return mReleased; }

    protected void assertNotReleased() {
        if (mReleased) {
            throw new IllegalStateException("Audio already released: " + mAssetPath);
        }
    }
}
