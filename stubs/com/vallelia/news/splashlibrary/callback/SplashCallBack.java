/*
 * Replacement for com.vallelia.news.splashlibrary.callback.SplashCallBack, the outcome listener of
 * a splash-ad library that no registry serves (see SplashView).
 */
package com.vallelia.news.splashlibrary.callback;

public interface SplashCallBack {
    void onSuccess();

    void onFailed();

    void onSkip();

    void onClick();
}
