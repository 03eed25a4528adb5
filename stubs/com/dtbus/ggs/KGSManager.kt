/*
 * Stand-in for com.dtbus.ggs.KGSManager, a remote-switch client that no registry serves. No server
 * is reached: initSwitchState reports failure through its listener (onFailure, posted to the main
 * looper), and getKGStatus answers from switch states stored on the phone, off unless set.
 *
 * Switch states live in the SharedPreferences file "kgs_switches" (Context.MODE_PRIVATE): the key is
 * the switch name (GJX = "GJX", the app-wall entry; NATIVEEXPRESS = "NATIVEEXPRESS", the banner
 * ads) and the value a boolean. To turn a switch on:
 *   context.getSharedPreferences("kgs_switches", Context.MODE_PRIVATE).edit().putBoolean("GJX", true).apply()
 */
package com.dtbus.ggs

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log

class KGSManager(
    context: Context,
    private val packageName: String?,
    private val channel: String?,
    private val versionCode: Int
) {

    interface Listener {
        fun onSucess()
        fun onFailure()
        fun onResult()
    }

    fun initSwitchState(listener: Listener) {
        Log.i("KGSManager", "no switch server offline ($packageName, $channel, $versionCode): stored switches apply")
        Handler(Looper.getMainLooper()).post { listener.onFailure() }
    }

    companion object {
        val GJX = "GJX"
        val NATIVEEXPRESS = "NATIVEEXPRESS"

        fun getKGStatus(name: String, context: Context): Boolean =
            context.getSharedPreferences("kgs_switches", Context.MODE_PRIVATE).getBoolean(name, false)
    }
}
