/*
 * Watches the lifecycle of the whole process and starts a splash or full-video ad screen when the
 * app returns to the foreground after being stopped long enough. onStop records the time, and
 * onStart runs check on every start after the first. check reads the hot mode and interval from
 * SMHolder and then decides which activity, if any, to start.
 */
package com.vallelia.shadow

import android.content.Intent
import android.util.Log

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

import com.vallelia.shadow.activity.SplashActivity
import com.vallelia.switchmodel.SMHolder

class ProcessLifecycleObserver(val application: App) : DefaultLifecycleObserver {

    var nowShowActivityName:String? = null

    /**
     * Stays true only until the first process onStart, so the cold start never triggers check.
     */
    private var isOnCreate = true

    private var lastTime = 0L

    var limitName = arrayOf("SplashActivity")

    private var limitTime = 1


    override fun onCreate(owner: LifecycleOwner) {
        Log.e("AppObserver","onCreate")
    }

    override fun onStart(owner: LifecycleOwner) {
        if (isOnCreate) {
            isOnCreate = false
        }else{
            check()
        }
        Log.e("AppObserver","onStart")
    }

    override fun onResume(owner: LifecycleOwner) {
        Log.e("AppObserver","onResume")
    }

    override fun onPause(owner: LifecycleOwner) {
        Log.e("AppObserver","onPause")
    }

    override fun onStop(owner: LifecycleOwner) {
        Log.e("AppObserver","onStop")
        lastTime = System.currentTimeMillis()
    }


    private fun check() {
        // The gap is measured in whole seconds. With limitTime 5, a 5500 ms gap gives 5 and shows
        // nothing, while 6000 ms gives 6 and goes on. A limit of 0 or less disables hot-start ads.
        try {
            //热启动设置
            val hotMode = SMHolder.getInstance().hotSplash.getHotMode(application)
            //热启动间隔
            limitTime = SMHolder.getInstance().hotSplash.getHotIntervalTime(application)
            //是否达到热启动限制
            if ((System.currentTimeMillis() - lastTime) / 1000 > limitTime && limitTime > 0) {
                //当前页面
                val className = nowShowActivityName
                if (className.isNullOrEmpty()) return
                // Keeps the part after the last dot, so the limitName comparison uses the simple
                // class name.
                val splitArr = className.split(".")


                //当前页面的类名
                val last = splitArr.lastOrNull()

                //限制中的Activity不显示热启动广告
                if (limitName.contains(last)) return


                val intent = when (hotMode) {
                    //开屏
                    1 -> Intent(application, SplashActivity::class.java).apply {
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        // check runs only after isOnCreate has become false, so this extra is
                        // always false here.
                        putExtra("isIcon",isOnCreate)
                    }
                    //全屏
                    2 -> {
                        if (App.isFullVideoIng) {
                            return
                        }
                        Intent(application, FullVideoActivity::class.java).apply {
                            // NEW_TASK is required because the start comes from the application
                            // context rather than from an activity.
                            flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        }
                    }
                    else -> {
                        null
                    }
                }
                if (intent != null) {
                    application.startActivity(intent)
                }
            }
        }catch (e:Exception){
            e.printStackTrace()
        }

    }
}
