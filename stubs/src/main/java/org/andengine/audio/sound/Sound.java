// Stand-in for AndEngine's Sound: a sound asset whose playback is kept as state (no sound is made).
package org.andengine.audio.sound;

import org.andengine.audio.BaseAudioEntity;

public class Sound extends BaseAudioEntity {
    private int mPlayCount;

    Sound(String pAssetPath) {
        super(pAssetPath);
    }

    @Override
    public void play() {
        super.play();
        mPlayCount++;
    }

    /** How many times play() was called. */
    public int getPlayCount() { return mPlayCount; }
}
