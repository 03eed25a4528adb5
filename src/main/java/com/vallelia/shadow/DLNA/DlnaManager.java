/*
 * Keeps one DLNA session for the app in a lazily created instance: the service connection, control
 * point, UPnP service, media server, browse listener and selected device all live in static
 * fields. Call initConnection first. Its ServiceConnection, once the service binds, stores the
 * UPnP service and control point, then creates and registers the local media server and the browse
 * listener. It also hands the control point to DlnaPlayControl and starts a device search. The
 * playback methods forward to the shared DlnaPlayControl and print any exception instead of
 * throwing it. disconnection stops playback and the server, unregisters the listener and clears
 * the shared references.
 */
package com.vallelia.shadow.DLNA;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.vallelia.shadow.DLNA.Info.PlayItem;
import com.vallelia.shadow.DLNA.callback.ControlCallback;
import com.vallelia.shadow.DLNA.dms.MediaServer;
import com.vallelia.shadow.DLNA.listener.BrowseRegistryListener;
import com.vallelia.shadow.DLNA.utils.DlnaLog;
import com.vallelia.shadow.activity.MainActivity;
import com.vallelia.shadow.utils.AnalysisLog;

import de.greenrobot.event.EventBus;

import org.fourthline.cling.android.AndroidUpnpService;
import org.fourthline.cling.controlpoint.ControlPoint;
import org.fourthline.cling.model.meta.Device;

public class DlnaManager {
    private static final String TAG = "DlnaManager";
    /**
     * Built by initConnection and null before it, so a caller binding the service through
     * getServiceConnection must call initConnection first.
     */
    private static ServiceConnection sServiceConnection;
    private static ControlPoint sControlPoint;
    private static AndroidUpnpService sUpnpService;
    private static MediaServer sMediaServer;
    private static BrowseRegistryListener sRegistryListener;
    /**
     * Unlike the other state this is an instance field; onServiceDisconnected resets it, and
     * otherwise only setServerPrepared changes it.
     */
    private boolean isServerPrepared = false;
    /**
     * The same DlnaPlayControl singleton gets its control point in onServiceConnected; the null
     * checks in the playback methods guard this field.
     */
    public DlnaPlayControl mDPlayContrl = DlnaPlayControl.getInstance();
    private static Device sSelectDevice;
    private static DlnaManager INSTANCE;
    /**
     * Name of the selected device, refreshed by setSelectDevice and reported by start; it is empty
     * while no device is selected.
     */
    public static String sDeviceName = "";

