package com.cysavik.android;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings and user keys, over SharedPreferences.
 */
public class AppConfig {

    private final SharedPreferences preferences;

    public AppConfig(Context context) {
        preferences = context.getSharedPreferences("appConfig", Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public void setString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void setBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    /**
     * The query string that names the user to the server.
     */
    public String urlParams() {
        return "?user_id=" + getString("userID") + "&token=" + getString("userToken");
    }
}
