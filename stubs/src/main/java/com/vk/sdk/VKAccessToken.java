// Stand-in for VK SDK's com.vk.sdk.VKAccessToken: a plain value holder saved in the default shared preferences.
package com.vk.sdk;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Here a token is saved as one preference string joined by '&', so "abc&42" reads back as token
 * "abc" and user "42". The VK SDK instead stores a key=value serialization with more fields.
 */
public class VKAccessToken {
    public final String accessToken;
    public final String userId;

    public VKAccessToken(String accessToken, String userId) {
        this.accessToken = accessToken;
        this.userId = userId;
    }

    // The app's default shared preferences file.
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public static VKAccessToken tokenFromSharedPreferences(Context context, String key) {
        String s = prefs(context).getString(key, null);
        if (s == null) return null;
        int i = s.indexOf('&');
        return i < 0 ? null : new VKAccessToken(s.substring(0, i), s.substring(i + 1));
    }

    public static void removeTokenAtKey(Context context, String key) {
        prefs(context).edit().remove(key).commit();
    }

    public void saveTokenToSharedPreferences(Context context, String key) {
        prefs(context).edit().putString(key, accessToken + "&" + userId).commit();
    }
}
