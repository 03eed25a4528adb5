/*
 * Loads one GDT native express ad for a position ID and passes its lifecycle events on to a
 * LoadNativeMouldCallBack. loadNativeMould builds a NativeExpressAD with full-width, auto-height
 * sizing, sets video options and requests a single ad, after which the SDK calls back the
 * anonymous listener. On load, the listener keeps the first returned view in nativeExpressView and
 * destroys any earlier one. For a video ad it also attaches the logging mediaListener and preloads
 * the video. It then renders the view and hands it to the callback, and nativeMouldViewDestroy
 * releases that stored view.
 */
package api.txNativeMould

import android.content.Context
import android.util.Log

import com.qq.e.ads.cfg.VideoOption
import com.qq.e.ads.nativ.ADSize
import com.qq.e.ads.nativ.NativeExpressAD
import com.qq.e.ads.nativ.NativeExpressADView
import com.qq.e.ads.nativ.NativeExpressMediaListener
import com.qq.e.comm.constants.AdPatternType
import com.qq.e.comm.pi.AdData
import com.qq.e.comm.util.AdError

class TX_NativeMould : NativeMouldAPI_TX() {


    private val TAG = "NativeMouldAPI_TX"
    /**
     * Holds the loader from the latest loadNativeMould call; each call replaces it with a new
     * instance.
     */
    private var nativeExpress: NativeExpressAD? = null
    /**
     * The single ad view this object owns; it is replaced on each successful load and released by
     * nativeMouldViewDestroy or by the next load.
     */
    private var nativeExpressView: NativeExpressADView? = null
    override fun loadNativeMould(
        context: Context?,
        loadCount: Int,
        posId: String?,
        callBack: LoadNativeMouldCallBack?
    ) {

        nativeExpress = NativeExpressAD(
            context,
            ADSize(
                ADSize.FULL_WIDTH,
                ADSize.AUTO_HEIGHT
            ),
            posId,
            object : NativeExpressAD.NativeExpressADListener {
                override fun onNoAD(error: AdError?) {
                    // Forwards the SDK error code and message; because callBack is optional, a
                    // null callBack silently drops this and every other event.
                    callBack?.onNo(error!!.errorCode, error.errorMsg)
                }

                override fun onADLoaded(adList: MutableList<NativeExpressADView>?) {

                    //AD加载成功，刷新UI
                    if (nativeExpressView != null) {
                        // Destroys the previous view before the reference is overwritten, so a
                        // repeated load does not leave the old view alive.
                        nativeExpressView?.destroy()
                    }
                    // Only the first view is used, which matches the single ad requested by
                    // loadAD(1).
                    nativeExpressView = adList?.get(0)

                    //如果是视频模版，可以预加载视频
                    if(nativeExpressView?.boundData?.adPatternType == AdPatternType.NATIVE_VIDEO){
                        nativeExpressView?.setMediaListener(mediaListener)
                        nativeExpressView?.preloadVideo()
                    }

                    // onLoaded is called right after render() is requested, and the render outcome
                    // is reported separately through onRenderSuccess or onRenderFail.
                    nativeExpressView?.render()
                    callBack?.onLoaded(nativeExpressView)
                }

                override fun onRenderFail(nativeExpressADView: NativeExpressADView?) {
                    callBack?.onRenderFail()
                }

                override fun onRenderSuccess(nativeExpressADView: NativeExpressADView?) {
                    callBack?.onRenderSuccess()
                }

                override fun onADExposure(nativeExpressADView: NativeExpressADView?) {
                    callBack?.onExposure()
                }

                override fun onADClicked(nativeExpressADView: NativeExpressADView?) {
                    callBack?.onClicked()
                }

                override fun onADClosed(nativeExpressADView: NativeExpressADView?) {
                    callBack?.onClosed()
                }

                override fun onADLeftApplication(nativeExpressADView: NativeExpressADView?) {
                    callBack?.onLeftApplication()
                }

            }
        )


        // Options are applied after construction but before loadAD, so they take effect for this
        // request.
        nativeExpress?.setVideoOption(
            VideoOption.Builder()
                .setAutoPlayPolicy(VideoOption.AutoPlayPolicy.WIFI) // 设置什么网络环境下可以自动播放视频
                .setAutoPlayMuted(true) // 设置自动播放视频时，是否静音
                .build()
        )

        nativeExpress?.setMaxVideoDuration(30)

        nativeExpress?.loadAD(1)
    }


    /**
     * Only logs video events under TAG and never reaches callBack; as a property initialized at
     * construction, it exists before any load can complete.
     */
    private val mediaListener: NativeExpressMediaListener =
        object : NativeExpressMediaListener {
            // 视频初始化完成时调用
            override fun onVideoInit(nativeExpressADView: NativeExpressADView) {
                Log.i(TAG, "onVideoInit: " + nativeExpressADView.boundData.getProperty(AdData.VideoPlayer::class.java).toString())
            }

            /**
             * 视频加载时的回调
             */
            override fun onVideoLoading(nativeExpressADView: NativeExpressADView) {
                Log.i(TAG, "onVideoLoading")
            }

            /**
             * 视频加载完毕的回调
             */
            override fun onVideoReady(nativeExpressADView: NativeExpressADView, l: Long) {
                Log.i(TAG, "onVideoReady")
            }

            /**
             * 视频缓存完成时触发
             */
            override fun onVideoCached(nativeExpressADView: NativeExpressADView?) {
                Log.i(TAG, "onVideoCached")
            }

            /**
             * 视频开始播放时触发
             */
            override fun onVideoStart(nativeExpressADView: NativeExpressADView) {
                Log.i(
                    TAG,
                    "onVideoStart: "
                            + nativeExpressADView.boundData.getProperty(AdData.VideoPlayer::class.java).toString()
                )
            }

            /**
             * 视频暂停时触发
             */
            override fun onVideoPause(nativeExpressADView: NativeExpressADView) {
                Log.i(
                    TAG,
                    "onVideoPause: "
                            + nativeExpressADView.boundData.getProperty(AdData.VideoPlayer::class.java).toString()
                )
            }

            /**
             * 视频播放结束时触发
             */
            override fun onVideoComplete(nativeExpressADView: NativeExpressADView) {
                Log.i(TAG, "onVideoComplete: "+ nativeExpressADView.boundData.getProperty(
            AdData.VideoPlayer::class.java
        ).toString())
            }

            /**
             * 视频错误时触发
             */
            override fun onVideoError(nativeExpressADView: NativeExpressADView, adError: AdError) {
                Log.i(TAG, "onVideoError")
            }

            /**
             * 视频播放页内容展开时触发，视频广告特有方法
             */
            override fun onVideoPageOpen(nativeExpressADView: NativeExpressADView) {
                Log.i(TAG, "onVideoPageOpen")
            }

            /**
             * 视频播放页内容折叠时触发，视频广告特有方法
             */
            override fun onVideoPageClose(nativeExpressADView: NativeExpressADView) {
                Log.i(TAG, "onVideoPageClose")
            }
        }

    override fun nativeMouldViewDestroy() {
        // Only the view is destroyed; the loader in nativeExpress is kept.
        nativeExpressView?.destroy()
    }
}
