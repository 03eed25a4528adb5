package com.vallelia.shadow.utils;

import android.content.Context;

import com.dotools.umlibrary.UMPostUtils;

import java.util.Locale;

/**
 * Helpers for the video player's time labels and its buffering report.
 */
public class MediaUtils {
    /**
     * Milliseconds as mm:ss, or h:mm:ss from one hour on.
     */
    public static String formatTime(int ms) {
        int totalSeconds = ms / 1000;
        int seconds = totalSeconds % 60;
        int minutes = totalSeconds / 60 % 60;
        int hours = totalSeconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    /**
     * Reports that local playback is stalling.
     */
    public static void notifyBuffering(Context context) {
        UMPostUtils.INSTANCE.onEvent(context, "video_buffering");
    }
}
