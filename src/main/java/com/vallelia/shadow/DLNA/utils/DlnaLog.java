/*
 * Sends all cast logging to Android's error level, whatever the message's severity.
 */
package com.vallelia.shadow.DLNA.utils;

import android.util.Log;

/**
 * 投屏日志
 */
public class DlnaLog {
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
