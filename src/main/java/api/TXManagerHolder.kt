/*
 * Hands the given context and ID string to GDTAdSdk.init to set up the SDK.
 */
package api

import android.content.Context

import com.qq.e.comm.managers.GDTAdSdk

class TXManagerHolder : API_TX_Manager() {

    override fun init(cxt: Context, adposid: String) {
        GDTAdSdk.init(cxt, adposid)
    }

}
