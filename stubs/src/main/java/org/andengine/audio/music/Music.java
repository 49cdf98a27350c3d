// Stand-in for AndEngine's Music: a music asset whose playback is kept as state (no sound is made).
package org.andengine.audio.music;

import org.andengine.audio.BaseAudioEntity;

public class Music extends BaseAudioEntity {
    private int mPosition;

    Music(String pAssetPath) {
        super(pAssetPath);
    }

    @Override
    public void stop() {
        super.stop();
        mPosition = 0;
    }

    public void seekTo(int pMilliseconds) {
        assertNotReleased();
        mPosition = pMilliseconds;
    }

    public int getPosition() { return mPosition; }
}
