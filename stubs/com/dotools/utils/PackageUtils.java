/*
 * Replacement for com.dotools.utils.PackageUtils, a utility library that no registry serves.
 * Only what the app calls: getVersionCode reads the app's version code from the package manager.
 */
package com.dotools.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public final class PackageUtils {
    private PackageUtils() {
    }

    @SuppressWarnings("deprecation")
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
