/*
 * Persists app-wide flags, counters and timestamps in one private SharedPreferences file,
 * "clock_global_config", as getter/setter pairs that each use their own key. Getters open the file
 * and return the stored value or a hard-coded default; setters hand the edit to
 * SharedPreferencesCompat.apply. isOverDay holds the only derived logic: it reads the
 * LongMillisPraise timestamp and reports whether today's calendar day is later than the day of
 * that timestamp. The class keeps no state of its own, so calls can come in any order.
 */
package com.vallelia.shadow.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.dotools.preferences.SharedPreferencesCompat;

import java.util.Calendar;
import java.util.Date;

public class GlobalConfig {

    /**
     * Every accessor below opens this same file, so any two accessors using the same key string
     * read and write the same value.
     */
    private static final String PREFS_FILE = "clock_global_config";

    /**
     * Compares calendar fields, not elapsed time. A timestamp from late one evening counts as a
     * new day a few minutes after midnight, while two times on the same day return false even when
     * they are many hours apart.
     */
    public static boolean isOverDay(Context context) {
        // Zero is the getter's default and means no timestamp has been stored yet, which is
        // treated as a new day.
        if (getLongMillisPraise(context) == 0) {
            return true;
        } else {
            Date oldTime = new Date(getLongMillisPraise(context));
            Date nowTime = new Date();
            // Both calendars use the device's default time zone, so the same stored millis can
            // fall on a different day if the zone changes.
            Calendar nowCalendar = Calendar.getInstance();
            nowCalendar.setTime(nowTime);
            Calendar oldCalendar = Calendar.getInstance();
            oldCalendar.setTime(oldTime);
            // Each smaller field is checked only when the larger ones are equal. A stored time on
            // the last day of one year, with now on the first day of the next, returns true at
            // this YEAR check even though MONTH and DATE are smaller.
            if (nowCalendar.get(Calendar.YEAR) > oldCalendar.get(Calendar.YEAR)) {
                return true;
            } else {
                if (nowCalendar.get(Calendar.YEAR) == (oldCalendar.get(Calendar.YEAR))) {
                    if (nowCalendar.get(Calendar.MONTH) > oldCalendar.get(Calendar.MONTH)) {
                        return true;
                    } else {
                        if (nowCalendar.get(Calendar.MONTH) == (oldCalendar.get(Calendar.MONTH))) {
                            // DATE is the day of the month; this point is reached only when year
                            // and month match.
                            if (nowCalendar.get(Calendar.DATE) > oldCalendar.get(Calendar.DATE))
                                return true;
                        }
                    }
                }
            }
        }

        // Reached when now falls on the same day as the stored time or an earlier one, for example
        // after the device clock is set back.
        return false;
    }

    /**
     * 是否是第一次启动应用
     *
     * @param context
     * @return
     */
    public static boolean getFirstStart(Context context) {
        // Defaults to true until setFirstStart stores a value.
        SharedPreferences sp = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        return sp.getBoolean("first_start", true);
    }

