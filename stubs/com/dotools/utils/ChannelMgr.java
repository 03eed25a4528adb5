/*
 * Replacement for com.dotools.utils.ChannelMgr, a utility library that no registry serves.
 * Only what the app calls: getUmengChannel reads the manifest's <meta-data> "UMENG_CHANNEL"
 * (null when the manifest has none).
 */
package com.dotools.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public final class ChannelMgr {
    private ChannelMgr() {
    }

    public static String getUmengChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? null : info.metaData.getString("UMENG_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
