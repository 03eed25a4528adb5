/*
 * Replacement for com.dotools.preferences.SharedPreferencesCompat, a library no registry serves.
 * Only what the app calls: apply(editor) writes the edit in the background.
 */
package com.dotools.preferences;

import android.content.SharedPreferences;

public final class SharedPreferencesCompat {
    private SharedPreferencesCompat() {
    }

    public static void apply(SharedPreferences.Editor editor) {
        editor.apply();
    }
}
