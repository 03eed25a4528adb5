package com.vallelia.shadow.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.dotools.preferences.SharedPreferencesCompat;

/**
 * Start-up flags. "first" means the user has accepted the agreement: it reads false until
 * SplashActivity stores true on OK, and App.onCreate starts the third-party SDKs only once it is true.
 */
public class SpfresUtils {

    private static final String PREFS_FILE = "shadow_spfres";

    public static boolean isFirst(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        return sp.getBoolean("isFirst", false);
    }

    public static void setFirst(Context context, boolean isFirst) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        SharedPreferencesCompat.apply(sp.edit().putBoolean("isFirst", isFirst));
    }
}
