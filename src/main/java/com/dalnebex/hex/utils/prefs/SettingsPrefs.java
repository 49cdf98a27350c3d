/*
 * Stores the user's on/off settings as booleans in a caller-supplied SharedPreferences. Each
 * getter reads its key with a fixed default, and each setter commits immediately. The key
 * constants are public so that change listeners registered through setListener can tell which
 * setting changed.
 */
package com.dalnebex.hex.utils.prefs;

import android.content.SharedPreferences;

public class SettingsPrefs {
    public static final String SOUND_KEY = "sound";

    public static final String MUSIC_KEY = "music";

    public static final String NOTIFICATIONS_KEY = "notifications";

    public static final String SYNC_KEY = "sync";

    public static final String FLURRY_KEY = "flurry";

    private SharedPreferences preferences = null;

    public SettingsPrefs(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    // включен ли звук
    public boolean isSoundEnabled() {
        // Sound, music, notifications and sync all default to true until a value is stored.
        return preferences.getBoolean(SettingsPrefs.SOUND_KEY, true);
    }

    public void setSoundEnabled(boolean value) {
        // commit() writes synchronously, so the value is on disk when the setter returns; its
        // boolean result is not checked.
        preferences.edit().putBoolean(SettingsPrefs.SOUND_KEY, value).commit();
    }

    // включена ли музыка
    public boolean isMusicEnabled() {
        return preferences.getBoolean(SettingsPrefs.MUSIC_KEY, true);
    }

    public void setMusicEnabled(boolean value) {
        preferences.edit().putBoolean(SettingsPrefs.MUSIC_KEY, value).commit();
    }

    public boolean isNotificationsEnabled() {
        return preferences.getBoolean(SettingsPrefs.NOTIFICATIONS_KEY, true);
    }

    public void setNotificationsEnabled(boolean value) {
        preferences.edit().putBoolean(SettingsPrefs.NOTIFICATIONS_KEY, value).commit();
    }

    // разрешена ли синхронизация
    public boolean isSyncEnabled() {
        return preferences.getBoolean(SettingsPrefs.SYNC_KEY, true);
    }

    public void setSyncEnabled(boolean value) {
        preferences.edit().putBoolean(SettingsPrefs.SYNC_KEY, value).commit();
    }

    public boolean isFlurryEnabled() {
        // Unlike the other flags, this one defaults to false.
        return preferences.getBoolean(SettingsPrefs.FLURRY_KEY, false);
    }

    public void setFlurryEnabled(boolean value) {
        preferences.edit().putBoolean(SettingsPrefs.FLURRY_KEY, value).commit();
    }

    public void setListener(SharedPreferences.OnSharedPreferenceChangeListener new_listener) {
        // A null listener is ignored rather than registered.
        if (new_listener != null)
            preferences.registerOnSharedPreferenceChangeListener(new_listener);
    }

    public void removeListener(SharedPreferences.OnSharedPreferenceChangeListener new_listener) {
        if (new_listener != null)
            preferences.unregisterOnSharedPreferenceChangeListener(new_listener);
    }

}
