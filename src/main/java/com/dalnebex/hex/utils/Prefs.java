/*
 * Wraps Android SharedPreferences with typed getters and setters for settings, ad choices, hint
 * counters, per-level progress and saved game data. Each setter writes one key and commits
 * synchronously. Each getter returns a fixed default when its key is absent. The two ad config
 * objects are stored as JSON through Gson, using only fields marked with @Expose, and are cached
 * in memory after the first read or any write. Per-level and per-game values are stored under a
 * prefix followed by the name.
 */
package com.dalnebex.hex.utils;

import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dalnebex.hex.ads.BannerConfig;
import com.dalnebex.hex.ads.ServerConfig;
import com.dalnebex.hex.config.VersionConfigurator;
import com.dalnebex.hex.config.VersionConfigurator.AppBuildType;

import java.util.Date;

public class Prefs { 
	public static final String FIRST_LAUNCH = "first_launch";
	public static final String FIRST_LAUNCH_DATE = "first_launch_date";
	public static final String SOUND_KEY = "sound";
	public static final String MUSIC_KEY = "music";
	public static final String NOTIFICATIONS_KEY = "notifications";
	
	/**
	 * Ad network ids stored by the ad-type setters; banner and full-screen default to ADMOB_ID and
	 * video defaults to ADCOLONY_ID.
	 */
	public static final int ADMOB_ID = 1;
	public static final int HEYZAP_ID = 2;
	public static final int CHARTBOOST_ID = 3;
	public static final int ADCOLONY_ID = 5;
	
	private static final String NO_ADS_KEY = "no_ads";
	private static final String BUILD_TYPE_KEY = "build_type";
	private static final String VERSION_CODE_KEY = "version_code";
	private static final String VIDEO_AD_KEY = "video_ad";
	private static final String BANNER_AD_KEY = "banner_ad";
	private static final String FS_AD_KEY = "fs_ad";
	private static final String HINTS_KEY = "hints";
	private static final String HINTS_USED_KEY = "hints_used";
	private static final String PACKS_BOUGHT_KEY = "packs_bought";
	private static final String FREE_HINT_USED_KEY = "free_hint_used";
	private static final String SHARE_HINT_USED_KEY = "share_hint_used";
	/**
	 * Prefixes for per-item keys: level_completed_ plus "7" gives the key level_completed_7.
	 */
	private static final String LEVEL_COMPLETED_KEY = "level_completed_";
	private static final String LEVEL_RATED_KEY = "level_rated_";
	private static final String LEVEL_VISIBLE_KEY = "level_visible_";
	private static final String GAME_COMPLETED_KEY = "game_completed_";
	private static final String GAME_RATED_KEY = "game_rated";
	private static final String GAME_SAVED_STATE_KEY = "game_saved_state";
	private static final String GAME_SAVED_FILE_KEY = "game_saved_file";
	
	private static final String SERVER_CONFIG_KEY = "config";
	private static final String BANNER_CONFIG_KEY = "banner_config";
	
	private SharedPreferences preferences = null;
	/**
	 * Cached configs; null means not yet loaded or set.
	 */
	private ServerConfig serverConfig = null;
	private BannerConfig bannerConfig = null;
	
	public Prefs(SharedPreferences pref) {
		preferences = pref;
	}
	
	/**
	 * Loads lazily. When no JSON is stored, it uses ServerConfig.defaultConfig() without saving
	 * it. The cached result is returned afterwards, so writes made through another Prefs instance
	 * are not seen.
	 */
	public ServerConfig getServerConfig() {
		if(serverConfig == null) {
			// The getter and setter build Gson the same way, so the same @Expose fields
			// round-trip.
			Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().serializeNulls().create();
			String stringConfig = preferences.getString(SERVER_CONFIG_KEY, null);
			if(stringConfig == null) {
				serverConfig = ServerConfig.defaultConfig();
			} else {
				// Gson throws JsonSyntaxException when the stored string is malformed JSON.
				serverConfig = gson.fromJson(stringConfig, ServerConfig.class);
			}
		}
		return serverConfig;
	}
	
	/**
	 * The cache is updated before the write, so getServerConfig returns v at once. commit blocks
	 * until the write finishes, and its result is ignored.
	 */
	public void setServerConfig(ServerConfig v) {
		serverConfig = v;
		Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().serializeNulls().create();
		String stringConfig = gson.toJson(v);
		preferences.edit().putString(SERVER_CONFIG_KEY, stringConfig).commit();
	}
	
