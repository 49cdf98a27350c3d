// Stand-in for AndEngine's MusicManager: keeps the music made through it.
package org.andengine.audio.music;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MusicManager {
    private final List<Music> mMusic = new CopyOnWriteArrayList<>();

    void add(Music pMusic) { mMusic.add(pMusic); }

    public List<Music> getMusic() { return mMusic; }

    public void releaseAll() {
        for (Music music : mMusic) {
            music.release();
        }
        mMusic.clear();
    }
}
