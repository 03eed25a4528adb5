/*
 * Fills a caller-owned device list from UPnP registry events, keeping only renderers that can be
 * sent playback commands. Each change is posted to the main looper instead of being applied on the
 * registry's thread.
 */
package com.vallelia.shadow.DLNA.listener;

import android.os.Handler;
import android.os.Looper;

import com.vallelia.shadow.DLNA.DlnaPlayControl;
import com.vallelia.shadow.DLNA.utils.DlnaLog;

import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.model.meta.RemoteDevice;
import org.fourthline.cling.registry.DefaultRegistryListener;
import org.fourthline.cling.registry.Registry;

import java.util.ArrayList;

/**
 * 设备搜索监听：把支持 AVTransport 的远程设备（电视）按发现顺序放进设备列表，设备消失时移除。
 * 注册表在后台线程回调，列表只在主线程里改，界面读列表时不会同时被改。
 */
public class BrowseRegistryListener extends DefaultRegistryListener {
    private static final String TAG = "BrowseRegistryListener";
    /**
     * The same list object the caller passed in, not a copy, so the caller sees every change made
     * here.
     */
    private final ArrayList<Device> mDeviceList;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public BrowseRegistryListener(ArrayList<Device> deviceList) {
        mDeviceList = deviceList;
    }

    @Override
    public void remoteDeviceAdded(Registry registry, final RemoteDevice device) {
        // Devices without the AVTransport service are ignored entirely and never reach the list.
        if (device.findService(DlnaPlayControl.AV_TRANSPORT_SERVICE) == null) {
            return;
        }
        DlnaLog.e(TAG, "deviceAdded:" + device.getDetails().getFriendlyName());
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The registry can report the same device again, and this check keeps it in the
                // list only once.
                if (!mDeviceList.contains(device)) {
                    mDeviceList.add(device);
                }
            }
        });
    }

    @Override
    public void remoteDeviceRemoved(Registry registry, final RemoteDevice device) {
        // Removal is not filtered by service: removing a device that was never added just leaves
        // the list unchanged.
        DlnaLog.e(TAG, "deviceRemoved:" + device.getDetails().getFriendlyName());
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mDeviceList.remove(device);
            }
        });
    }
}
