/*
 * Acts as a single player that forwards every action to the players owned by connected devices in
 * a shared device pool. Construction starts a local media server, so a local file path can be
 * served as a URL before it is pushed. setDataSource either targets the device named in the info,
 * connecting first and finishing in the connect callback when needed, or gives the source to every
 * pooled player. start() hands type-2 sources to that device's MirrorPlayer; otherwise it starts
 * the targeted player or all connected ones and attaches the caller's listener to exactly one of
 * them. mSubPlayer and mConnectedService hold the current target, and the other controls go to it
 * alone when set, else to every connected pooled player.
 */
package com.hpplay.sdk.source.player;

import android.content.Context;
import android.text.TextUtils;

import com.hpplay.common.utils.EncryptUtil;
import com.hpplay.common.utils.LeLog;
import com.hpplay.sdk.source.api.DanmukuInfo;
import com.hpplay.sdk.source.api.IConnectListener;
import com.hpplay.sdk.source.api.ILelinkPlayerListener;
import com.hpplay.sdk.source.api.LelinkPlayerInfo;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;
import com.hpplay.sdk.source.local.LocalMediaServer;
import com.hpplay.sdk.source.common.cloud.SourceDataReport;
import com.hpplay.sdk.source.common.store.Session;
import com.hpplay.sdk.source.mirrorcast.MirrorCastManager;
import com.hpplay.sdk.source.push.PublicCastClient;
import com.hpplay.sdk.source.service.ConnectedService;
import com.hpplay.sdk.source.service.LelinkServicePool;
import com.hpplay.sdk.source.service.LinkServiceController;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no playback state of its own; the pool list is fetched again on every call, so devices
 * that join or leave between calls are picked up.
 */
public class LelinkPlayerImp extends BasePlayer {
    private static final String TAG = "LelinkPlayerImpl";
    /**
     * When non-null, every control call goes to this player alone; null means fan-out to all
     * connected pooled players. setDataSource and the connect callback set it, while
     * connectService and start() without a target device clear it.
     */
    private BasePlayer mSubPlayer; // 当前指定设备的播放器
    private IConnectListener mConnectListener; // 连接的监听
    private ILelinkPlayerListener mPlayerListener; // 播放状态的监听
    private LocalMediaServer mLocalMedia = LocalMediaServer.getInstance(); // 本地地址转URL的服务
    /**
     * Kept so that start() and the deferred connect callback read the most recent source, not the
     * one current when the connect began.
     */
    private LelinkPlayerInfo mPlayerInfo = null; // 播放的数据源
    private MirrorCastManager mMirrorCast = MirrorCastManager.getInstance(); // 处理镜像服务的类
    private LelinkServicePool mServicePool; // 设备连接池
    /**
     * start() reads its connect type for reporting; it is assigned on every setDataSource path
     * that also assigns mSubPlayer.
     */
    private ConnectedService mConnectedService; // 当前指定的已连接设备

    /**
     * 构造函
     *
     * @param context 上下文
     */
    public LelinkPlayerImp(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context can't not be null");
        }
        mContext = context;
        // The pool must be initialised with the context before getInstance() is used on the next
        // line.
        LelinkServicePool.init(mContext); // 初始化设备连接池
        mServicePool = LelinkServicePool.getInstance();
        // Started here so getLocalUrl in setDataSource can resolve local paths from the first call
        // on.
        mLocalMedia.start(); // 开启本地媒体请求的Server
        mMirrorCast.init(mContext);// 设置镜像的Context service

