/*
 * Reports the outcome of each casting step (connect, play, pause, continue, stop) in two places: a
 * local log line under the tag "joker" and an analytics event posted through
 * UMPostUtils.INSTANCE.onEventMap. Every method follows the same recipe. It reads the phone's
 * model from Build.MODEL, puts it and the given TV name into a new map, adds the caller's message
 * in the error variants, and posts the map under a fixed event name. The class holds no state, so
 * the methods can be called in any order from anywhere a Context is available.
 */
package com.vallelia.shadow.utils;

import android.content.Context;
import android.os.Build;

import com.dotools.umlibrary.UMPostUtils;
import com.vallelia.shadow.DLNA.utils.DlnaLog;

import java.util.HashMap;

/**
 * Success and error reporters come in a pair for each step. Event names are the step name plus
 * "_succeed" or "_error". The map keys "TVname", "phoneName" and "msg" are repeated as literals in
 * every method, so renaming one means editing each copy.
 */
public class AnalysisLog {
    /**
     * Posts "connect_succeed" with two keys. The log line is written before the event is posted,
     * so it appears even if posting throws.
     */
    public static void connectedSuccess(Context context, String TVname) {
        String phoneName = Build.MODEL;
        DlnaLog.e("joker", "服务链接成功：电视：" + TVname + " 手机：" + phoneName);
        HashMap<String,String> tvHashMap = new HashMap<String,String>();
        tvHashMap.put("TVname",TVname);
        tvHashMap.put("phoneName",phoneName);
        UMPostUtils.INSTANCE.onEventMap(context, "connect_succeed", tvHashMap);
    }

    /**
     * Works like connectedSuccess but posts "connect_error" and adds a third key, "msg", holding
     * the caller's failure text. That text goes only into the event, not into the log line.
     */
    public static void connectedError(Context context, String TVname, String msg) {
        String phoneName = Build.MODEL;
        DlnaLog.e("joker", "服务链接失败：电视：" + TVname + " 手机：" + phoneName);
        HashMap<String,String> tvHashMap = new HashMap<String,String>();
        tvHashMap.put("TVname",TVname);
        tvHashMap.put("phoneName",phoneName);
        tvHashMap.put("msg",msg);
        UMPostUtils.INSTANCE.onEventMap(context, "connect_error", tvHashMap);
    }

    public static void playSuccess(Context context, String TVname) {
        String phoneName = Build.MODEL;
        DlnaLog.e("joker", "播放成功：电视：" + TVname + " 手机：" + phoneName);
        HashMap<String,String> tvHashMap = new HashMap<String,String>();
        tvHashMap.put("TVname",TVname);
        tvHashMap.put("phoneName",phoneName);
        UMPostUtils.INSTANCE.onEventMap(context, "play_succeed", tvHashMap);
    }

    /**
     * The play, pause, continue and stop error variants from here on all repeat this three-key
     * shape and differ only in event name and log text.
     */
    public static void playError(Context context, String TVname, String msg) {
        String phoneName = Build.MODEL;
        DlnaLog.e("joker", "播放失败：电视：" + TVname + " 手机：" + phoneName);
        HashMap<String,String> tvHashMap = new HashMap<String,String>();
        tvHashMap.put("TVname",TVname);
        tvHashMap.put("phoneName",phoneName);
        tvHashMap.put("msg",msg);
        UMPostUtils.INSTANCE.onEventMap(context, "play_error", tvHashMap);
    }

    public static void pauseSuccess(Context context, String TVname) {
        String phoneName = Build.MODEL;
        DlnaLog.e("joker", "暂停成功：电视：" + TVname + " 手机：" + phoneName);
        HashMap<String,String> tvHashMap = new HashMap<String,String>();
        tvHashMap.put("TVname",TVname);
        tvHashMap.put("phoneName",phoneName);
        UMPostUtils.INSTANCE.onEventMap(context, "pause_succeed", tvHashMap);
    }

    public static void pauseError(Context context, String TVname, String msg) {
        String phoneName = Build.MODEL;
        DlnaLog.e("joker", "暂停失败：电视：" + TVname + " 手机：" + phoneName);
        HashMap<String,String> tvHashMap = new HashMap<String,String>();
        tvHashMap.put("TVname",TVname);
        tvHashMap.put("phoneName",phoneName);
        tvHashMap.put("msg",msg);
        UMPostUtils.INSTANCE.onEventMap(context, "pause_error", tvHashMap);
    }

    public static void continueSuccess(Context context, String TVname) {
        String phoneName = Build.MODEL;
        DlnaLog.e("joker", "继续成功：电视：" + TVname + " 手机：" + phoneName);
        HashMap<String,String> tvHashMap = new HashMap<String,String>();
        tvHashMap.put("TVname",TVname);
        tvHashMap.put("phoneName",phoneName);
        UMPostUtils.INSTANCE.onEventMap(context, "continue_succeed", tvHashMap);
    }

    public static void continueError(Context context, String TVname, String msg) {
        String phoneName = Build.MODEL;
        DlnaLog.e("joker", "继续失败：电视：" + TVname + " 手机：" + phoneName);
        HashMap<String,String> tvHashMap = new HashMap<String,String>();
        tvHashMap.put("TVname",TVname);
        tvHashMap.put("phoneName",phoneName);
        tvHashMap.put("msg",msg);
        UMPostUtils.INSTANCE.onEventMap(context, "continue_error", tvHashMap);
    }

    public static void stopSuccess(Context context, String TVname) {
        String phoneName = Build.MODEL;
        DlnaLog.e("joker", "停止成功：电视：" + TVname + " 手机：" + phoneName);
        HashMap<String,String> tvHashMap = new HashMap<String,String>();
        tvHashMap.put("TVname",TVname);
        tvHashMap.put("phoneName",phoneName);
        UMPostUtils.INSTANCE.onEventMap(context, "stop_succeed", tvHashMap);
    }

    /**
     * The last error variant, posting "stop_error". For example, TV name "LivingRoom" and message
     * "timeout" produce the map {TVname=LivingRoom, phoneName=Build.MODEL value, msg=timeout}.
     */
    public static void stopError(Context context, String TVname, String msg) {
        String phoneName = Build.MODEL;
        DlnaLog.e("joker", "停止失败：电视：" + TVname + " 手机：" + phoneName);
        HashMap<String,String> tvHashMap = new HashMap<String,String>();
        tvHashMap.put("TVname",TVname);
        tvHashMap.put("phoneName",phoneName);
        tvHashMap.put("msg",msg);
        UMPostUtils.INSTANCE.onEventMap(context, "stop_error", tvHashMap);
    }
}
