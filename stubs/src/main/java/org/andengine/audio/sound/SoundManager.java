// Stand-in for AndEngine's SoundManager: keeps the sounds made through it.
package org.andengine.audio.sound;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SoundManager {
    private final List<Sound> mSounds = new CopyOnWriteArrayList<>();

    void add(Sound pSound) { mSounds.add(pSound); }

    public List<Sound> getSounds() { return mSounds; }

    public void releaseAll() {
        for (Sound sound : mSounds) {
            sound.release();
        }
        mSounds.clear();
    }
}