	/**
	 * Same lazy load and caching as getServerConfig, with BannerConfig.defaultConfig() as the
	 * fallback.
	 */
	public BannerConfig getBannerConfig() {
		if(bannerConfig == null) {
			Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().serializeNulls().create();
			String stringConfig = preferences.getString(BANNER_CONFIG_KEY, null);
			if(stringConfig == null) {
				bannerConfig = BannerConfig.defaultConfig();
			} else {
				bannerConfig = gson.fromJson(stringConfig, BannerConfig.class);
			}
		}
		return bannerConfig;
	}
	
	public void setBannerConfig(BannerConfig v) {
		bannerConfig = v;
		Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().serializeNulls().create();
		String stringConfig = gson.toJson(v);
		preferences.edit().putString(BANNER_CONFIG_KEY, stringConfig).commit();
	}
	
	public AppBuildType getBuildType() {
		// Stored as an enum ordinal, so reordering AppBuildType changes what stored values mean,
		// and an ordinal beyond values() throws ArrayIndexOutOfBoundsException.
		return AppBuildType.values()[preferences.getInt(BUILD_TYPE_KEY, AppBuildType.NoType.ordinal())];
	}
	
	public void setBuildType(AppBuildType v) {
		preferences.edit().putInt(BUILD_TYPE_KEY, v.ordinal()).commit();
	}
	
	public int getVersionCode() {
		return preferences.getInt(VERSION_CODE_KEY, 0);
	}
	
	public void setVersionCode(int v) {
		preferences.edit().putInt(VERSION_CODE_KEY, v).commit();
	}
	
	public boolean isFirstLaunch() {
		// Reads true until setFirstLaunch(false) has been called.
		return preferences.getBoolean(FIRST_LAUNCH, true);
	}
	
	public long getFirstLaunchDate() {
		// -1 means no date has been recorded yet.
		return preferences.getLong(FIRST_LAUNCH_DATE, -1);
	}
	
	/**
	 * The date is stamped only the first time first is false and no date exists. Later calls,
	 * including setting true again, keep or leave the original timestamp. The flag and the date
	 * are two separate commits.
	 */
	public void setFirstLaunch(boolean first) {
		preferences.edit().putBoolean(FIRST_LAUNCH, first).commit();
		if(!first && getFirstLaunchDate() == -1) {
			preferences.edit().putLong(FIRST_LAUNCH_DATE, new Date().getTime()).commit();
		}
	}
	
	public boolean isSoundEnabled() {
		return preferences.getBoolean(SOUND_KEY, true);
	}
	
	public void setSoundEnabled(boolean enabled) {
		preferences.edit().putBoolean(SOUND_KEY, enabled).commit();
	}
	
	public boolean isMusicEnabled() {
		return preferences.getBoolean(MUSIC_KEY, true);
	}
	
	public void setMusicEnabled(boolean enabled) {
		preferences.edit().putBoolean(MUSIC_KEY, enabled).commit();
	}
	
	public boolean isNotificationsEnabled() {
		return preferences.getBoolean(NOTIFICATIONS_KEY, true);
	}
	
	public void setNotificationsEnabled(boolean enabled) {
		preferences.edit().putBoolean(NOTIFICATIONS_KEY, enabled).commit();
	}
	
	public boolean isNoAdsEnabled() {
		return preferences.getBoolean(NO_ADS_KEY, false);
	}
	
	public void setNoAdsEnabled(boolean enabled) {
		preferences.edit().putBoolean(NO_ADS_KEY, enabled).commit();
	}
	
	public int getCurrentBannerAdType() {
		return preferences.getInt(BANNER_AD_KEY, ADMOB_ID);
	}
	
	public void setCurrentBannerAdType(int id) {
		preferences.edit().putInt(BANNER_AD_KEY, id).commit();
	}
	
	public int getCurrentFSAdType() {
		return preferences.getInt(FS_AD_KEY, ADMOB_ID);
	}
	
	public void setCurrentFSAdType(int id) {
		preferences.edit().putInt(FS_AD_KEY, id).commit();
	}
	
	public int getCurrentVideoAdType() {
		return preferences.getInt(VIDEO_AD_KEY, ADCOLONY_ID);
	}
	
	public void setCurrentVideoAdType(int id) {
		preferences.edit().putInt(VIDEO_AD_KEY, id).commit();
	}
	
	public int getHintsCount() {
		// When the key is absent, the default comes from a newly created configurator on each
		// call.
		return preferences.getInt(HINTS_KEY, VersionConfigurator.createConfigurator().getHintsSettings().startHints);
	}
	
	public void setHintsCount(int count) {
		preferences.edit().putInt(HINTS_KEY, count).commit();
	}
	
	/**
	 * Reads, adds and writes back with no lower bound: 3 hints and changeOn -1 stores 2, and
	 * repeated decrements can go below zero.
	 */
	public void changeHintsCount(int changeOn) {
		setHintsCount(getHintsCount()+changeOn);
	}
	
