/*
 * Stand-in for com.dotools.toutiaolibrary.TT_FullVideo, the full-screen video ad loader of an ad SDK
 * that no registry serves. No ad is ever filled offline: LoadTTFullVideo tells the listener
 * onError(NO_AD_CODE, ...), posted to the main looper; onDestroy drops that answer if it has not
 * been delivered yet.
 */
package com.dotools.toutiaolibrary;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import api.ttfullvideo.FullVideo_API_TT;

public class TT_FullVideo {
    public static final int NO_AD_CODE = 20001;

    private final Handler handler = new Handler(Looper.getMainLooper());

    public void LoadTTFullVideo(Context context, String appId, String posId, int orientation, int adCount,
                                boolean mute, int type, final FullVideo_API_TT.TTFullVideoListener listener) {
        handler.post(() -> listener.onError(NO_AD_CODE, "no ad is served offline (ad " + posId + ")"));
    }

    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
    }
}
