// Stand-in for AndEngine's Sound: a sound asset whose playback is kept as state (no sound is made).
package org.andengine.audio.sound;

public class Sound {
    private final String mAssetPath;
    private boolean mPlaying, mLooping, mReleased;
    private float mVolume = 1;
    private int mPlayCount;

    Sound(String pAssetPath) {
        mAssetPath = pAssetPath;
    }

    public String getAssetPath() { return mAssetPath; }

    public void play() {
        assertNotReleased();
        mPlaying = true;
        mPlayCount++;
    }

    public void stop() { mPlaying = false; }

    public void pause() { mPlaying = false; }

    public void resume() {
        assertNotReleased();
        mPlaying = true;
    }

    /** Whether the last play() was not stopped or paused since. */
    public boolean isPlaying() { return mPlaying; }

    /** How many times play() was called. */
    public int getPlayCount() { return mPlayCount; }

    public boolean isLooping() { return mLooping; }

    public void setLooping(boolean pLooping) { mLooping = pLooping; }

    public float getVolume() { return mVolume; }

    public void setVolume(float pVolume) { mVolume = pVolume; }

    public void release() {
        mPlaying = false;
        mReleased = true;
    }

    public boolean isReleased() { return mReleased; }

    private void assertNotReleased() {
        if (mReleased) {
            throw new IllegalStateException("Sound already released: " + mAssetPath);
        }
    }
}
