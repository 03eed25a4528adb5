/*
 * Replacement for com.dotools.privacy.AgreementDialog, the first-launch agreement dialog of a
 * privacy library that no registry serves. It shows the text it is given with an agree button
 * (android.R.id.button1, calls onOkClick) and a decline button (android.R.id.button2, calls
 * onUnOKClick); either closes the dialog. It cannot be cancelled with back or an outside touch.
 * The views are built in code.
 */
package com.dotools.privacy;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class AgreementDialog extends Dialog {

    public interface OnBtnClickListener {
        void onOkClick();

        void onUnOKClick();
    }

    private final String text;
    private OnBtnClickListener listener;

    public AgreementDialog(Context context, String text) {
        super(context);
        this.text = text;
        setCancelable(false);
    }

    public void setOkClick(OnBtnClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Context context = getContext();
        LinearLayout root = PrivacyViews.titledColumn(context, "用户协议和隐私政策", 18);

        ScrollView scroll = new ScrollView(context);
        TextView body = new TextView(context);
        body.setText(text);
        scroll.addView(body);
        root.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout buttons = new LinearLayout(context);
        Button decline = PrivacyViews.closingButton(this, android.R.id.button2, "不同意", () -> {
            if (listener != null) {
                listener.onUnOKClick();
            }
        });
        Button agree = PrivacyViews.closingButton(this, android.R.id.button1, "同意", () -> {
            if (listener != null) {
                listener.onOkClick();
            }
        });
        buttons.addView(decline, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(agree, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);

        setContentView(root);
    }
}