    /**
     * Every setter in this class writes through SharedPreferencesCompat.apply rather than calling
     * commit directly.
     */
    public static void setFirstStart(Context context, Boolean firstStart) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        SharedPreferencesCompat.apply(sp.edit().putBoolean("first_start", firstStart));
    }

    /**
     * 获取是否打开GPS状态
     *
     * @param context
     * @return
     */
    public static boolean getGpsEnable(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        // Defaults to true, as do the horizontal vibration, unit, isfirst, IsFirstSP and IsPraise
        // flags below.
        return sp.getBoolean("gps_enable", true);
    }

    /**
     * 设置是否打开GPS设置
     *
     * @param context
     * @param enable
     */
    public static void setGpsEnable(Context context, Boolean enable) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        SharedPreferencesCompat.apply(sp.edit().putBoolean("gps_enable", enable));
    }

    /**
     * 获取是否设置横屏振动
     *
     * @param context
     * @return
     */
    public static boolean getHorizontalVibration(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        return sp.getBoolean("horizontal_vibration", true);
    }

    /**
     * 设置是否横屏振动
     *
     * @param context
     * @param vibration
     */
    public static void setHorizontalVibration(Context context, Boolean vibration) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        SharedPreferencesCompat.apply(sp.edit().putBoolean("horizontal_vibration", vibration));
    }

    /**
     * 获取经纬度单位
     *
     * @param context
     * @return dms: DIM
     */
    public static boolean getLatitudeLongitudeUnit(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        // The stored boolean alone carries the unit choice; callers interpret true and false, and
        // true is the default.
        return sp.getBoolean("latitude_longitude_unit", true);
    }

    /**
     * 设置经纬单位
     *
     * @param context
     * @param dms     :dms  DIM
     */
    public static void setLatitudeLongitudeUnit(Context context, Boolean dms) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        SharedPreferencesCompat.apply(sp.edit().putBoolean("latitude_longitude_unit", dms));
    }

    /**
     * Stored under the key "altitude", which differs from the method name. The speed and compass
     * accessors likewise use the short keys "speed" and "compass".
     */
    public static boolean getAltitudeUnit(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        return sp.getBoolean("altitude", true);
    }

    public static void setAltitudeUnit(Context context, Boolean enable) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        SharedPreferencesCompat.apply(sp.edit().putBoolean("altitude", enable));
    }

    public static boolean getSpeedUnit(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        return sp.getBoolean("speed", true);
    }

    public static void setSpeedUnit(Context context, Boolean kmh) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        SharedPreferencesCompat.apply(sp.edit().putBoolean("speed", kmh));
    }

    public static boolean getCompassUnit(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        return sp.getBoolean("compass", true);
    }

    public static void setCompassUnit(Context context, Boolean original) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        SharedPreferencesCompat.apply(sp.edit().putBoolean("compass", original));
    }

    /**
     * Kept separate from "first_start" and "IsFirstSP". The three flags are stored independently,
     * so setting one leaves the others unchanged.
     */
    public static boolean getIsFirst(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        return sp.getBoolean("isfirst", true);
    }

    public static void setIsFirst(Context context, Boolean isFirst) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        SharedPreferencesCompat.apply(sp.edit().putBoolean("isfirst", isFirst));
    }

    public static boolean getIsFirstSP(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        return sp.getBoolean("IsFirstSP", true);
    }

    public static void setIsFirstSP(Context context, Boolean isFirstSP) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        SharedPreferencesCompat.apply(sp.edit().putBoolean("IsFirstSP", isFirstSP));
    }

    /**
     * Unlike most flags here, defaults to false when never written, as do overtask, overSevenTask
     * and IsJoin.
     */
    public static boolean getIsFirstPraise(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        return sp.getBoolean("IsFirstPraise", false);
    }

    public static void setIsFirstPraise(Context context, Boolean isFirstPraise) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        SharedPreferencesCompat.apply(sp.edit().putBoolean("IsFirstPraise", isFirstPraise));
    }

    public static boolean getIsPraise(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        return sp.getBoolean("IsPraise", true);
    }

    public static void setIsPraise(Context context, Boolean isPraise) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        SharedPreferencesCompat.apply(sp.edit().putBoolean("IsPraise", isPraise));
    }

    /**
     * Timestamp in milliseconds that isOverDay reads; 0 when never set.
     */
    public static long getLongMillisPraise(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        return sp.getLong("LongMillisPraise", 0);
    }

    /**
     * Storing the current time here makes isOverDay return false until the next calendar day
     * begins.
     */
    public static void setLongMillisPraise(Context context, long longMillisPraise) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        SharedPreferencesCompat.apply(sp.edit().putLong("LongMillisPraise", longMillisPraise));
    }

    public static boolean getOverTask(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        return sp.getBoolean("overtask", false);
    }

    public static void setOverTask(Context context, Boolean overtask) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        SharedPreferencesCompat.apply(sp.edit().putBoolean("overtask", overtask));
    }

    public static boolean getOverSevenTask(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        return sp.getBoolean("overSevenTask", false);
    }

    public static void setOverSevenTask(Context context, Boolean overSevenTask) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        SharedPreferencesCompat.apply(sp.edit().putBoolean("overSevenTask", overSevenTask));
    }

    public static boolean getIsJoin(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        return sp.getBoolean("IsJoin", false);
    }

    public static void setIsJoin(Context context, Boolean isJoin) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        SharedPreferencesCompat.apply(sp.edit().putBoolean("IsJoin", isJoin));
    }

    /**
     * Counter under the key "day", with a default of 0.
     */
    public static int getDays(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        return sp.getInt("day", 0);
    }

    public static void setDays(Context context, int days) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        SharedPreferencesCompat.apply(sp.edit().putInt("day", days));
    }

    /**
     * This timestamp and the two video timestamps below are independent long keys that default to
     * 0; isOverDay reads none of them.
     */
    public static long getLongMillis(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        return sp.getLong("LongMillis", 0);
    }

    public static void setLongMillis(Context context, long longMillis) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        SharedPreferencesCompat.apply(sp.edit().putLong("LongMillis", longMillis));
    }


    public static long getVideoLongMillis(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        return sp.getLong("VideoLongMillis", 0);
    }

    public static void setVideoLongMillis(Context context, long longMillis) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        SharedPreferencesCompat.apply(sp.edit().putLong("VideoLongMillis", longMillis));
    }

    public static long getArVideoLongMillis(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        return sp.getLong("ArVideoLongMillis", 0);
    }

    /**
     * Each key must keep one type. A long written under a key that is later read with getBoolean
     * or getInt makes SharedPreferences throw ClassCastException.
     */
    public static void setArVideoLongMillis(Context context, long longMillis) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        SharedPreferencesCompat.apply(sp.edit().putLong("ArVideoLongMillis", longMillis));
    }
}
