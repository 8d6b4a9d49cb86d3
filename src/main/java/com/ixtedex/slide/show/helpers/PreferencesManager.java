/*
 * Keeps one lazily created SharedPreferences wrapper for the whole process, backed by a private
 * file named after the app's package.
 */
package com.ixtedex.slide.show.helpers;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's shared preferences.
 */
public class PreferencesManager {
    private static PreferencesManager instance;
    private final SharedPreferences mPreferences;

    private PreferencesManager(Context context) {
        // The application context is used so the singleton does not hold on to the activity it was
        // first created from.
        mPreferences = context.getApplicationContext().getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public static PreferencesManager getInstance(Context context) {
        if (instance == null)
            instance = new PreferencesManager(context);
        return instance;
    }

    public void setBooleanValue(String key, boolean value) {
        // apply updates the in-memory value at once and writes to disk asynchronously.
        mPreferences.edit().putBoolean(key, value).apply();
    }
}
