/*
 * Stand-in for com.sydo.appwall.AppWallActivity, the screen of an app-wall (recommended apps)
 * library that no registry serves. It shows a toolbar with the title, colours and back icon set in
 * AppWallConfig, and no entries, since the list of recommended apps comes from a server that is
 * not reached offline. The views are built in code.
 */
package com.sydo.appwall;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AppWallActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppWallConfig config = AppWallConfig.Companion.getInstance();
        int pad = (int) (12 * getResources().getDisplayMetrics().density);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        LinearLayout toolbar = new LinearLayout(this);
        toolbar.setGravity(Gravity.CENTER_VERTICAL);
        toolbar.setPadding(pad, pad, pad, pad);
        toolbar.setBackgroundColor(Color.parseColor(config.getToolbarBgColor()));
        if (config.getShowBackIcon()) {
            ImageView back = new ImageView(this);
            back.setImageResource(config.getToolbarBackIconID());
            back.setContentDescription("返回");
            back.setOnClickListener(v -> finish());
            toolbar.addView(back);
        }
        TextView title = new TextView(this);
        title.setText(config.getTitle());
        title.setTextColor(Color.parseColor(config.getTitleColor()));
        title.setTextSize(18);
        title.setPadding(pad, 0, 0, 0);
        toolbar.addView(title);
        root.addView(toolbar);

        TextView empty = new TextView(this);
        empty.setText("暂无推荐内容（推荐列表来自服务器，离线时为空）");
        empty.setPadding(pad, pad, pad, pad);
        root.addView(empty);

        setContentView(root);
    }
}
