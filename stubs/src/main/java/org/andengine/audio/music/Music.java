// Stand-in for AndEngine's Music: a music asset whose playback is kept as state (no sound is made).
package org.andengine.audio.music;

public class Music {
    private final String mAssetPath;
    private boolean mPlaying, mLooping, mReleased;
    private float mVolume = 1;
    private int mPosition;

    Music(String pAssetPath) {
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

    public void pause() {
        assertNotReleased();
        mPlaying = false;
    }

    public void stop() {
        assertNotReleased();
        mPlaying = false;
        mPosition = 0;
    }

    public void seekTo(int pMilliseconds) {
        assertNotReleased();
        mPosition = pMilliseconds;
    }

    public int getPosition() { return mPosition; }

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

    private void assertNotReleased() {
        if (mReleased) {
            throw new IllegalStateException("Music already released: " + mAssetPath);
        }
    }
}
