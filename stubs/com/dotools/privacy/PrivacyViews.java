/*
 * Views shared by this package's replacement dialogs (AgreementDialog, PraiseDialog) and stand-in
 * pages (OfflinePageActivity), all built in code: a padded column that starts with a title, and a
 * button that closes its dialog before it acts.
 */
package com.dotools.privacy;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

final class PrivacyViews {
    private PrivacyViews() {
    }

    /** A vertical column padded 16dp on every side whose first view is the title, at titleSize sp. */
    static LinearLayout titledColumn(Context context, String title, float titleSize) {
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setPadding(pad, pad, pad, pad);
        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextSize(titleSize);
        column.addView(titleView);
        return column;
    }

    /** A button with this id and text that dismisses the dialog, then runs action. */
    static Button closingButton(Dialog dialog, int id, String text, Runnable action) {
        Button button = new Button(dialog.getContext());
        button.setId(id);
        button.setText(text);
        button.setOnClickListener(v -> {
            dialog.dismiss();
            action.run();
        });
        return button;
    }
}
