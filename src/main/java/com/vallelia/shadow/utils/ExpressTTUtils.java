/*
 * Shows or hides a banner container depending on whether KGSManager reports the native-express ad
 * type as enabled. When it is enabled, an express ad is loaded into the container through one
 * shared TT_Express instance. The listener callbacks only log under the tag "joker" and change
 * nothing else.
 */
package com.vallelia.shadow.utils;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import api.ttfeed.Express_API_TT;

import com.dotools.toutiaolibrary.TT_Express;
import com.dtbus.ggs.KGSManager;
import com.vallelia.shadow.constant.Constants;

public class ExpressTTUtils {

    /**
     * Created lazily on the first enabled call and then reused by every later call, across
     * contexts, because the field is static.
     */
    static TT_Express tt_zy_express;
    public static void loadZYKEy(final Context context, final RelativeLayout rl_banner, final String codeId) {
        if(KGSManager.Companion.getKGStatus(KGSManager.Companion.getNATIVEEXPRESS(),context)){
            rl_banner.setVisibility(View.VISIBLE);
            if(tt_zy_express == null){
                tt_zy_express = new TT_Express();
            }

            // Loads into rl_banner using the app id from Constants and the caller's codeId. The
            // numeric and boolean arguments are fixed literals.
            tt_zy_express.LoadTTExpress( context, Constants.tt_appid_key, codeId,300, 0, 1, 1, true, rl_banner, new Express_API_TT.TTExpressListener() {
                @Override
                public void onLoad(int i) {
                    Log.e("joker","onLoad");
                }

                @Override
                public void onError(int code, String message) {
                    Log.e("joker","onError" + code + ":" + message);
                }

                @Override
                public void onRenderSuccess() {
                    Log.e("joker","loadZYKEy");
                }

                @Override
                public void onRenderFail(String msg, int code) {
                    Log.e("joker","onRenderFail" + code + ":" + msg);
                }

                @Override
                public void onObShow(int code) {
                    Log.e("joker","onObShow");
                }

                @Override
                public void onObClicked(int code) {
                    Log.e("joker","onObClicked");
                }
            });
        } else {
            // Hides the container when the ad status is off, so a banner shown by an earlier call
            // disappears.
            rl_banner.setVisibility(View.GONE);
        }

    }
}
