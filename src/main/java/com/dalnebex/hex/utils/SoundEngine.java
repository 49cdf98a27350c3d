/*
 * Loads the game's short sound effects and two looping background tracks from assets, and plays
 * them according to the user's settings. The constructor reads the music setting, registers a
 * preference listener, builds the sound map, and then loads each track. A track that fails to load
 * stays null and is skipped later. startMusic picks a track and records it in currentMusic, which
 * resumeMusic, pauseMusic and stopMusic then act on, and each of these clears currentMusic when
 * music is off. Sound effects check the sound setting on every call, while music follows the
 * cached musicEnabled flag, which the listener updates.
 */
package com.dalnebex.hex.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalnebex.hex.HexApp;
import com.dalnebex.hex.utils.prefs.SettingsPrefs;

import java.io.IOException;
import java.util.EnumMap;
import java.util.Random;

import org.andengine.audio.music.Music;
import org.andengine.audio.music.MusicFactory;
import org.andengine.audio.music.MusicManager;
import org.andengine.audio.sound.Sound;
import org.andengine.audio.sound.SoundFactory;
import org.andengine.audio.sound.SoundManager;

public class SoundEngine {

	/**
	 * Both volumes are applied once at load time: music is set to 0.3 against the effects' full
	 * volume of 1.
	 */
	private static final float MUSIC_VOLUME = 0.3f;
	private static final float SOUND_VOLUME = 1f;

	public static enum SoundType {
		ButtonClick,
		ButtonSwitch,
		LevelSelect,
		HexDrag,
		HintUse,
		HintBuy,
		LevelCompleted;
		/**
		 * Maps each sound to its asset file, and ButtonSwitch, LevelSelect and HexDrag share one
		 * file. A null result would make initSounds skip that type.
		 */
		String getFileName() {
			String fileName = null;
			switch (this) {
			case ButtonClick:
				fileName = "button-click.mp3";
				break;
			case ButtonSwitch:
				fileName = "hex-drag.mp3";
				break;
			case LevelSelect:
				fileName = "hex-drag.mp3";
				break;
			case HexDrag:
				fileName = "hex-drag.mp3";
				break;
			case HintUse:
				fileName = "hint-use.mp3";
				break;
			case HintBuy:
				fileName = "hint-buy.mp3";
				break;
			case LevelCompleted:
				fileName = "level-completed.mp3";
				break;
			default:
				break;
			}
			return fileName;
		}

	}

	/**
	 * Holds only the sounds that loaded, which is why playSound checks containsKey before playing.
	 */
	private EnumMap<SoundType, Sound> soundsMap;
	/**
	 * Cached copy of the music setting, changed only by the constructor and prefsListener and
	 * checked by every music method.
	 */
	private boolean musicEnabled = true;
	private Music bgMusic1 = null;
	private Music bgMusic2 = null;
	/**
	 * Track chosen by the last startMusic call, or null when none is active; resume, pause and
	 * stop act only on it.
	 */
	private Music currentMusic = null;

	public SoundEngine(Context context, SoundManager soundManager, MusicManager musicManager) {
		SettingsPrefs sp = HexApp.getApp().getSettingsPrefs();
		musicEnabled = sp.isMusicEnabled();
		// With the listener registered, toggling the music setting starts or stops playback while
		// this engine exists.
		sp.setListener(prefsListener);

		initSounds(context, soundManager);

		// Each track loads in its own try, so one missing asset still leaves the other usable.
		try {
			bgMusic1 = MusicFactory.createMusicFromAsset(musicManager, context, "background.mp3");
			bgMusic1.setVolume(MUSIC_VOLUME);
			bgMusic1.setLooping(true);
		} catch (IOException e) {
			e.printStackTrace();
			bgMusic1 = null;
		}
		try {
			bgMusic2 = MusicFactory.createMusicFromAsset(musicManager, context, "background2.mp3");
			bgMusic2.setVolume(MUSIC_VOLUME);
			bgMusic2.setLooping(true);
		} catch (IOException e) {
			e.printStackTrace();
			bgMusic2 = null;
		}
	}

