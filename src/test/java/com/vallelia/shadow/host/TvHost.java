package com.vallelia.shadow.host;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import com.vallelia.shadow.DLNA.DlnaManager;
import com.vallelia.shadow.DLNA.dms.MediaServer;
import com.vallelia.shadow.R;
import com.vallelia.shadow.activity.MainActivity;

import java.io.IOException;

import org.fourthline.cling.model.meta.Device;

import standin.tv.TvStandIn;

/**
 * Gets the app connected to a TV stand-in the way the app does it. Use:
 *
 * <pre>
 *   TvStandIn tv = TvHost.start();                  // 1. before any activity starts
 *   ... Robolectric.buildActivity(MainActivity.class).setup() ...   // binds the UPnP service,
 *                                                   //    adds the MediaServer and searches
 *   TvHost.connect(main);                           // 2. waits until the TV is in
 *                                                   //    MainActivity.mDeviceList, then picks it in the sheet
 *   ... cast from the screen under test ...
 *   TvStandIn.Action a = tv.await("SetAVTransportURI", 5000);   // a.args.get("CurrentURI") ...
 *   tv.stop();                                      // in @After
 * </pre>
 *
 * start() resets what an earlier test left in the app's statics (reset(): device list, connection
 * flags, selected device, the MediaServer on port 8192; a test without a TV calls it alone), starts
 * the stand-in (it points discovery at itself through the property cling.ssdp.target). bindService of AndroidUpnpServiceImpl hands
 * out the real service (robolectric.bindRealServices, pom.xml).
 *
 * connect(main) idles the main looper until the TV is in the device list (it is filled on the
 * main thread), then opens MainActivity's device sheet with the status button and picks the TV
 * there, as a user does. Action callbacks arrive on background threads: wait with tv.await and
 * idle the main looper before checking the screen.
 */
public final class TvHost {
    private static final long TIMEOUT_MS = 15000;
    private static TvStandIn tv;

    private TvHost() {
    }

    public static void reset() {
        MediaServer old = DlnaManager.getInstance().getMediaServer();
        if (old != null) {
            old.stopServer();
        }
        DlnaManager.getInstance().setMediaServer(null);
        DlnaManager.getInstance().setSelectDevice(null);
        MainActivity.mDeviceList.clear();
        MainActivity.isFinded = false;
        MainActivity.isConnected = false;
    }

    public static TvStandIn start() throws IOException {
        reset();
        tv = TvStandIn.start();
        return tv;
    }

    public static TvStandIn connect(MainActivity main) throws InterruptedException {
        if (tv == null) {
            throw new IllegalStateException("call TvHost.start() before the activity starts");
        }
        AndroidHost.idleUntil(() -> tvPosition() >= 0, TIMEOUT_MS);
        int position = tvPosition();
        AndroidHost.reenableClicks();
        main.findViewById(R.id.main_zhuangtai_lyt).performClick();
        ListView list = shadowOf(main.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.list);
        list.performItemClick(null, position, 0);
        shadowOf(Looper.getMainLooper()).idle();
        return tv;
    }

    /** Where the TV is in MainActivity.mDeviceList (and the device sheet's list), or -1. */
    private static int tvPosition() {
        for (int i = 0; i < MainActivity.mDeviceList.size(); i++) {
            Device device = MainActivity.mDeviceList.get(i);
            if (TvStandIn.FRIENDLY_NAME.equals(device.getDetails().getFriendlyName())) {
                return i;
            }
        }
        return -1;
    }
}
