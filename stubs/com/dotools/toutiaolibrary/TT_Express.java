/*
 * Stand-in for com.dotools.toutiaolibrary.TT_Express, the express (banner) ad loader of an ad SDK
 * that no registry serves. No ad is ever filled offline: LoadTTExpress leaves the container empty
 * and tells the listener onError(NO_AD_CODE, ...), posted to the main looper.
 */
package com.dotools.toutiaolibrary;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import api.ttfeed.Express_API_TT;

public class TT_Express {
    public static final int NO_AD_CODE = 20001;

    public void LoadTTExpress(Context context, String appId, String codeId, int width, int height, int adCount,
                              int type, boolean autoClose, ViewGroup container,
                              final Express_API_TT.TTExpressListener listener) {
        new Handler(Looper.getMainLooper()).post(
                () -> listener.onError(NO_AD_CODE, "no ad is served offline (ad " + codeId + ")"));
    }
}
