/*
 * Drives playback on the renderer selected in DlnaManager by sending AVTransport actions (set URI,
 * play, pause, stop, seek) and a RenderingControl mute through a Cling control point. Each action
 * method first looks up the selected device, the needed service on it and the control point that
 * DlnaManager supplied when the service connected. If any of these is missing it returns silently;
 * otherwise it queues the action and returns before the renderer answers. The asynchronous success
 * and failure overrides forward to the optional ControlCallback and record a coarse state in a
 * static field read through getPlayState. play also builds the media URL, either a remote URL or a
 * path on the local MediaServer, together with metadata from DlnaUtils.
 */
package com.vallelia.shadow.DLNA;

import android.text.TextUtils;

import com.vallelia.shadow.DLNA.Info.PlayItem;
import com.vallelia.shadow.DLNA.callback.ControlCallback;
import com.vallelia.shadow.DLNA.dms.MediaServer;
import com.vallelia.shadow.DLNA.interf.IPlayControl;
import com.vallelia.shadow.DLNA.utils.DlnaLog;
import com.vallelia.shadow.DLNA.utils.DlnaUtils;

import org.fourthline.cling.controlpoint.ControlPoint;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.message.UpnpResponse;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.model.types.ServiceType;
import org.fourthline.cling.model.types.UDAServiceType;
import org.fourthline.cling.support.avtransport.callback.Pause;
import org.fourthline.cling.support.avtransport.callback.Play;
import org.fourthline.cling.support.avtransport.callback.Seek;
import org.fourthline.cling.support.avtransport.callback.SetAVTransportURI;
import org.fourthline.cling.support.avtransport.callback.Stop;
import org.fourthline.cling.support.renderingcontrol.callback.SetMute;

/**
 * 播放器控制类
 */
public class DlnaPlayControl implements IPlayControl {
    /**
     * Sends AVTransport and RenderingControl actions to the device selected in DlnaManager.
     * Results arrive asynchronously through the control point's callbacks.
     */
    public static String TAG = DlnaPlayControl.class.getName();
    /**
     * findService matches these types on the selected device. A renderer without AVTransport makes
     * every transport method return early, and one without RenderingControl turns setMute into a
     * no-op.
     */
    public static final ServiceType AV_TRANSPORT_SERVICE = new UDAServiceType("AVTransport");
    public static final ServiceType RENDERING_CONTROL_SERVICE = new UDAServiceType("RenderingControl");

    private static DlnaPlayControl INSTANCE = null;