        PublicCastClient.init(mContext);
    }

    /**
     * 设置播放的数据源
     *
     * @param lelinkPlayerInfo 播放的信息
     */
    @Override
    public void setDataSource(LelinkPlayerInfo lelinkPlayerInfo) {
        if (lelinkPlayerInfo == null) {
            throw new IllegalArgumentException("LelinkPlayerInfo can't be null");
        }
        mPlayerInfo = lelinkPlayerInfo;
        // Type 2 skips URL resolution and all dispatch below; the stored info is only consumed
        // later by start(), which passes it to the matching device's mirror player.
        if (lelinkPlayerInfo.getType() == 2) { // 镜像
            return;
        }
        // 如果是本地文件，本地地址转网络地址
        if (!TextUtils.isEmpty(lelinkPlayerInfo.getLocalPath()) && TextUtils.isEmpty(lelinkPlayerInfo.getUrl())) {
            lelinkPlayerInfo.setUrl(mLocalMedia.getLocalUrl(lelinkPlayerInfo.getLocalPath()));
        }
        LeLog.d(TAG, "player url ---> " + lelinkPlayerInfo.getUrl());

        LelinkServiceInfo serviceInfo = lelinkPlayerInfo.getLelinkServiceInfo();


        //如果指定了设备
        if (serviceInfo != null) {
            //如果该设备已是当前连接的设备,直接交给它的播放器
            if (mSubPlayer != null && mConnectedService != null && mConnectedService.isConnected()
                    &&mServicePool.isSameService(lelinkPlayerInfo.getLelinkServiceInfo(), mConnectedService.getServiceInfo(), false)) {
                mSubPlayer.setDataSource(lelinkPlayerInfo);
                start();
            }else {
                // The lookup may return null or an entry without a player; both cases fall into
                // the connect branch below.
                mConnectedService = mServicePool.getConnectedService(lelinkPlayerInfo.getLelinkServiceInfo());

                //如果设备没被连接过,先处理connect,connect成功后再执行setDatasource
                if (mConnectedService == null || mConnectedService.getPlayer() == null) {
                    // Cleared so that controls issued before the connect finishes fan out instead
                    // of reaching the previous device.
                    mSubPlayer = null;
                    LinkServiceController controller = new LinkServiceController(mContext);
                    controller.setServiceInfo(lelinkPlayerInfo.getLelinkServiceInfo());
                    controller.setConnectListener(new IConnectListener() {
                        @Override
                        public void onConnect(LelinkServiceInfo info, int type) {
                            //取连接池中最后加入的设备
                            if (mServicePool.getConnectedServices().size() > 0) {
                                mConnectedService = (ConnectedService) mServicePool.getConnectedServices()
                                        .get(mServicePool.getConnectedServices().size() - 1);
                                mSubPlayer = mConnectedService.getPlayer();
                                LeLog.d(TAG, "connectType-->" + mConnectedService.getConnectType());
                                if (mSubPlayer != null) {
                                    mSubPlayer.setDataSource(mPlayerInfo);
                                    start();
                                }
                            }
                            LeLog.d(TAG, "connect success --> " + mConnectedService.getConnectType());
                        }

                        @Override
                        public void onDisconnect(LelinkServiceInfo info, int what, int extra) {
                            if (mConnectedService !=null) {
                                LeLog.d(TAG, "connect failed --> " + mConnectedService.getConnectType());
                                SourceDataReport.getInstance().onPushSend(mConnectedService.getSessionId(), 1, 0, String
                                        .valueOf(210013), null);
                            }
                            // 如果连接失败，通知外部连接断开
                            if (mPlayerListener != null) {
                                mPlayerListener.onError(210010, 210013);
                            }
                        }
                    });
                    // The connect is asynchronous, and the return skips the fan-out loop, so no
                    // other pooled player receives this source.
                    controller.connect();

                    return;
                }

                // Device is pooled with a player: adopt it as the target and start without
                // connecting.
                mSubPlayer = mConnectedService.getPlayer();
                mSubPlayer.setDataSource(lelinkPlayerInfo);
                start();
            }
        }
        // 遍历，将改变后的DataSource都重新传入
        List<ConnectedService> connectedInfoList = mServicePool.getConnectedServices();
        for (int i = 0; i < connectedInfoList.size(); i++) {
            if (connectedInfoList.get(i).getPlayer() != null) {
                connectedInfoList.get(i).getPlayer().setDataSource(lelinkPlayerInfo);
            }
        }
    }

    @Override
    public void setPlayerListener(ILelinkPlayerListener listener) {
        mPlayerListener = listener;
    }

    @Override
    public void start() {
        LeLog.i(TAG, "LelinkPlayerImpl start");
        // 镜像：交给对应设备的镜像播放器处理
        if (mPlayerInfo != null && mPlayerInfo
                .getType() == 2) {
            List<ConnectedService> connectedInfoList = mServicePool.getConnectedServices();
            for (ConnectedService connectedService : connectedInfoList) {
                //如果设备不一样 不操作
                if (!mServicePool.isSameService(mPlayerInfo.getLelinkServiceInfo(), connectedService
                        .getServiceInfo(),false)) {
                    continue;
                }
                BasePlayer baseClient = connectedService.getPlayer();
                if (baseClient != null) {
                    SourceDataReport.getInstance().onMirrorStart(baseClient.mSessionId, 1);
                    if (baseClient instanceof MirrorPlayer) {
                        baseClient.setPlayerListener(mPlayerListener);
                        baseClient.setDataSource(mPlayerInfo);
                        baseClient.start();
                    } else {
                        SourceDataReport.getInstance().onMirrorSend(baseClient.mSessionId, 1, 0, String.valueOf(211004), null);
                        if (mPlayerListener != null) {
                            mPlayerListener.onError(211000, 211004);
                        }
                    }
                }
                // Stops after the first match even when its player is null.
                break;
            }
            return;
        }
        // 否则推流
        List<ConnectedService> connectedInfoList = mServicePool.getConnectedServices();
        //如果指定了设备,只让该设备的播放器回调监听
        if (mPlayerInfo != null && mPlayerInfo.getLelinkServiceInfo() != null
                && mSubPlayer != null) {

            //清除全部设备的监听
            if (connectedInfoList != null) {
                for (int i = 0; i < connectedInfoList.size(); i++) {
                    if (connectedInfoList.get(i).getPlayer() != null) {
                        connectedInfoList.get(i).getPlayer().setPlayerListener(null);
                    }
                }
            }
            //开启指定设备的监听
            mSubPlayer.setPlayerListener(mPlayerListener);
            mSubPlayer.start();

            String url = mPlayerInfo.getUrl();
            // The push marker is the MD5 of the URL, or of the local path when the URL is empty,
            // and is stored in the session before the start is reported.
            String pushUri = EncryptUtil.md5EncryData(TextUtils.isEmpty(url) ? mPlayerInfo.getLocalPath() : url);
            Session.getInstance().setPushUri(pushUri); // 设置本次推流的标记
            int pushType = mConnectedService.getConnectType();
            LeLog.d(TAG, "mSessionId:" + mSessionId);

            SourceDataReport.getInstance().onPushStart(mSubPlayer.mSessionId, pushType, mPlayerInfo.getType());
            return;
        } else if (mPlayerInfo != null && mPlayerInfo.getLelinkServiceInfo() != null) {
            return;
        }
        // No target device: clear it so pause, seek and the other controls fan out.
        mSubPlayer = null;

        if (connectedInfoList == null || connectedInfoList.isEmpty() || mPlayerInfo == null) {
            return;
        }

        String url = mPlayerInfo.getUrl();
        String pushUri = EncryptUtil.md5EncryData(TextUtils.isEmpty(url) ? mPlayerInfo.getLocalPath() : url);
        Session.getInstance().setPushUri(pushUri); // 设置本次推流的标记
        int size = connectedInfoList.size();
        boolean lastHasListener = false;
        // Starts each connected player and clears its listener after start; only the entry at the
        // last index gets the caller's listener. Example: three entries with the third
        // disconnected leaves lastHasListener false, so the loop below gives the listener to the
        // first connected entry.
        for (int i = 0; i < size; i++) {
            //依此执行全部设备的start()操作
            ConnectedService oneService = connectedInfoList.get(i);
            BasePlayer subPlayer = oneService.getPlayer();
            LeLog.d(TAG,"one cast more start name"+oneService.getServiceInfo().getName()+"isConnect:"+oneService.isConnected());
            if (subPlayer != null && oneService.isConnected()) {
                SourceDataReport.getInstance().onPushStart(subPlayer.mSessionId, oneService.getConnectType(), mPlayerInfo.getType());
                subPlayer.start();
                subPlayer.setPlayerListener(null);
                //注册最后一个设备的状态监听
                if (i == connectedInfoList.size() - 1) {
                    subPlayer.setPlayerListener(mPlayerListener);
                    lastHasListener = true;
                }
            }
        }

        //如果最后一个设备没有注册监听,注册第一台已连接设备的状态监听
        if (!lastHasListener) {
            for (int i = 0; i < connectedInfoList.size(); i++) {
                ConnectedService liveService = connectedInfoList.get(i);
                if (liveService.getPlayer() != null && connectedInfoList.get(i).isConnected()) {
                    liveService.getPlayer().setPlayerListener(mPlayerListener);
                    return;
                }
            }
        }
    }

    @Override
    public void pause() {
        // Same routing as every control below: the target alone when set, else each pooled player
        // that exists and is connected; an empty pool makes the call a no-op.
        if (mSubPlayer != null) {
            mSubPlayer.pause();
            return;
        }

        List<ConnectedService> connectedInfoList = mServicePool.getConnectedServices();
        for (int i = 0; i < connectedInfoList.size(); i++) {
            if (connectedInfoList.get(i).getPlayer() != null && connectedInfoList.get(i).isConnected()) {
                connectedInfoList.get(i).getPlayer().pause();
            }
        }
    }

    @Override
    public void resume() {
        if (mSubPlayer != null) {
            mSubPlayer.resume();
            return;
        }

        List<ConnectedService> connectedInfoList = mServicePool.getConnectedServices();
        for (int i = 0; i < connectedInfoList.size(); i++) {
            if (connectedInfoList.get(i).getPlayer() != null && connectedInfoList.get(i).isConnected()) {
                connectedInfoList.get(i).getPlayer().resume();
            }
        }

    }

    @Override
    public void seekTo(int position) {
        if (mSubPlayer != null) {
            // The position is passed unchanged to each player; no range check is done here.
            mSubPlayer.seekTo(position);
            return;
        }

        List<ConnectedService> connectedInfoList = mServicePool.getConnectedServices();
        for (int k = 0; k < connectedInfoList.size(); k++) {
            if (connectedInfoList.get(k).getPlayer() != null && connectedInfoList.get(k).isConnected()) {
                connectedInfoList.get(k).getPlayer().seekTo(position);
            }
        }

    }

    @Override
    public void setVolume(float v) {
        if (mSubPlayer != null) {
            // The same value goes to every device; there is no per-device volume.
            mSubPlayer.setVolume(v);
            return;
        }

        List<ConnectedService> connectedInfoList = mServicePool.getConnectedServices();
        for (int i = 0; i < connectedInfoList.size(); i++) {
            if (connectedInfoList.get(i).getPlayer() != null && connectedInfoList.get(i).isConnected()) {
                connectedInfoList.get(i).getPlayer().setVolume(v);
            }
        }
    }

    @Override
    public void skipNext() {
        if (mSubPlayer != null) {
            mSubPlayer.skipNext();
            return;
        }

        List<ConnectedService> connectedInfoList = mServicePool.getConnectedServices();
        for (int i = 0; i < connectedInfoList.size(); i++) {
            if (connectedInfoList.get(i).getPlayer() != null && connectedInfoList.get(i).isConnected()) {
                connectedInfoList.get(i).getPlayer().skipNext();
            }
        }

    }

    @Override
    public void skipPrevious() {
        if (mSubPlayer != null) {
            mSubPlayer.skipPrevious();
            return;
        }

        List<ConnectedService> connectedInfoList = mServicePool.getConnectedServices();
        for (int i = 0; i < connectedInfoList.size(); i++) {
            if (connectedInfoList.get(i).getPlayer() != null && connectedInfoList.get(i).isConnected()) {
                connectedInfoList.get(i).getPlayer().skipPrevious();
            }
        }
    }

    @Override
    public void stop() {
        // Stops playback only; pool entries stay connected and mSubPlayer keeps pointing at the
        // target.
        if (mSubPlayer != null) {
            mSubPlayer.stop();
            return;
        }

        List<ConnectedService> connectedInfoList = mServicePool.getConnectedServices();
        for (int i = 0; i < connectedInfoList.size(); i++) {
            if (connectedInfoList.get(i).getPlayer() != null && connectedInfoList.get(i).isConnected()) {
                connectedInfoList.get(i).getPlayer().stop();
            }
        }
    }

    @Override
    public void release() {
        if (mSubPlayer != null) {
            // The target is stopped, not released; the pool loop below releases its entry along
            // with all others, whether connected or not.
            mSubPlayer.stop();
        }

        PublicCastClient.getInstance().release();
        if (mLocalMedia != null) {
            mLocalMedia.stop();
        }

        List<ConnectedService> connectedInfoList = mServicePool.getConnectedServices();
        for (int i = 0; i < connectedInfoList.size(); i++) {
            if (connectedInfoList.get(i) != null) {
                connectedInfoList.get(i).release();
            }
        }
    }

    public boolean isCasting() {
        // Decided by player type only, not by whether playback is running: any MirrorPlayer or
        // PushPlayer on the target or in the pool counts.
        if (mSubPlayer != null && (mSubPlayer instanceof MirrorPlayer || mSubPlayer instanceof PushPlayer)) {
            return true;
        }
        if (mServicePool.getConnectedServices() != null && mServicePool.getConnectedServices().size() > 0) {
            for (int i = 0; i < mServicePool.getConnectedServices().size(); i++) {
                ConnectedService service = (ConnectedService) mServicePool.getConnectedServices().get(i);
                if (service != null && (service.getPlayer() instanceof MirrorPlayer
                        || service.getPlayer() instanceof PushPlayer)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 断开服务
     *
     * @param serviceInfo 需要断开的设备信息
     */
    public boolean disconnectService(LelinkServiceInfo serviceInfo) {
        // Only the first matching pool entry is disconnected, and the caller's info is marked not
        // connected; false is returned for an empty pool or no match.
        boolean isDisconnect = false;
        if (serviceInfo == null) {
            throw new IllegalArgumentException("LelinkServiceInfo can't be null");
        }
        List<ConnectedService> connectedInfoList = mServicePool.getConnectedServices();

        if (connectedInfoList != null && connectedInfoList.size() > 0) {
            for (int i = 0; i < connectedInfoList.size(); i++) {
                if (mServicePool.isSameService(connectedInfoList.get(i).getServiceInfo(),serviceInfo,false)) {
                    connectedInfoList.get(i).disconnect();
                    isDisconnect = true;
                    serviceInfo.setConnect(false);
                    break;
                }
            }
        }
        return isDisconnect;
    }

    @Override
    public void sendDanmaku(DanmukuInfo danmukuInfo) {
        if (danmukuInfo == null) {
            throw new IllegalArgumentException("DanmukuInfo can't not be null");
        }
        // The base implementation runs first, then the target, then every pooled player whether
        // connected or not; the loop does not skip mSubPlayer, so a target held in the pool is
        // reached again.
        super.sendDanmaku(danmukuInfo);
        if (mSubPlayer != null) {
            mSubPlayer.sendDanmaku(danmukuInfo);
        }

        List<ConnectedService> connectedInfoList = mServicePool.getConnectedServices();
        for (int i = 0; i < connectedInfoList.size(); i++) {
            if (connectedInfoList.get(i).getPlayer() != null) {
                connectedInfoList.get(i).getPlayer().sendDanmaku(danmukuInfo);
            }
        }
    }

    // 设置连接的监听
    public void setConnectListener(IConnectListener connectListener) {
        // Used only by connectService; connects started inside setDataSource use their own
        // internal listener and never call this one.
        mConnectListener = connectListener;
    }

    /**
     * 连接服务
     *
     * @param serviceInfo 设备信息
     */
    public void connectService(LelinkServiceInfo serviceInfo) {
        if (serviceInfo == null) {
            throw new IllegalArgumentException("LelinkServiceInfo can't be null");
        }
        LeLog.i(TAG,"connect service info:"+serviceInfo);
        // Drops any public cast connection and clears the target, so until setDataSource names a
        // device, controls fan out to the pool.
        PublicCastClient.getInstance().disconnect();
        mSubPlayer = null;
        mConnectedService = null;
        LinkServiceController controller = new LinkServiceController(mContext);
        controller.setServiceInfo(serviceInfo);
        // The listener current at this moment is passed, which is null when setConnectListener was
        // never called.
        controller.setConnectListener(mConnectListener);
        controller.connect();
    }

    /**
     * 获取已连接的服务列表
     *
     * @return 已连接设备的列表
     */
    public List<LelinkServiceInfo> getServiceList() {
        // Returns a new list on each call in pool order, empty when the pool is null or has no
        // entries; changing it does not change the pool.
        List<ConnectedService> connectedInfoList = mServicePool.getConnectedServices();
        List<LelinkServiceInfo> lelinkServiceList = new ArrayList<LelinkServiceInfo>();
        if (connectedInfoList != null) {
            for (int i = 0; i < connectedInfoList.size(); i++) {
                lelinkServiceList.add(connectedInfoList.get(i).getServiceInfo());
            }
        }
        return lelinkServiceList;
    }
}
