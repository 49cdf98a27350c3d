/*
 * Reads and writes per-player game progress in a caller-supplied SharedPreferences: first launch
 * date, a generated user id, hint counts and timestamps, purchase and completion counters,
 * per-level flags and a saved game. Every setter commits its own edit immediately. Counters are
 * changed by reading the current value and writing it back plus one or plus the given change.
 * Per-level and per-pack entries join a fixed prefix with the level id (after
 * UpdateUtils.titleNew2Old) or with the pack number, so many levels share one preferences object.
 * Public key constants let listeners and getPrefs callers match the same entries.
 */
package com.dalnebex.hex.utils.prefs;

import android.content.SharedPreferences;

import com.dalnebex.hex.HexApp;
import com.dalnebex.hex.utils.UpdateUtils;

import java.util.Date;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

// класс для получения информации об игровом процессе
public class ProgressPrefs {

    public static final String FIRST_LAUNCH = "first_launch";
    public static final String FIRST_LAUNCH_DATE = "first_launch_date";
    public static final String SESSION_LEVELS_KEY = "session_levels";
    public static final String SESSION_LAST_TIME_KEY = "session_last_time";

    public static final String USER_ID = "user_id";
    public static final String PACK_FIRST_OPEN_KEY = "pack_first_open";

    public static final String LEVEL_COMPLETED_KEY = "level_completed_";
    private static final String LEVEL_RATED_KEY = "level_rated_";
    private static final String LEVEL_VISIBLE_KEY = "level_visible_";

    private static final String GAME_COMPLETED_KEY = "game_completed_";
    private static final String GAME_RATED_KEY = "game_rated";

    public static final String HINTS_KEY = "hints";
    private static final String HINTS_USED_KEY = "hints_used";
    private static final String FREE_HINT_USED_KEY = "free_hint_used";
    private static final String SHARE_HINT_USED_KEY = "share_hint_used";
    private static final String FREE_HINT_USED_COUNT_KEY = "free_hint_used_count";
    private static final String SHARE_HINT_USED_COUNT_KEY = "share_hint_used_count";

    public static final String PURCHASE_COUNT_KEY = "purchase_count";
    private static final String UNLIM_LEVELS_COMPLETED_KEY = "unlim_levels_completed"; // количество пройденных уровней

    private static final String GAME_SAVED_STATE_KEY = "game_saved_state"; // сохранённое состояние игры
    private static final String GAME_SAVED_FILE_KEY = "game_saved_file"; // имя файла сохранённой игры

    private static final String GAME_ND_BANNER_CLICKED_KEY = "game_nd_clicked"; // кликнул ли пользователь на баннер

    private static final String VERSION_CODE_KEY = "version_code"; // сохраненная версия приложения

    private SharedPreferences preferences = null;

