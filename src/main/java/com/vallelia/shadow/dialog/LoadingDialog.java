/*
 * A title-less dialog that shows a fixed message next to a progress indicator; the message is set
 * once, when the dialog is built.
 */
package com.vallelia.shadow.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.vallelia.shadow.R;

/**
 * A spinner with a message, shown while something loads.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context, String message) {
        super(context);
        // The no-title feature has to be requested before setContentView, because a window feature
        // requested after content is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_loading);
        // The text is set once here; nothing in this class changes it later.
        TextView msgTxt = findViewById(R.id.loading_msg_txt);
        msgTxt.setText(message);
    }
}
