// Stand-in for AndEngine's AudioOptions: whether the engine makes sound and music managers.
package org.andengine.engine.options;

public class AudioOptions {
    private boolean mNeedsSound, mNeedsMusic;

    public AudioOptions setNeedsSound(boolean pNeedsSound) {
        mNeedsSound = pNeedsSound;
        return this;
    }

    public AudioOptions setNeedsMusic(boolean pNeedsMusic) {
        mNeedsMusic = pNeedsMusic;
        return this;
    }

    public boolean needsSound() { return mNeedsSound; }

    public boolean needsMusic() { return mNeedsMusic; }
}
