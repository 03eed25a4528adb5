/*
 * Holds at most one active BaseControlImpl and forwards text, key, app and pointer calls to it,
 * returning false or doing nothing while none is set. available must run first: it records whether
 * the process may use the module and stores the application and a main-thread handler in static
 * fields. Every willWorkProtocolBy method returns false until available has succeeded. Those
 * methods build a candidate through one of the ControlFactory lookups and hand it to
 * isWillWorkProtocol, which either installs it as the active implementation or releases it after a
 * probe.
 */
package com.torvizo.wkremote.ControlImpl;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.torvizo.wkhelper.common.BaseReflectProtocol;
import com.torvizo.wkremote.util.ControlRegistry;
import com.torvizo.wkremote.util.ProcessUtil;

import java.net.InetAddress;

public class ReflectInvokeFactory extends BaseReflectProtocol {

    /**
     * Static so other classes can reach the application and main-thread handler once available has
     * run.
     */
    public static Application mApplication;
    public static Handler mHandler;
    public static final int VERSION = 24;
    private BaseControlImpl mDefaultControlImpl;
    private boolean mAvailable = false;
    /**
     * Protocol names that whetherUseServerProtocol accepts before asking the superclass.
     */
    private static final String[] HIGHEST_PRIORITY_SERVER_PROTOCOL_ARRAY = {"OEMControlModule", "RootControlModule"};

    public void available(Application application) {
        try {
            // If the check throws, the catch leaves the module unavailable and the application and
            // handler are not assigned.
            mAvailable = ProcessUtil.checkAvailable(application);

            mApplication = application;
            mHandler = new Handler(Looper.getMainLooper());
        } catch (Exception e) {
            mAvailable = false;
            e.printStackTrace();
        }
    }

    public boolean getAvailable() {
        return mAvailable;
    }

    public int getVersion() {
        return VERSION;
    }

    public void imeInputText(String buffer) {
        if (mDefaultControlImpl != null) {
            // Null or empty input is passed on as an empty string, so the implementation never
            // receives null.
            if (TextUtils.isEmpty(buffer)) {
                buffer = "";
            }
            mDefaultControlImpl.inputText(buffer);
        }
    }

    public boolean openApp(String packageName) {
        return mDefaultControlImpl != null && mDefaultControlImpl.openApp(packageName);
    }

    public boolean sendKeyCode(int keyCode) {
        if (mDefaultControlImpl != null) {

            Log.v("baok", "invoke = " + mDefaultControlImpl.getClass().getSimpleName() + "   keycode = " + keyCode);
            return mDefaultControlImpl.sendKeyCode(keyCode);
        }
        return false;
    }

    public void sendLongKeyCode(int keyCode, int longPress) {

        if (mDefaultControlImpl != null) {

            Log.v("baok", "invoke = " + mDefaultControlImpl.getClass().getSimpleName() + "   keycode = " + keyCode + "  action = " + longPress);
            mDefaultControlImpl.sendLongKeyCode(keyCode, longPress);
        }
    }

    public void sendPointerDown(int buttonCode) {
        if (mDefaultControlImpl != null) {
            BaseControlImpl.ControlListener listener;
            switch (buttonCode) {
                // Only the codes 272, 273 and 274 map to a button; any other code returns without
                // sending anything.
                case 272:
                    listener = BaseControlImpl.ControlListener.LEFT_KEY;
                    break;
                case 273:
                    listener = BaseControlImpl.ControlListener.RIGHT_KEY;
                    break;
                case 274:
                    listener = BaseControlImpl.ControlListener.MIDDLE_KEY;
                    break;
                default:
                    return;
            }
            mDefaultControlImpl.sendPointerDown(listener);
        }
    }

    public void sendPointerMove(float x, float y, int screenWidth, int screenHeight) {
        if (mDefaultControlImpl != null) {
            Log.v("baok", "invoke = " + mDefaultControlImpl.getClass().getSimpleName() + " " + x + " " + y);

            mDefaultControlImpl.sendPointerMove(x, y, screenWidth, screenHeight);
        }
    }

    public boolean shouldScaleMouseCoordinate() {
        if (mDefaultControlImpl != null) {
            return mDefaultControlImpl.shouldScaleMouseCoordinate();
        }
        return false;
    }

