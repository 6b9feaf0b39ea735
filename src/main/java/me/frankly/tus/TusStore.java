package me.frankly.tus;

import android.content.SharedPreferences;

/**
 * Upload URLs by file fingerprint, kept in the given preferences so an unfinished upload can be
 * resumed by a later run.
 */
public class TusStore {

    private final SharedPreferences preferences;

    public TusStore(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public String get(String fingerprint) {
        return preferences.getString(fingerprint, null);
    }

    void set(String fingerprint, String uploadUrl) {
        preferences.edit().putString(fingerprint, uploadUrl).apply();
    }

    void remove(String fingerprint) {
        preferences.edit().remove(fingerprint).apply();
    }
}
