/*
 * Keeps the user's social sign-in data in a caller-supplied SharedPreferences: a Twitter session
 * split into name, id, token and secret, a Facebook user id, and two flags. getTwitterSession
 * rebuilds a session only when all three string parts are present. saveTwitterSession writes the
 * four parts in one commit, and clearTwitterSession blanks them so that the getter then returns
 * null.
 */
package com.dalnebex.hex.utils.prefs;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterSession;

public class SocialPrefs {
    // класс для хранения информации о социальных сетях и предпочтениях юзера
    // является wrapper-ом для системных SharedPreferences

    public static final String PREFS_NAME = "hex_socialprefs";
    /**
     * This key is public so listeners can match changes to the Facebook id.
     */
    public static final String USER_FB_ID = "user_fb_id";
    private static final String GPGS_NO_LOGIN_KEY = "gpgs_no_login";
    private static final String TWITTER_AUTH_TOKEN_KEY = "twitter_auth_token";
    private static final String TWITTER_AUTH_SECRET_KEY = "twitter_auth_secret";
    private static final String TWITTER_USER_NAME_KEY = "twitter_user_name";
    private static final String TWITTER_USER_ID_KEY = "twitter_user_id";
    private static final String FIRST_SHARE_KEY = "first_share";

    private SharedPreferences preferences = null;

    public SocialPrefs(SharedPreferences preferences) {
        this.preferences = preferences;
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

    public TwitterSession getTwitterSession() {
        String userName = preferences.getString(TWITTER_USER_NAME_KEY, null);
        // 0L is read when no id is stored, and the id is not part of the emptiness check below, so
        // a session can be built with id 0.
        long userId = preferences.getLong(TWITTER_USER_ID_KEY, 0L);
        String authToken = preferences.getString(TWITTER_AUTH_TOKEN_KEY, null);
        String authSecret = preferences.getString(TWITTER_AUTH_SECRET_KEY, null);

        // A missing or empty name, token or secret yields null instead of a partial session.
        return (TextUtils.isEmpty(userName) ||
                TextUtils.isEmpty(authToken) ||
                TextUtils.isEmpty(authSecret)) ? null : new TwitterSession(
                new TwitterAuthToken(authToken, authSecret), userId, userName);
    }

    /**
     * Passing null clears the stored session.
     */
    public void saveTwitterSession(TwitterSession session) {
        if (session == null) {
            clearTwitterSession();
        } else {
            // All four values go into one editor and one commit, so they are written together.
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(TWITTER_USER_NAME_KEY, session.getUserName());
            editor.putLong(TWITTER_USER_ID_KEY, session.getUserId());
            editor.putString(TWITTER_AUTH_TOKEN_KEY, session.getAuthToken().token);
            editor.putString(TWITTER_AUTH_SECRET_KEY, session.getAuthToken().secret);
            editor.commit();
        }
    }

    public void clearTwitterSession() {
        SharedPreferences.Editor editor = preferences.edit();
        // Writing null strings and a 0 id makes getTwitterSession see empty values and return
        // null.
        editor.putString(TWITTER_USER_NAME_KEY, null);
        editor.putLong(TWITTER_USER_ID_KEY, 0L);
        editor.putString(TWITTER_AUTH_TOKEN_KEY, null);
        editor.putString(TWITTER_AUTH_SECRET_KEY, null);
        editor.commit();
    }

    public boolean getGPGSNoLogin() {
        // Returns false until setGPGSNoLogin stores a value.
        return preferences.getBoolean(GPGS_NO_LOGIN_KEY, false);
    }

    public void setGPGSNoLogin(boolean newValue) {
        preferences.edit().putBoolean(GPGS_NO_LOGIN_KEY, newValue).commit();
    }

    public boolean isFirstShare() {
        // Returns true until setFirstShare(false) is stored.
        return preferences.getBoolean(FIRST_SHARE_KEY, true);
    }

    public void setFirstShare(boolean newValue) {
        preferences.edit().putBoolean(FIRST_SHARE_KEY, newValue).commit();
    }

    public String getUserFBId() {
        // Returns null when no Facebook id has been saved.
        return preferences.getString(USER_FB_ID, null);
    }

    public void setUserFBId(String userFBId) {
        preferences.edit().putString(USER_FB_ID, userFBId).commit();
    }

}