	public void playSound(SoundType st) {
		playSound(st, false);
	}

	/**
	 * force plays the sound even when sound is off in settings, but a type whose asset failed to
	 * load stays silent. Playback errors are printed and swallowed, so a sound never throws into
	 * the caller.
	 */
	public void playSound(SoundType st, boolean force) {
		if ((HexApp.getApp().getSettingsPrefs().isSoundEnabled() || force) && soundsMap.containsKey(st)) {
			try {
				soundsMap.get(st).play();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Chooses among the tracks that loaded. With both present, each has a one in two chance. With
	 * neither, nothing is started and currentMusic keeps its previous value.
	 */
	public void startMusic() {
		if (bgMusic1 == null) {
			if (bgMusic2 != null) {
				startMusic(bgMusic2);
			}
		} else {
			if (bgMusic2 == null) {
				startMusic(bgMusic1);
			} else {
				startMusic(new Random().nextInt(2) == 0 ? bgMusic1 : bgMusic2);
			}
		}
	}

	/**
	 * Records the given track as current, but does not restart it if it is already playing. When
	 * music is off or the track is null, currentMusic is cleared, so later resume calls do
	 * nothing.
	 */
	public void startMusic(Music selectedMusic) {
		currentMusic = selectedMusic;
		if (musicEnabled && (currentMusic != null)) {
			try {
				if (!currentMusic.isPlaying()) {
					currentMusic.play();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} else {
			currentMusic = null;
		}
	}

	public void resumeMusic() {
		if (musicEnabled && (currentMusic != null)) {
			try {
				if (!currentMusic.isPlaying()) {
					currentMusic.resume();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} else {
			// Once music is disabled, no old track can be resumed; startMusic has to pick one
			// again.
			currentMusic = null;
		}
	}

	public void pauseMusic() {
		if (musicEnabled && (currentMusic != null)) {
			try {
				if (currentMusic.isPlaying()) {
					currentMusic.pause();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} else {
			currentMusic = null;
		}
	}

	/**
	 * Rewinds by pausing and seeking to zero, so the same Music object can be played again.
	 * currentMusic is cleared only when the track was playing, so a paused track stays current.
	 */
	public void stopMusic() {
		if (musicEnabled && (currentMusic != null)) {
			try {
				if (currentMusic.isPlaying()) {
					currentMusic.pause();
					currentMusic.seekTo(0);
					currentMusic = null;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} else {
			currentMusic = null;
		}
	}

	/**
	 * Each load failure is printed and that type is left out of soundsMap, so playSound later
	 * ignores it.
	 */
	private void initSounds(Context context, SoundManager soundManager) {
		soundsMap = new EnumMap<SoundType, Sound>(SoundType.class);
		for (SoundType val : SoundType.values()) {
			String fn = val.getFileName();
			if (fn != null) {
				Sound newSound = null;
				try {
					newSound = SoundFactory.createSoundFromAsset(soundManager, context, fn);
					newSound.setVolume(SOUND_VOLUME);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				if (newSound != null) {
					soundsMap.put(val, newSound);
				}
			}
		}
	}

	private SharedPreferences.OnSharedPreferenceChangeListener prefsListener = new SharedPreferences.OnSharedPreferenceChangeListener() {

		@Override
		public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
			// Only the "music" key is handled, and the new value is read from SettingsPrefs rather
			// than from the passed SharedPreferences.
			if (key.equals("music")) {
				boolean newState = HexApp.getApp().getSettingsPrefs().isMusicEnabled();
				if (newState) {
					musicEnabled = true;
					startMusic();
				} else {
					// stopMusic must run while musicEnabled is still true, because with the flag
					// false it only clears currentMusic and leaves the track playing.
					stopMusic();
					musicEnabled = false;
				}
			}
		}
	};
}