    public static DlnaPlayControl getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new DlnaPlayControl();
        }
        return INSTANCE;
    }

    /**
     * Instance field of the singleton, set by DlnaManager when the UPnP service first connects;
     * every action method returns early while it is null.
     */
    public ControlPoint sControlPoint = null;

    public ControlPoint getControlPoint() {
        return sControlPoint;
    }

    public void setControlPoint(ControlPoint controlPoint) {
        this.sControlPoint = controlPoint;
    }

    /**
     * Codes stored in curState: PLAY after SetAVTransportURI succeeds, PAUSE after Pause succeeds,
     * STOP after Stop succeeds, and ERROR after a failed set-URI, pause, stop or seek.
     */
    public static final int PLAY = 1;
    public static final int PAUSE = 2;
    public static final int STOP = 3;
    public static final int BUFFER = 4;
    public static final int ERROR = 5;

    /**
     * Starts at 0, which matches none of the codes, and keeps that value until the first action
     * callback sets it.
     */
    private static int curState;

    /**
     * Returns true once SetAVTransportURI has been handed to the control point, not when the
     * renderer accepts it. It returns false for a null item, an item with neither path nor URL, no
     * selected device, no AVTransport service, or no control point.
     */
    @Override
    public boolean play(final PlayItem item, final ControlCallback callback, int type) {
        if (item != null && (!TextUtils.isEmpty(item.getPath()) || !TextUtils.isEmpty(item.getUrl()))) {
            String path;
            if (TextUtils.isEmpty(item.getPath()) && item.getOriginType() != 1) {
                path = item.getUrl();
            } else {
                path = appendLocalUrl(item.getPath());
            }
            // The metadata is built before the device checks, so it is computed even when play
            // then returns false; "id" and "0" are fixed literal arguments.
            String metadata = DlnaUtils.buildMetadata(path, "id", item.getTitle(), "0", item.getCreator(), type);
            if (DlnaManager.getInstance().getSelectDevice() == null) {
                return false;
            }

            Service service = DlnaManager.getInstance().getSelectDevice().findService(AV_TRANSPORT_SERVICE);
            if (service == null) return false;

            if (sControlPoint == null) return false;
            DlnaLog.e(TAG, "is play");
            // Only SetAVTransportURI is sent here and no Play action follows in this method, yet
            // PLAY is recorded when it succeeds.
            sControlPoint.execute(new SetAVTransportURI(service, path, metadata) {
                @Override
                public void success(ActionInvocation invocation) {
                    super.success(invocation);
                    setPlayState(PLAY);
                    if (callback != null) {
                        callback.success();
                    }
                }

                @Override
                public void failure(ActionInvocation invocation,
                                    UpnpResponse operation,
                                    String defaultMsg) {
                    DlnaLog.e(TAG, "play error:" + defaultMsg);
                    setPlayState(ERROR);
                    if (callback != null) {
                        callback.fail(defaultMsg);
                    }
                }
            });
        } else {
            return false;
        }
        return true;

    }

    @Override
    public void playContinue(final ControlCallback callback) {
        // This early return and the ones below never invoke the callback, so a caller waiting for
        // success or fail gets neither when the device, service or control point is missing.
        if (DlnaManager.getInstance().getSelectDevice() == null) {
            return;
        }
        Service avtService = DlnaManager.getInstance().getSelectDevice().findService(AV_TRANSPORT_SERVICE);
        if (avtService == null) {
            return;
        }
        sControlPoint = getControlPoint();
        if (sControlPoint == null) {
            return;
        }
        DlnaLog.e(TAG, "is playAgain");
        if (sControlPoint != null) {
            // Resumes with the AVTransport Play action; curState is left unchanged on either
            // outcome.
            sControlPoint.execute(new Play(avtService) {
                @Override
                public void success(ActionInvocation invocation) {
                    super.success(invocation);
                    if (callback != null) {
                        callback.success();
                    }
                }

                @Override
                public void failure(ActionInvocation invocation,
                                    UpnpResponse operation,
                                    String defaultMsg) {
                    if (callback != null) {
                        callback.fail(defaultMsg);
                    }
                }
            });
        }
    }

    @Override
    public void pause(final ControlCallback callback) {
        if (DlnaManager.getInstance().getSelectDevice() == null) {
            return;
        }
        Service avtService = DlnaManager.getInstance().getSelectDevice().findService(AV_TRANSPORT_SERVICE);
        if (avtService == null) {
            return;
        }
        sControlPoint = getControlPoint();
        if (sControlPoint == null) {
            return;
        }
        DlnaLog.e(TAG, "is pause");
        if (sControlPoint != null) {
            sControlPoint.execute(new Pause(avtService) {
                @Override
                public void success(ActionInvocation invocation) {
                    // The callback runs before PAUSE is recorded, so a callback that reads
                    // getPlayState still sees the previous state.
                    super.success(invocation);
                    if (callback != null) {
                        callback.success();
                    }
                    setPlayState(PAUSE);
                }

                @Override
                public void failure(ActionInvocation invocation,
                                    UpnpResponse operation,
                                    String defaultMsg) {
                    if (callback != null) {
                        callback.fail(defaultMsg);
                    }
                    setPlayState(ERROR);
                }
            });
        }
    }

    @Override
    public void stop(final ControlCallback callback) {
        if (DlnaManager.getInstance().getSelectDevice() == null) {
            return;
        }
        Service avtService = DlnaManager.getInstance().getSelectDevice().findService(AV_TRANSPORT_SERVICE);
        if (avtService == null) {
            return;
        }
        sControlPoint = getControlPoint();
        if (sControlPoint == null) {
            return;
        }
        DlnaLog.e(TAG, "is stop");
        if (sControlPoint != null) {
            // The callback is never invoked on either outcome; only curState changes, to STOP or
            // ERROR.
            sControlPoint.execute(new Stop(avtService) {

                @Override
                public void success(ActionInvocation invocation) {
                    super.success(invocation);
                    setPlayState(STOP);
                }

                @Override
                public void failure(ActionInvocation invocation,
                                    UpnpResponse operation,
                                    String defaultMsg) {
                    setPlayState(ERROR);
                }
            });
        }
    }

    @Override
    public void seek(long pos, final ControlCallback callback) {
        if (DlnaManager.getInstance().getSelectDevice() == null) {
            return;
        }
        Service avtService = DlnaManager.getInstance().getSelectDevice().findService(AV_TRANSPORT_SERVICE);
        if (avtService == null) {
            return;
        }
        sControlPoint = getControlPoint();
        if (sControlPoint == null) {
            return;
        }
        DlnaLog.e(TAG, "is seek");
        // DlnaUtils.getStringTime turns pos into the relative-time target. On success curState is
        // left as it was, and the callback is not invoked on either outcome.
        final String RelTime = DlnaUtils.getStringTime(pos);
        if (sControlPoint != null) {
            sControlPoint.execute(new Seek(avtService, RelTime) {
                @Override
                public void success(ActionInvocation invocation) {
                    super.success(invocation);
                }

                @Override
                public void failure(ActionInvocation invocation,
                                    UpnpResponse operation,
                                    String defaultMsg) {
                    setPlayState(ERROR);
                }
            });
        }
    }

    public String appendLocalUrl(String path) {
        try {
            return "http://" + DlnaUtils.getIPAddress(true) + ":" + MediaServer.PORT + path;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public void setMute(boolean target, final ControlCallback callback) {
        if (DlnaManager.getInstance().getSelectDevice() == null) {
            return;
        }
        Service serviceRender = DlnaManager.getInstance().getSelectDevice().findService(RENDERING_CONTROL_SERVICE);
        if (serviceRender == null) {
            return;
        }
        sControlPoint = getControlPoint();
        if (sControlPoint == null) {
            return;
        }
        DlnaLog.e(TAG, "is setMute");
        if (sControlPoint != null) {
            // Both outcomes are ignored, so neither the callback nor curState changes after a mute
            // request.
            sControlPoint.execute(new SetMute(serviceRender, target) {
                @Override
                public void success(ActionInvocation invocation) {
                    super.success(invocation);

                }

                @Override
                public void failure(ActionInvocation invocation,
                                    UpnpResponse operation,
                                    String defaultMsg) {
                }
            });
        }
    }

    @Override
    public void setPlayState(int state) {
        // Any int is stored as given, and the value is shared through the static field.
        curState = state;
    }

    @Override
    public int getPlayState() {
        return curState;
    }
}