	public int getHintsUsed() {
		return preferences.getInt(HINTS_USED_KEY, 0);
	}
	
	public void setHintsUsed(int count) {
		preferences.edit().putInt(HINTS_USED_KEY, count).commit();
	}
	
	public void changeHintsUsed(int changeOn) {
		setHintsUsed(getHintsUsed()+changeOn);
	}
	
	public int getPacksBought() {
		return preferences.getInt(PACKS_BOUGHT_KEY, 0);
	}
	
	public void setPacksBought(int count) {
		preferences.edit().putInt(PACKS_BOUGHT_KEY, count).commit();
	}
	
	public long getFreeHintUsedDate() {
		// -1 means the free hint was never used; otherwise it holds whatever long the caller
		// stored.
		return preferences.getLong(FREE_HINT_USED_KEY, -1);
	}
	
	public void setFreeHintUsedDate(long date) {
		preferences.edit().putLong(FREE_HINT_USED_KEY, date).commit();
	}
	
	public long getShareUsedDate() {
		return preferences.getLong(SHARE_HINT_USED_KEY, -1);
	}
	
	public void setShareUsedDate(long date) {
		preferences.edit().putLong(SHARE_HINT_USED_KEY, date).commit();
	}
	
	/**
	 * Returns the stored star count, or 0 when the level has no entry; a positive value counts as
	 * completed.
	 */
	public int isLevelCompleted(String name) {
		return preferences.getInt(LEVEL_COMPLETED_KEY+name, 0);
	}
	
	public void setLevelCompleted(String name, int stars) {
		preferences.edit().putInt(LEVEL_COMPLETED_KEY+name, stars).commit();
	}
	
	public boolean isLastLevelCompleted() {
		// True when the level stored under the name "121" has a positive value.
		return isLevelCompleted("121") > 0;
	}
	
	public boolean isLevelRated(String name) {
		return preferences.getBoolean(LEVEL_RATED_KEY+name, false);
	}
	
	/**
	 * The one-argument overloads here and below store true.
	 */
	public void setLevelRated(String name) {
		setLevelRated(name, true);
	}
	
	public void setLevelRated(String name, boolean rated) {
		preferences.edit().putBoolean(LEVEL_RATED_KEY+name, rated).commit();
	}
	
	public boolean isLevelVisible(String name) {
		return preferences.getBoolean(LEVEL_VISIBLE_KEY+name, false);
	}
	
	public void setLevelVisible(String name) {
		setLevelVisible(name, true);
	}
	
	public void setLevelVisible(String name, boolean visible) {
		preferences.edit().putBoolean(LEVEL_VISIBLE_KEY+name, visible).commit();
	}
	
	public boolean isGameCompleted(String name) {
		return preferences.getBoolean(GAME_COMPLETED_KEY+name, false);
	}
	
	public void setGameCompleted(String name) {
		setGameCompleted(name, true);
	}
	
	public void setGameCompleted(String name, boolean completed) {
		preferences.edit().putBoolean(GAME_COMPLETED_KEY+name, completed).commit();
	}
	
	public boolean isGameRated() {
		return preferences.getBoolean(GAME_RATED_KEY, false);
	}
	
	public void setGameRated(boolean rated) {
		preferences.edit().putBoolean(GAME_RATED_KEY, rated).commit();
	}
	
	public String getGameSavedState() {
		// Returns null when nothing is saved; passing null to the setter removes the key, as
		// putString does for null.
		return preferences.getString(GAME_SAVED_STATE_KEY, null);
	}
	
	public void setGameSavedState(String state) {
		preferences.edit().putString(GAME_SAVED_STATE_KEY, state).commit();
	}
	
	public String getGameSavedFile() {
		return preferences.getString(GAME_SAVED_FILE_KEY, null);
	}
	
	public void setGameSavedFile(String file) {
		preferences.edit().putString(GAME_SAVED_FILE_KEY, file).commit();
	}
	
	/**
	 * Null is ignored. SharedPreferences keeps only a weak reference, so the caller must hold the
	 * listener for it to keep firing.
	 */
	public void setListener(OnSharedPreferenceChangeListener listener) {
		if(listener != null) {
			preferences.registerOnSharedPreferenceChangeListener(listener);			
		}
	}
	
	/**
	 * Only the same instance that was registered is removed; null is ignored.
	 */
	public void removeListener(OnSharedPreferenceChangeListener listener) {
		if(listener != null) {
			preferences.unregisterOnSharedPreferenceChangeListener(listener);			
		}
	}
}
