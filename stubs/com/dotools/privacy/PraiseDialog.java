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
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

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
        Context context = getContext();
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);

        TextView title = new TextView(context);
        title.setText("喜欢这个应用吗？给我们一个评价吧");
        title.setTextSize(18);
        root.addView(title);

        Button thumbUp = new Button(context);
        thumbUp.setId(android.R.id.button1);
        thumbUp.setText("好评");
        thumbUp.setOnClickListener(v -> {
            dismiss();
            listener.onThumbUpClick();
        });
        root.addView(thumbUp);

        Button complain = new Button(context);
        complain.setId(android.R.id.button2);
        complain.setText("吐槽");
        complain.setOnClickListener(v -> {
            dismiss();
            listener.onComplainClick();
        });
        root.addView(complain);

        CheckBox noMore = new CheckBox(context);
        noMore.setId(android.R.id.checkbox);
        noMore.setText("不再提醒");
        noMore.setOnCheckedChangeListener((button, isChecked) -> listener.onCheckedClick(isChecked));
        root.addView(noMore);

        Button close = new Button(context);
        close.setId(android.R.id.closeButton);
        close.setText("关闭");
        close.setOnClickListener(v -> {
            dismiss();
            listener.onCloseClick();
        });
        root.addView(close);

        setContentView(root);
    }
}
