/*
 * Replacement for com.tools.permissions.library.DOPermissions, a runtime-permission helper that no
 * registry serves. Only what the app calls: hasPermission checks every permission, getPermissions
 * asks the system for them, and setRequestPermission sorts the system's answer and hands it to the
 * activity's DOPermissionsCallbacks.
 */
package com.tools.permissions.library;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class DOPermissions {

    public interface DOPermissionsCallbacks {
        void onPermissionsGranted(int requestCode, List<String> perms);

        void onPermissionsDenied(int requestCode, List<String> perms);
    }

    private static final DOPermissions INSTANCE = new DOPermissions();

    public static DOPermissions getInstance() {
        return INSTANCE;
    }

    public boolean hasPermission(Context context, String... perms) {
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** The rationale is not shown: the system's own prompt is asked for straight away. */
    public void getPermissions(Activity activity, String rationale, int requestCode, String... perms) {
        ActivityCompat.requestPermissions(activity, perms, requestCode);
    }

    public void setRequestPermission(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (!(activity instanceof DOPermissionsCallbacks)) {
            return;
        }
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        DOPermissionsCallbacks callbacks = (DOPermissionsCallbacks) activity;
        if (!granted.isEmpty()) {
            callbacks.onPermissionsGranted(requestCode, granted);
        }
        if (!denied.isEmpty()) {
            callbacks.onPermissionsDenied(requestCode, denied);
        }
    }
}
