/*
 * Stand-in for com.vallelia.update.UpdateChecker, an update-server client that no registry serves.
 * No network is used: check tells the user with a Toast that no newer version is available.
 */
package com.vallelia.update;

import android.app.Activity;
import android.widget.Toast;

public class UpdateChecker {

    public void check(Activity activity) {
        Toast.makeText(activity, "已是最新版本", Toast.LENGTH_SHORT).show();
    }
}
