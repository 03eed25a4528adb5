/*
 * Stand-in for com.vallelia.news.splashlibrary.view.SplashView, the splash ad of a splash-ad library
 * that no registry serves. No ad is served offline: show() reports onFailed to the callback, posted
 * to the main looper, so the app moves on.
 */
package com.vallelia.news.splashlibrary.view;

import android.os.Handler;
import android.os.Looper;

import com.vallelia.news.splashlibrary.callback.SplashCallBack;

public class SplashView {
    private final SplashCallBack callBack;

    SplashView(SplashCallBack callBack) {
        this.callBack = callBack;
    }

    public void show() {
        new Handler(Looper.getMainLooper()).post(callBack::onFailed);
    }
}
