package com.vallelia.shadow.utils;

import android.content.Context;

import com.dotools.toutiaolibrary.TTManagerHolder;
import com.dotools.umlibrary.UMPostUtils;
import com.vallelia.shadow.constant.Constants;

public class Utils {

    /**
     * Starts the third-party SDKs once the user has accepted the agreement: analytics, and the ad
     * SDK whose init SplashActivity waits for before it shows the splash ad.
     */
    public static void initThirdSdk(Context context) {
        Context app = context.getApplicationContext();
        UMPostUtils.INSTANCE.init(app);
        TTManagerHolder.doInit(app, Constants.tt_appid_key);
    }
}
