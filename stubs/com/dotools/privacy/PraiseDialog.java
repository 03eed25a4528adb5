/*
 * Replacement for com.dotools.privacy.PraiseDialog, the "rate this app" dialog of a privacy
 * library that no registry serves. Each control calls its listener method: thumbs-up
 * (android.R.id.button1, onThumbUpClick), complain (android.R.id.button2, onComplainClick), the
 * "don't ask again" check box (android.R.id.checkbox, onCheckedClick with its new state) and close
 * (android.R.id.closeButton, onCloseClick). The three buttons also close the dialog. The views are
 * built in code.
 */
package com.dotools.privacy;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.LinearLayout;

public class PraiseDialog extends Dialog {

    public interface PraiseBtnClickListener {
        void onThumbUpClick();

        void onComplainClick();

        void onCheckedClick(boolean status);

        void onCloseClick();
    }

    private final PraiseBtnClickListener listener;

    public PraiseDialog(Context context, PraiseBtnClickListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = PrivacyViews.titledColumn(getContext(), "喜欢这个应用吗？给我们一个评价吧", 18);
        root.addView(PrivacyViews.closingButton(this, android.R.id.button1, "好评", () -> listener.onThumbUpClick()));
        root.addView(PrivacyViews.closingButton(this, android.R.id.button2, "吐槽", () -> listener.onComplainClick()));

        CheckBox noMore = new CheckBox(getContext());
        noMore.setId(android.R.id.checkbox);
        noMore.setText("不再提醒");
        noMore.setOnCheckedChangeListener((button, isChecked) -> listener.onCheckedClick(isChecked));
        root.addView(noMore);

        root.addView(PrivacyViews.closingButton(this, android.R.id.closeButton, "关闭", () -> listener.onCloseClick()));

        setContentView(root);
    }
}
