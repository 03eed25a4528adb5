/*
 * Shared base of the stand-in screens AgreementActivity, PrivacyPolicyActivity and
 * WebFeedBackActivity of a privacy library that no registry serves. The real screens show a web
 * page; these show the page's title and one line saying what the real page holds. The views are
 * built in code.
 */
package com.dotools.privacy;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

abstract class OfflinePageActivity extends Activity {

    abstract String pageTitle();

    abstract String pageLine();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = PrivacyViews.titledColumn(this, pageTitle(), 20);
        TextView line = new TextView(this);
        line.setText(pageLine());
        root.addView(line);

        setContentView(root);
    }
}