    /**
     * Created on the first call; every later call returns the same instance.
     */
    public static DlnaManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new DlnaManager();
        }
        return INSTANCE;
    }


    public ControlPoint getControlPoint() {
        return sControlPoint;
    }


    public void setUpnpService(AndroidUpnpService upnpService) {
        sUpnpService = upnpService;
    }

    public MediaServer getMediaServer() {
        return sMediaServer;
    }

    public void setMediaServer(MediaServer mediaServer) {
        sMediaServer = mediaServer;
    }

    public ServiceConnection getServiceConnection() {
        return sServiceConnection;
    }

    public boolean isServerPrepared() {
        return isServerPrepared;
    }

    public void setServerPrepared(boolean serverPrepared) {
        isServerPrepared = serverPrepared;
    }

    /**
     * The name is recomputed after the device is stored, so passing null resets sDeviceName to
     * empty.
     */
    public void setSelectDevice(Device selectDevice) {
        sSelectDevice = selectDevice;
        sDeviceName = getSelectDeviceName();
    }

    public Device getSelectDevice() {
        return sSelectDevice;
    }

    public void initConnection(final Context context, BrowseRegistryListener registryListener) {

        sRegistryListener = registryListener;
        sServiceConnection =  new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName className, IBinder service) {
                setUpnpService((AndroidUpnpService) service);
                try {
                    sControlPoint = sUpnpService.getControlPoint();
                    // This block runs only while no media server exists. disconnection stops the
                    // server but never clears sMediaServer, so a later reconnection only refreshes
                    // sUpnpService and sControlPoint. The device and listener are not
                    // re-registered, and DlnaPlayControl keeps the control point it was first
                    // given.
                    if (sMediaServer == null) {
                        sMediaServer = new MediaServer(context);
                        sUpnpService.getRegistry().addDevice(sMediaServer.getDevice());
                        sUpnpService.getRegistry().addListener(sRegistryListener);
                        mDPlayContrl.setControlPoint(sUpnpService.getControlPoint());
                        // Search asynchronously for all devices
                        sUpnpService.getControlPoint().search();
                    }
                } catch (Exception ex) {
                    // If any step above throws, the remaining steps are skipped. For example, a
                    // failing addDevice leaves the listener unregistered and starts no search.
                    ex.printStackTrace();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
                DlnaLog.e(TAG, "onServiceDisconnected");
                // Only the UPnP service reference is dropped; the control point, media server and
                // selected device stay set until disconnection runs.
                sUpnpService = null;
                setServerPrepared(false);
            }
        };
    }

    public void disconnection(Context context) {
        MainActivity.isConnected = false;
        MainActivity.isFinded = false;
        // The plain String "disconnect" is posted on the default EventBus, so subscribers receive
        // it as a String event.
        EventBus.getDefault().post("disconnect");
        DlnaLog.e(TAG, "disconnection");
        // Stop is sent while sSelectDevice is still set, because DlnaPlayControl.stop returns
        // early without a selected device; clearing the device first would skip the Stop action.
        stop(null, context);
        if (sMediaServer != null) {
            sMediaServer.stopServer();
        }
        if (sUpnpService != null) {
            sUpnpService.getRegistry().removeListener(sRegistryListener);
        }
        setUpnpService(null);
        sSelectDevice = null;
        sControlPoint = null;
    }

    public void start(Context context) {
        try {
            // sMediaServer exists only after onServiceConnected has run; any exception here is
            // caught below and reported as a connection error with its message.
            sMediaServer.startServer();
            AnalysisLog.connectedSuccess(context, sDeviceName);
        } catch (Exception e) {
            // A server already bound to its port counts as a successful connection, so repeated
            // start calls still report success.
            if ("Address already in use".equals(e.getMessage())) {
                AnalysisLog.connectedSuccess(context, sDeviceName);
            } else {
                AnalysisLog.connectedError(context, sDeviceName, e.getMessage());
            }
        }
    }

    /**
     * The friendly name from the device details is preferred, with the display string as fallback.
     */
    public String getSelectDeviceName() {
        if (sSelectDevice != null) {
            if (sSelectDevice.getDetails() != null && sSelectDevice.getDetails().getFriendlyName() != null) {
                return sSelectDevice.getDetails().getFriendlyName();
            } else {
                return sSelectDevice.getDisplayString();
            }
        }
        return "";
    }

    /**
     * type (0 video, 1 audio, 2 image) goes through DlnaPlayControl.play to the metadata builder.
     */
    public void play(PlayItem item, ControlCallback cb, int type) {
        // Each playback method returns silently when the controller is missing and prints
        // exceptions rather than propagating them. Here the boolean from DlnaPlayControl.play is
        // also discarded, so the callback is the caller's only sign of the outcome.
        try {
            if (mDPlayContrl == null) {
                return;
            }
            mDPlayContrl.play(item, cb, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void playContinue(ControlCallback cb) {
        try {
            if (mDPlayContrl == null) {
                return;
            }
            mDPlayContrl.playContinue(cb);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void pause(ControlCallback cb) {
        try {
            if (mDPlayContrl == null) {
                return;
            }
            mDPlayContrl.pause(cb);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stop(ControlCallback cb, Context context) {
        try {
            if (mDPlayContrl == null) {
                return;
            }
            mDPlayContrl.stop(cb);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setMute(boolean mute, ControlCallback cb) {
        try {
            if (mDPlayContrl == null) {
                return;
            }
            mDPlayContrl.setMute(mute, cb);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setSeek(long seek, ControlCallback cb) {
        try {
            if (mDPlayContrl == null) {
                return;
            }
            mDPlayContrl.seek(seek, cb);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
