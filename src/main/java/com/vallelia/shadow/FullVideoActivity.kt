/*
 * Shows a full-screen video ad from the TT SDK as its own screen and is started as a hot-start ad.
 * onCreate shows a loading dialog, raises App.isFullVideoIng and starts loading. The listener
 * dismisses the dialog when the ad shows, logs analytics events, and finishes the activity on
 * close or error. onDestroy releases the TT_FullVideo instance and clears the flag, so another
 * full video can be launched afterwards.
 */
package com.vallelia.shadow

import android.os.Bundle
import android.util.Log

import androidx.appcompat.app.AppCompatActivity

import api.ttfullvideo.FullVideo_API_TT

import com.dotools.toutiaolibrary.TT_FullVideo
import com.dotools.umlibrary.UMPostUtils
import com.vallelia.shadow.dialog.LoadingDialog

class FullVideoActivity : AppCompatActivity() {

    private var tt:TT_FullVideo? = null
    var loadingDialog: LoadingDialog? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loadingDialog = LoadingDialog(this, "视频正在加载中,请稍等...")
        loadingDialog?.show()
        // Raised before loading so that ProcessLifecycleObserver does not start a second instance
        // while this one is pending or playing.
        App.isFullVideoIng = true
        showFullScreenPlanOrigin()
    }

    private fun showFullScreenPlanOrigin() {
        showInteraction("YOUR_TT_FULL_VIDEO_POS_ID")
    }


    private fun showInteraction(
        posid: String
    ) {
        tt = TT_FullVideo()
        tt?.apply {
            LoadTTFullVideo(
                this@FullVideoActivity,
                "YOUR_TT_APP_ID",
                posid,
                1,
                1,
                false,
                1,
                object : FullVideo_API_TT.TTFullVideoListener {
                    override fun onObShow() {
                        loadingDialog?.dismiss()
                        UMPostUtils.onEvent(
                            applicationContext,
                            "fullscreen_chaping_show"
                        )
                    }

                    override fun onVideoComplete() {

                    }

                    override fun onObVideoBarClick() {
                        UMPostUtils.onEvent(
                            applicationContext,
                            "fullscreen_chaping_click"
                        )
                    }

                    override fun onObClose() {
                        finish()
                    }

                    override fun onSkippedVideo() {
                        UMPostUtils.onEvent(
                            applicationContext,
                            "fullscreen_chaping_skip"
                        )
                    }

                    // On failure the dialog has to be dismissed here, because onObShow has not
                    // dismissed it, and the activity then closes with nothing shown.
                    override fun onError(code: Int, message: String) {
                        UMPostUtils.onEvent(
                            applicationContext,
                            "fullscreen_chaping_pullfailed"
                        )
                        Log.e("FullVideoError",message + "--" + code)
                        loadingDialog?.dismiss()
                        finish()
                    }

                })
        }
    }

    override fun onResume() {
        super.onResume()
        UMPostUtils.onActivityResume(this)
    }

    override fun onPause() {
        super.onPause()
        UMPostUtils.onActivityPause(this)
    }

    override fun finish() {
        super.finish()
        // Zero enter and exit animations make the ad screen close without a transition.
        overridePendingTransition(
            0,
            0
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        tt?.onDestroy()
        // Cleared in onDestroy rather than in finish, so the flag covers the whole lifetime,
        // including a destroy started by the system.
        App.isFullVideoIng = false
    }
}
