/*
 * Keeps two package names stored as byte arrays, recovers them with decodeString, and checks
 * whether a running process with the chosen name runs under this app's uid. isCurrentProcess picks
 * between the two names by comparing their encoded lengths with the length of the app's own
 * package name.
 */
package com.torvizo.wkremote.util;

import android.app.ActivityManager;
import android.app.Application;

import java.io.UnsupportedEncodingException;

public class ProcessUtil {

    /**
     * Each array holds a name's bytes at even indexes, with filler bytes at odd indexes that
     * decodeString drops.
     */
    protected final static byte[][] encodedValues = new byte[][] {
            new byte[] {
                    99, 8, 111, 9, 109, 8, 46, 2, 119, 9, 117, 13, 107, 4, 111, 6, 110, 15, 103, 0, 116, 7, 118, 11, 46, 3, 119, 14, 107, 6, 114, 4,
                    101, 11, 109, 15, 111, 15, 116, 11, 101, 2, 46, 9, 99, 0, 108, 8, 105, 10, 101, 1, 110, 11, 116, 1
            },
            new byte[] {
                    99, 8, 111, 4, 109, 4, 46, 0, 119, 6, 117, 8, 107, 0, 111, 8, 110, 1, 103, 13, 116, 8, 118, 1, 46, 1, 119, 1, 107, 7, 104, 9,
                    101, 2, 108, 13, 112, 6, 101, 3, 114, 10
            }
    };

    protected final static String decodeString(byte[] encodedValue) throws UnsupportedEncodingException {
        String value = "";
        byte[] real_chrs = new byte[encodedValue.length / 2];
        // Keeps every even-index byte, so {97, 5, 98, 7} becomes the bytes {97, 98}, read as UTF-8
        // "ab". The input is expected to have even length, and an empty array gives the empty
        // string.
        for (int i = 0; i < encodedValue.length; i ++) {
            if (i % 2 == 0) {
                real_chrs[i/2] = (byte) encodedValue[i];
            }
        }

        // the decoded length must be exactly half of the encoded length
        if (real_chrs.length > 0 && real_chrs.length == encodedValue.length / 2) {
            value = new String(real_chrs, "utf-8");
        }
        return value;
    }

    // True if a running process named after the decoded package belongs to this app's uid.
    public final static boolean isCurrentProcess(Application app) throws UnsupportedEncodingException {
        boolean ret = false;

        String pkg = "";
        if (app != null) {
            pkg = app.getPackageName();
            // A name is chosen when its encoded length is a multiple of the app's package name
            // length, for example an encoded length of 40 and a 20-char name. If neither matches,
            // the app's own package name is kept.
            if ((ProcessUtil.encodedValues[0].length % pkg.length()) == 0) {
                pkg = ProcessUtil.decodeString(ProcessUtil.encodedValues[0]);
            } else if ((ProcessUtil.encodedValues[1].length % pkg.length()) == 0) {
                pkg = ProcessUtil.decodeString(ProcessUtil.encodedValues[1]);
            }

        }

        int pid = -1;

        if (app != null) {
            Object o = app.getApplicationContext().getSystemService("activity");
            if (o.getClass().getName().equals("android.app.ActivityManager")) {
                // The matched process's uid, not its pid, is stored in pid. With no match or a
                // null app it stays -1, which does not equal the app's uid, so the method returns
                // false.
                for (ActivityManager.RunningAppProcessInfo p : ((ActivityManager) o).getRunningAppProcesses()) {
                    if (p.processName.equals(pkg)) {
                        pid = p.uid;
                        break;
                    }
                }
            }
        }

        if (pid == android.os.Process.myUid()) {
            ret = true;
        }

        return ret;
    }
}
