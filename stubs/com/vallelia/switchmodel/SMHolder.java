/*
 * Stand-in for com.vallelia.switchmodel.SMHolder, a hot-start configuration client that no
 * registry serves. No server is reached: the values come from the SharedPreferences file
 * "switch_model" (Context.MODE_PRIVATE) on the phone, with no hot start unless set:
 *   "hot_mode"          int, 0 = no hot start (default), 1 = splash screen, 2 = full-screen video ad
 *   "hot_interval_time" int, seconds in the background before a hot start (default 0 = never)
 * For example:
 *   context.getSharedPreferences("switch_model", Context.MODE_PRIVATE).edit()
 *       .putInt("hot_mode", 1).putInt("hot_interval_time", 5).apply();
 */
package com.vallelia.switchmodel;

import android.content.Context;
import android.content.SharedPreferences;

public class SMHolder {
    private static final SMHolder INSTANCE = new SMHolder();

    private final HotSplash hotSplash = new HotSplash();

    public static SMHolder getInstance() {
        return INSTANCE;
    }

    public HotSplash getHotSplash() {
        return hotSplash;
    }

    public static class HotSplash {

        public int getHotMode(Context context) {
            return prefs(context).getInt("hot_mode", 0);
        }

        public int getHotIntervalTime(Context context) {
            return prefs(context).getInt("hot_interval_time", 0);
        }

        private static SharedPreferences prefs(Context context) {
            return context.getSharedPreferences("switch_model", Context.MODE_PRIVATE);
        }
    }
}
