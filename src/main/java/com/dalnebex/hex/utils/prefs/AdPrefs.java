/*
 * Persists advertising settings in a caller-supplied SharedPreferences: two Gson-encoded
 * configuration objects, a no-ads flag, and integer codes for the selected banner and fullscreen
 * ad networks. Each configuration is parsed on its first get and then held in a field. Its setter
 * replaces that field before writing JSON, so later gets return the new object without reparsing.
 * The other values are read from preferences on every call.
 */
package com.dalnebex.hex.utils.prefs;

import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dalnebex.hex.ads.BannerConfig;
import com.dalnebex.hex.ads.ServerConfig;

public class AdPrefs {

    /**
     * These codes are stored under the banner and fullscreen type keys; ADMOB_ID and CHARTBOOST_ID
     * are the respective defaults when nothing is stored.
     */
    public static final int ADMOB_ID = 1;

    public static final int CHARTBOOST_ID = 3;

    public static final int BATCH_ID = 6;

    private static final String BANNER_CONFIG_KEY = "banner_config";
    private static final String SERVER_CONFIG_KEY = "config";

    private static final String BANNER_AD_KEY = "banner_ad";
    private static final String FS_AD_KEY = "fs_ad";

    public static final String NO_ADS_KEY = "no_ads";

    private SharedPreferences preferences = null;

    // загруженные конфигурации кэшируются после первого чтения
    private ServerConfig serverConfig = null;
    private BannerConfig bannerConfig = null;

    public AdPrefs(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public ServerConfig getServerConfig() {
        if (serverConfig == null) {
            // Only fields with Gson's @Expose annotation are read, and these settings mirror the
            // writer in setServerConfig so that saved JSON reads back field for field.
            Gson gsonLoader = new GsonBuilder()
                    .excludeFieldsWithoutExposeAnnotation()
                    .serializeNulls()
                    .create();

            String configJson = preferences.getString(SERVER_CONFIG_KEY, null);
            // With no stored JSON the default config is cached but not written; it reaches
            // preferences only through setServerConfig.
            if (configJson == null)
                serverConfig = ServerConfig.defaultConfig();
            else
                serverConfig = gsonLoader.fromJson(configJson, ServerConfig.class);
        }

        // Later calls return this same instance until setServerConfig replaces it, so edits to it
        // are seen by other callers but persist only when passed back to setServerConfig.
        return serverConfig;
    }

    public void setServerConfig(ServerConfig newConfig) {
        serverConfig = newConfig;

        Gson gsonSaver = new GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .serializeNulls()
                .create();

        String configJson = gsonSaver.toJson(newConfig);
        // commit() writes before returning and its result is ignored; the cached field already
        // holds newConfig either way.
        preferences.edit().putString(SERVER_CONFIG_KEY, configJson).commit();
    }

    public BannerConfig getBannerConfig() {
        if (bannerConfig == null) {
            Gson gsonLoader = new GsonBuilder()
                    .excludeFieldsWithoutExposeAnnotation()
                    .serializeNulls()
                    .create();

            String configJson = preferences.getString(BANNER_CONFIG_KEY, null);
            // This is the same lazy load as getServerConfig, under BANNER_CONFIG_KEY, with
            // BannerConfig.defaultConfig() as the fallback.
            if (configJson == null)
                bannerConfig = BannerConfig.defaultConfig();
            else
                bannerConfig = gsonLoader.fromJson(configJson, BannerConfig.class);
        }

        return bannerConfig;
    }

    public void setBannerConfig(BannerConfig newConfig) {
        bannerConfig = newConfig;

        Gson gsonSaver = new GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .serializeNulls()
                .create();

        String configJson = gsonSaver.toJson(newConfig);
        preferences.edit().putString(BANNER_CONFIG_KEY, configJson).commit();
    }

    public boolean isNoAdsEnabled() {
        return preferences.getBoolean(NO_ADS_KEY, false);
    }

    public void setNoAdsEnabled(boolean enabled) {
        preferences.edit().putBoolean(NO_ADS_KEY, enabled).commit();
    }

    // получить указанный в настройках тип баннерной рекламы
    public int getCurrentBannerAdType() {
        return preferences.getInt(BANNER_AD_KEY, ADMOB_ID);
    }

    // установить указанный в настройках тип баннерной рекламы
    public void setCurrentBannerAdType(int adType) {
        // Any int is stored as given, without checking it against the ID constants.
        preferences.edit().putInt(BANNER_AD_KEY, adType).commit();
    }

    // получить указанный в настройках тип полноэкранной рекламы
    public int getCurrentFSAdType() {

        return preferences.getInt(FS_AD_KEY, CHARTBOOST_ID);
    }

    // установить указанный в настройках тип полноэкранной рекламы
    public void setCurrentFSAdType(int adType) {
        preferences.edit().putInt(FS_AD_KEY, adType).commit();
    }


    public void setListener(SharedPreferences.OnSharedPreferenceChangeListener new_listener) {
        // A null listener is ignored instead of being handed to SharedPreferences.
        if (new_listener != null)
            preferences.registerOnSharedPreferenceChangeListener(new_listener);
    }

    public void removeListener(SharedPreferences.OnSharedPreferenceChangeListener new_listener) {
        if (new_listener != null)
            preferences.unregisterOnSharedPreferenceChangeListener(new_listener);
    }

}
