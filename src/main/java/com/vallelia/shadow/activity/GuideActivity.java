/*
 * Shows the guide screen with a title and a back control that closes the activity, and reports
 * resume and pause events to UMPostUtils. The view fields are filled by the generated binder
 * during onCreate, so they are null before that call.
 */
package com.vallelia.shadow.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dotools.umlibrary.UMPostUtils;
import com.vallelia.shadow.R;

public class GuideActivity extends Activity implements View.OnClickListener {
    TextView mainTitleTxt;
    RelativeLayout titleBack;
    RelativeLayout titleSearchLyt;
    RelativeLayout mainTitleLyt;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        // Must follow setContentView, because the binder searches the inflated layout for each id.
        ButterKnife.bind(this);

        // set textView
        mainTitleTxt.setText(R.string.more_nan);
    }

    @Override
    public void onClick(View v) {
        // Only the back control is handled, and clicks from any other view are ignored.
        if (v.getId() == R.id.title_back) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onActivityPause in onPause, so each visible period is reported as a start
        // and an end.
        UMPostUtils.INSTANCE.onActivityResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UMPostUtils.INSTANCE.onActivityPause(this);
    }
}
