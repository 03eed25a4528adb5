/*
 * Stand-in for com.dotools.toutiaolibrary.TTManagerHolder, the holder of an ad SDK that no registry
 * serves. Nothing is contacted: doInit only records that the app started it, and getInitSuccess
 * answers true from then on, so the screens that wait for the SDK go on to ask for an ad (which the
 * stand-ins TT_Express and TT_FullVideo never fill).
 */
package com.dotools.toutiaolibrary;

import android.content.Context;
import android.util.Log;

public final class TTManagerHolder {
    private static boolean sInitSuccess;

    private TTManagerHolder() {
    }

    public static void doInit(Context context, String appId) {
        Log.i("TTManagerHolder", "offline ad SDK stand-in started, appId " + appId);
        sInitSuccess = true;
    }

    public static boolean getInitSuccess() {
        return sInitSuccess;
    }
}
