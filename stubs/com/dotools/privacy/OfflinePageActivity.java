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
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);

        TextView title = new TextView(this);
        title.setText(pageTitle());
        title.setTextSize(20);
        root.addView(title);

        TextView line = new TextView(this);
        line.setText(pageLine());
        root.addView(line);

        setContentView(root);
    }
}