    public boolean willWorkWithKeyCode(int keyCode) {
        return mDefaultControlImpl != null && mDefaultControlImpl.willWorkWithKeyCode(keyCode);
    }

    public String getProtocolName() {

        if (mDefaultControlImpl != null) {
            // The result is the registered name, a space, a newline, then getName; a null
            // registered name appears as the text null.
            return "" + ControlRegistry.getRegisteredName(mDefaultControlImpl)
                    + " " + "\n" + mDefaultControlImpl.getName();
        }

        return "";
    }

    public boolean willWorkProtocolByDeviceName(String deviceClassName, InetAddress ip, boolean isServer) {
        if (!mAvailable) {
            return false;
        }
        // A null candidate from the factory makes isWillWorkProtocol return false.
        return isWillWorkProtocol(ControlFactory.createForClassName(deviceClassName, ip), isServer);
    }

    public boolean willWorkProtocolByDeviceInfo(String dclass, String dtype, String dmodule,
                                                InetAddress deviceIP, boolean isServer) {
        if (!mAvailable) {
            return false;
        }
        return isWillWorkProtocol(ControlFactory.createForKeys(dclass, dtype, dmodule, deviceIP), isServer);
    }

    public boolean willWorkProtocolByDeviceStatus(int status, InetAddress deviceIP, String className,
                                                  boolean isServer) {
        if (!mAvailable) {
            return false;
        }
        // The class name is first resolved to a class through ControlRegistry before the factory
        // builds the candidate.
        return isWillWorkProtocol(ControlFactory.createForTypeWithClass(
                status, deviceIP, ControlRegistry.getClassByName(className)), isServer);
    }

    public boolean willWorkProtocolByProtocolName(InetAddress ip, String protocolName,
                                                  boolean serverProtocol) {
        if (!mAvailable) {
            return false;
        }
        return isWillWorkProtocol(ControlFactory.createForName(protocolName, ip), serverProtocol);
    }

    public boolean willWorkProtocolByDevicePort(int port, InetAddress deviceIP, boolean serverProtocol) {
        if (!mAvailable) {
            return false;
        }
        return isWillWorkProtocol(ControlFactory.createForType(port, deviceIP), serverProtocol);
    }

    public boolean willWorkProtocolByForeachLocalProtocol(InetAddress deviceIP, boolean serverProtocol) {
        if (!mAvailable) {
            return false;
        }
        // Only the address is passed; choosing the implementation is left to
        // ControlFactory.createAuto.
        return isWillWorkProtocol(ControlFactory.createAuto(deviceIP), serverProtocol);
    }

    @Override
    public boolean whetherUseServerProtocol(String currProtocolClassName) {
        // An empty name, or one outside the priority list, falls through to the superclass
        // decision.
        if(!TextUtils.isEmpty(currProtocolClassName)) {
            for (String protocolClassName : HIGHEST_PRIORITY_SERVER_PROTOCOL_ARRAY) {
                if (protocolClassName.equals(currProtocolClassName)) return true;
            }
        }
        return super.whetherUseServerProtocol(currProtocolClassName);
    }

    public boolean isNeedChangeProtocol(String serverProtocolClassName) {
        // With no active implementation a change is always needed.
        return mDefaultControlImpl == null || mDefaultControlImpl.isNeedChangeProtocol(serverProtocolClassName);
    }

    // For a server protocol the new implementation replaces the current one;
    // otherwise it was only probed and is released again.
    private boolean isWillWorkProtocol(BaseControlImpl controlImpl, boolean serverProtocol) {
        // The current implementation is released before the candidate is checked, so a server call
        // with a null candidate leaves no active implementation and returns false.
        if (serverProtocol && mDefaultControlImpl != null) {
            mDefaultControlImpl.release();
            mDefaultControlImpl = null;
        }
        if (controlImpl != null && !serverProtocol) {
            // A probe returns true as soon as the candidate is non-null, and the active
            // implementation is left untouched.
            controlImpl.release();
        } else if (controlImpl != null){
            // The new implementation now receives every forwarded call until the next
            // server-protocol call replaces it.
            mDefaultControlImpl = controlImpl;
        } else {
            return false;
        }
        return true;
    }
}
