/*
 * Looks up the version code of the package whose name is decoded from ProcessUtil's first encoded
 * value, caching it in a static field, and finds the device's first non-loopback IPv4 address.
 * getVersionCode needs ReflectInvokeFactory.mApplication to be set first and hands the lookup
 * itself to getPackageVersionCode.
 */
package com.torvizo.wkremote.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.torvizo.wkremote.ControlImpl.ReflectInvokeFactory;

import java.io.UnsupportedEncodingException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

public class DeviceInfo {

    /**
     * Cached result of getVersionCode. Any value of zero or below counts as not yet known, so a
     * failed lookup (-1) is cached but still retried on the next call.
     */
    public static int versionCode = 0;

    public static int getVersionCode() {
        int version = DeviceInfo.versionCode;
        if (version <= 0) {
            version = -1;
            // Without an application there is no Context to reach the PackageManager, so -1 is
            // returned and nothing is cached.
            if (ReflectInvokeFactory.mApplication != null) {
                String pkg = "";
                try {
                    pkg = ProcessUtil.decodeString(ProcessUtil.encodedValues[0]);
                    Log.v("baok", "pkg = " + pkg);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    return version;
                }
                version = getPackageVersionCode(ReflectInvokeFactory.mApplication.getApplicationContext(), pkg);
                DeviceInfo.versionCode = version;
            }
        }
        return version;
    }

    public static int getPackageVersionCode(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo;
        int version_code = -1;

        try {
            // Any failure, including an unknown package, leaves -1.
            packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_META_DATA);
            version_code = packageInfo.versionCode;
        } catch (Exception e) {
        }

        return version_code;
    }

    /**
     * Walks the interfaces and their addresses in enumeration order and returns the first IPv4
     * address that is not loopback, skipping IPv6 ones. With no such address, or on any exception,
     * the result is the empty string.
     */
    public static String getLocalIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        String ipv4 = inetAddress.getHostAddress().toUpperCase();
                        if (inetAddress instanceof Inet4Address) {
                            return ipv4;
                        }
                    }
                }
            }

        } catch (Exception ex) {
        }
        return "";
    }

}
