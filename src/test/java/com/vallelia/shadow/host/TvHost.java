package com.vallelia.shadow.host;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.dotools.umlibrary.UMPostUtils;
import com.vallelia.shadow.DLNA.DlnaManager;
import com.vallelia.shadow.DLNA.dms.MediaServer;
import com.vallelia.shadow.DLNA.listener.BrowseRegistryListener;
import com.vallelia.shadow.activity.MainActivity;

import de.greenrobot.event.EventBus;

import java.io.IOException;

import org.fourthline.cling.android.AndroidUpnpServiceImpl;
import org.fourthline.cling.model.meta.Device;

import standin.tv.TvStandIn;

/**
 * Gets the app connected to a TV stand-in the way the app does it. Use:
 *
 * <pre>
 *   TvStandIn tv = TvHost.start();                  // 1. before any activity starts
 *   ... Robolectric.buildActivity(MainActivity.class).setup() ...   // binds the UPnP service,
 *                                                   //    adds the MediaServer and searches
 *   TvHost.connect(activity);                       // 2. waits until the TV is in
 *                                                   //    MainActivity.mDeviceList, then picks it
 *   ... cast from the screen under test ...
 *   TvStandIn.Action a = tv.await("SetAVTransportURI", 5000);   // a.args.get("CurrentURI") ...
 *   tv.stop();                                      // in @After
 * </pre>
 *
 * start() resets what an earlier test left in the app's statics (device list, connection flags,
 * selected device, the MediaServer on port 8192), starts the stand-in (it points discovery at
 * itself through the property cling.ssdp.target). bindService of AndroidUpnpServiceImpl hands
 * out the real service (robolectric.bindRealServices, pom.xml).
 *
 * connect(activity) works from any activity: when no MainActivity bound the UPnP service in this
 * test, it binds it as MainActivity.bindUpnpServices does. It idles the main looper while it waits
 * (the device list is filled on the main thread), then takes the steps of MainActivity's device
 * sheet pick: DlnaManager.setSelectDevice, DlnaManager.start (MediaServer up on 8192,
 * "connect_succeed"), EventBus "ConnectedSuccess", MainActivity.isConnected = true, and the
 * "connect_succeed" event. Action callbacks arrive on background threads: wait with tv.await and
 * idle the main looper before checking the screen.
 */
public final class TvHost {
    private static final long TIMEOUT_MS = 15000;
    private static TvStandIn tv;

    private TvHost() {
    }

    public static TvStandIn start() throws IOException {
        MediaServer old = DlnaManager.getInstance().getMediaServer();
        if (old != null) {
            old.stopServer();
        }
        DlnaManager.getInstance().setMediaServer(null);
        DlnaManager.getInstance().setSelectDevice(null);
        MainActivity.mDeviceList.clear();
        MainActivity.isFinded = false;
        MainActivity.isConnected = false;
        tv = TvStandIn.start();
        return tv;
    }

    public static TvStandIn connect(FragmentActivity activity) {
        if (tv == null) {
            throw new IllegalStateException("call TvHost.start() before the activity starts");
        }
        shadowOf(Looper.getMainLooper()).idle();
        if (DlnaManager.getInstance().getMediaServer() == null) {
            DlnaManager manager = new DlnaManager();
            manager.initConnection(activity, new BrowseRegistryListener(MainActivity.mDeviceList));
            activity.getApplicationContext().bindService(new Intent(activity, AndroidUpnpServiceImpl.class),
                    manager.getServiceConnection(), Context.BIND_AUTO_CREATE);
        }
        int position = waitForTv();
        MainActivity.isFinded = true;
        // MainActivity.initPopuDialog's item click, step by step
        DlnaManager manager = new DlnaManager();
        manager.setSelectDevice(MainActivity.mDeviceList.get(position));
        manager.start(activity);
        EventBus.getDefault().post("ConnectedSuccess");
        MainActivity.isConnected = true;
        UMPostUtils.INSTANCE.onEvent(activity, "connect_succeed");
        shadowOf(Looper.getMainLooper()).idle();
        return tv;
    }

    private static int waitForTv() {
        long deadline = System.currentTimeMillis() + TIMEOUT_MS;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            for (int i = 0; i < MainActivity.mDeviceList.size(); i++) {
                Device device = MainActivity.mDeviceList.get(i);
                if (TvStandIn.FRIENDLY_NAME.equals(device.getDetails().getFriendlyName())) {
                    return i;
                }
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("the TV stand-in was not found; devices: " + MainActivity.mDeviceList);
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