    public ProgressPrefs(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    /**
     * Exposes the backing preferences, so callers can read or listen to the public keys above
     * directly, bypassing these accessors.
     */
    public SharedPreferences getPrefs() {
        return this.preferences;
    }

    public int getVersionCode() {
        // A value of 0 means no version has been saved yet.
        return preferences.getInt(VERSION_CODE_KEY, 0);
    }

    public void setVersionCode(int newVersion) {
        preferences.edit().putInt(VERSION_CODE_KEY, newVersion).commit();
    }

    public boolean isFirstLaunch() {
        // Reads true until setFirstLaunch(false) is stored.
        return preferences.getBoolean(FIRST_LAUNCH, true);
    }

    public long getFirstLaunchDate() {
        return preferences.getLong(FIRST_LAUNCH_DATE, -1);
    }

    public int getDaysFromFirstLaunch() {
        // Returns -1 when no date is stored; otherwise the elapsed milliseconds are truncated to
        // whole days, so 36 hours after the first launch gives 1.
        return (getFirstLaunchDate() == -1) ? -1 : (int) TimeUnit.DAYS.convert((new Date().getTime() - getFirstLaunchDate()), TimeUnit.MILLISECONDS);
    }

    public void setFirstLaunch(boolean value) {
        preferences.edit().putBoolean(FIRST_LAUNCH, value).commit();
        // The date is recorded only when the flag is cleared and no date exists yet, so it keeps
        // the first such moment; setting the flag back to true leaves the date in place.
        if (!value) {
            if (getFirstLaunchDate() == -1)
                preferences.edit().putLong(FIRST_LAUNCH_DATE, new Date().getTime()).commit();
        }
    }

    public String getUserId() {
        // On the first call a random UUID is generated and committed; later calls return that same
        // stored string.
        if (preferences.getString(USER_ID, null) == null) {
            preferences.edit().putString(USER_ID, UUID.randomUUID().toString()).commit();
        }

        return preferences.getString(USER_ID, null);
    }

    // первый ли раз пользователь открыл паку
    public boolean isPackFirstOpen(int levelPack) {
        // The key is the prefix plus the pack number, so pack 3 uses pack_first_open3; packs with
        // nothing stored read true.
        return preferences.getBoolean(PACK_FIRST_OPEN_KEY + levelPack, true);
    }

    public void setPackFirstOpen(int levelPack, boolean newValue) {
        preferences.edit().putBoolean(PACK_FIRST_OPEN_KEY + levelPack, newValue).commit();
    }

    public boolean isHintsUnlimited() {
        // Exactly -999 counts as unlimited; any other value, including other negatives, is an
        // ordinary count.
        return getHintsCount() == -999;
    }

    public int getHintsCount() {
        // Until a count is stored, the default is read from the app configurator's hint settings
        // on each call.
        return preferences.getInt(HINTS_KEY, HexApp.getApp().getConfigurator().getHintsSettings().startHints);
    }

    public void setHintsCount(int count) {
        preferences.edit().putInt(HINTS_KEY, count).commit();
    }

    public void changeHintsCount(int change) {
        // Adds change to the current value, which may still be the configured default; with a
        // default of 3 and a change of -1, the value 2 is stored and the default no longer
        // applies.
        setHintsCount(getHintsCount() + change);
    }

    public int getHintsUsed() {
        return preferences.getInt(HINTS_USED_KEY, 0);
    }

    public void setHintsUsed(int count) {
        preferences.edit().putInt(HINTS_USED_KEY, count).commit();
    }

    public void changeHintsUsed(int change) {
        setHintsUsed(getHintsUsed() + change);
    }

    // когда была использована бесплатная подсказка
    public long getFreeHintUsedDate() {
        // A value of -1 means no free hint has been used yet; otherwise this is whatever long the
        // caller passed to the setter.
        long result = preferences.getLong(FREE_HINT_USED_KEY, -1);
        return result;
    }

    public void setFreeHintUsedDate(long currentDate) {
        preferences.edit().putLong(FREE_HINT_USED_KEY, currentDate).commit();
    }

    // когда была использована бесплатная подсказка за шаринг
    public long getShareUsedDate() {
        // Returns -1 until a share date is saved.
        return preferences.getLong(SHARE_HINT_USED_KEY, -1);
    }

    public void setShareUsedDate(long currentDate) {
        preferences.edit().putLong(SHARE_HINT_USED_KEY, currentDate).commit();
    }

    // сколько раз была использована бесплатная подсказка
    public int getFreeHintUsedCount() {
        return preferences.getInt(FREE_HINT_USED_COUNT_KEY, 0);
    }

    public void setFreeHintUsedCount(int count) {
        preferences.edit().putInt(FREE_HINT_USED_COUNT_KEY, count).commit();
    }

    // сколько раз была использована подсказка за шаринг
    public int getShareHintUsedCount() {
        return preferences.getInt(SHARE_HINT_USED_COUNT_KEY, 0);
    }

    public void setShareHintUsedCount(int count) {
        preferences.edit().putInt(SHARE_HINT_USED_COUNT_KEY, count).commit();
    }

    public int getPurchaseCount() {
        int result = preferences.getInt(PURCHASE_COUNT_KEY, 0);
        return result;
    }

    public void setPurchaseCount(int newValue) {
        preferences.edit().putInt(PURCHASE_COUNT_KEY, newValue).commit();
    }

    public int getUnlimLevelsCompleted() {
        return preferences.getInt(UNLIM_LEVELS_COMPLETED_KEY, 0);
    }

    public void increaseUnlimLevelsCompleted() {
        // Reads the count and commits it plus one; the count is 0 before the first call, so the
        // first increase stores 1.
        preferences.edit().putInt(UNLIM_LEVELS_COMPLETED_KEY, getUnlimLevelsCompleted() + 1).commit();
    }

    // количество сыгранных уровней за сессию
    public int getSessionLevels() {
        return preferences.getInt(SESSION_LEVELS_KEY, 0);
    }

    public void increaseSessionLevels() {
        // This is the same read-then-write increment as increaseUnlimLevelsCompleted;
        // clearSessionLevels resets it to 0.
        preferences.edit().putInt(SESSION_LEVELS_KEY, getSessionLevels() + 1).commit();
    }

    public void clearSessionLevels() {
        preferences.edit().putInt(SESSION_LEVELS_KEY, 0).commit();
    }

    // время последней сессии
    public long getSessionLastTime() {
        // Returns -1 until setSessionLastTimeCurrent has stored a time.
        return preferences.getLong(SESSION_LAST_TIME_KEY, -1);
    }

    public void setSessionLastTimeCurrent() {
        // Stores the current time as milliseconds since the epoch, the same unit that
        // getDaysFromFirstLaunch works with.
        preferences.edit().putLong(SESSION_LAST_TIME_KEY, (new Date()).getTime()).commit();
    }

    // уровень пройден? (сколько на нем было собрано звездочек)
    public int isLevelCompleted(String levelId) {
        // Returns 0 for a level with no stored value. The id is converted by
        // UpdateUtils.titleNew2Old before being appended, so ids that convert to the same string
        // share one entry.
        return preferences.getInt(LEVEL_COMPLETED_KEY + UpdateUtils.titleNew2Old(levelId), 0);
    }

    public void setLevelCompleted(String levelId, int value) {
        preferences.edit().putInt(LEVEL_COMPLETED_KEY + UpdateUtils.titleNew2Old(levelId), value).commit();
    }

    public boolean isLastLevelCompleted() {
        // True only when the fixed id 2-111 has a stored value above 0.
        return (isLevelCompleted("2-111") > 0);
    }

    // уровень оценен? (оценивался ли он пользователем)
    public boolean isLevelRated(String levelId) {
        return preferences.getBoolean(LEVEL_RATED_KEY + UpdateUtils.titleNew2Old(levelId), false);
    }

    public void setLevelRated(String levelId) {
        // The one-argument overloads here and below store true.
        setLevelRated(levelId, true);
    }

    public void setLevelRated(String levelId, boolean value) {
        preferences.edit().putBoolean(LEVEL_RATED_KEY + UpdateUtils.titleNew2Old(levelId), value).commit();
    }

    // уровень уже показывался пользователю?
    public boolean isLevelVisible(String levelId) {
        return preferences.getBoolean(LEVEL_VISIBLE_KEY + UpdateUtils.titleNew2Old(levelId), false);
    }

    public void setLevelVisible(String levelId) {
        setLevelVisible(levelId, true);
    }

    public void setLevelVisible(String levelId, boolean value) {
        preferences.edit().putBoolean(LEVEL_VISIBLE_KEY + UpdateUtils.titleNew2Old(levelId), value).commit();
    }

    public boolean isGameCompleted(String levelId) {
        // Unlike GAME_RATED_KEY, which is a single flag for the whole game, this flag is stored
        // per converted level id.
        return preferences.getBoolean(GAME_COMPLETED_KEY + UpdateUtils.titleNew2Old(levelId), false);
    }

    public void setGameCompleted(String levelId) {
        setGameCompleted(levelId, true);
    }

    public void setGameCompleted(String levelId, boolean value) {
        preferences.edit().putBoolean(GAME_COMPLETED_KEY + UpdateUtils.titleNew2Old(levelId), value).commit();
    }

    public boolean isGameRated() {
        return preferences.getBoolean(GAME_RATED_KEY, false);
    }

    public void setGameRated(boolean value) {
        preferences.edit().putBoolean(GAME_RATED_KEY, value).commit();
    }

    public String getGameSavedState() {
        // Returns null when no state has been saved.
        return preferences.getString(GAME_SAVED_STATE_KEY, null);
    }

    public void setGameSavedState(String value) {
        preferences.edit().putString(GAME_SAVED_STATE_KEY, value).commit();
    }

    public String getGameSavedFile() {
        // Holds only a file name; the file itself is not touched here.
        return preferences.getString(GAME_SAVED_FILE_KEY, null);
    }

    public void setGameSavedFile(String fileName) {
        preferences.edit().putString(GAME_SAVED_FILE_KEY, fileName).commit();
    }

    public boolean isNDClicked() {
        return preferences.getBoolean(GAME_ND_BANNER_CLICKED_KEY, false);
    }

    public void setNDClicked(boolean value) {
        preferences.edit().putBoolean(GAME_ND_BANNER_CLICKED_KEY, value).commit();
    }

    public void setListener(SharedPreferences.OnSharedPreferenceChangeListener new_listener) {
        // A null listener is ignored.
        if (new_listener != null)
            preferences.registerOnSharedPreferenceChangeListener(new_listener);
    }

    public void removeListener(SharedPreferences.OnSharedPreferenceChangeListener new_listener) {
        if (new_listener != null)
            preferences.unregisterOnSharedPreferenceChangeListener(new_listener);
    }

}
