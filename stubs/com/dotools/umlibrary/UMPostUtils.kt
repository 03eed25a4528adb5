/*
 * Stand-in for com.dotools.umlibrary.UMPostUtils, an analytics library that no registry serves.
 * A Kotlin object, so Java calls UMPostUtils.INSTANCE.x and Kotlin calls UMPostUtils.x. Nothing is
 * sent anywhere: every call only writes one line to the log (tag "UMPostUtils").
 */
package com.dotools.umlibrary

import android.content.Context
import android.util.Log

object UMPostUtils {
    private const val TAG = "UMPostUtils"

    fun init(context: Context?) {
        Log.i(TAG, "init (offline, nothing is sent)")
    }

    fun submitPolicyGrant(context: Context?, granted: Boolean) {
        Log.i(TAG, "submitPolicyGrant $granted")
    }

    fun onEvent(context: Context?, eventId: String?) {
        Log.i(TAG, "onEvent $eventId")
    }

    fun onEventMap(context: Context?, eventId: String?, map: Map<String, String>?) {
        Log.i(TAG, "onEventMap $eventId $map")
    }

    fun onActivityResume(context: Context?) {
        Log.i(TAG, "onActivityResume ${context?.javaClass?.simpleName}")
    }

    fun onActivityPause(context: Context?) {
        Log.i(TAG, "onActivityPause ${context?.javaClass?.simpleName}")
    }

    fun onFragmentResume(context: Context?, pageName: String?) {
        Log.i(TAG, "onFragmentResume $pageName")
    }

    fun onFragmentPause(context: Context?, pageName: String?) {
        Log.i(TAG, "onFragmentPause $pageName")
    }
}
