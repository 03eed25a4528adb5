/*
 * Application entry point that initializes third-party SDKs when SpfresUtils.isFirst returns true
 * and wires up a process-level lifecycle observer for hot-start ads. Activity callbacks give the
 * observer the name of the activity most recently created or resumed, which it checks when the app
 * returns to the foreground.
 */
package com.vallelia.shadow

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.util.Log

import androidx.lifecycle.ProcessLifecycleOwner

import com.vallelia.shadow.utils.SpfresUtils
import com.vallelia.shadow.utils.Utils

class App : Application(){

    /**
     * Created lazily on first use in initSplashProcessLife; SplashActivity is excluded from
     * hot-start ads.
     */
    private val lifecycleObserver: ProcessLifecycleObserver by lazy {
        ProcessLifecycleObserver(this).apply {
            limitName = arrayOf("SplashActivity")
        }
    }

    companion object{
        /**
         * Shared flag that FullVideoActivity keeps set while it is alive; the observer reads it so
         * that full-screen ads are not stacked.
         */
        var isFullVideoIng = false
        var hostName:String? = null
        var hostAddress:String? = null
        @get:Synchronized
        val application:App? = null
    }


    override fun onCreate() {
        super.onCreate()
        if (SpfresUtils.isFirst(this)) {
            Utils.initThirdSdk(this)
        }
        initSplashProcessLife()
    }

    private fun initSplashProcessLife() {
        ProcessLifecycleOwner.get().lifecycle.addObserver(lifecycleObserver)
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity?, savedInstanceState: Bundle?) {
                Log.e("onActivityCreated",activity?.localClassName)
                // Both the created and resumed callbacks update the name, so it follows the
                // activity in front.
                lifecycleObserver.nowShowActivityName = activity?.localClassName
            }

            override fun onActivityStarted(activity: Activity?) {

            }

            override fun onActivityResumed(activity: Activity?) {
                Log.e("onActivityResumed",activity?.localClassName)
                lifecycleObserver.nowShowActivityName = activity?.localClassName
            }

            override fun onActivityPaused(activity: Activity?) {

            }

            override fun onActivityStopped(activity: Activity?) {

            }

            override fun onActivitySaveInstanceState(activity: Activity?, outState: Bundle?) {

            }

            override fun onActivityDestroyed(activity: Activity?) {

            }

        })
    }

}
