/*
 * Shows a guide screen whose only interaction is the title-bar back area, which closes the
 * activity. ButterKnife injects the views after the layout is set, and resume and pause are
 * reported to UMPostUtils for usage tracking.
 */
package com.vallelia.projection.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dotools.umlibrary.UMPostUtils;
import com.vallelia.shadow.R;

public class GuideActivity extends Activity implements OnClickListener{
    @BindView(R.id.main_title_txt)
	TextView mainTitleTxt;
	@BindView(R.id.title_back)
	RelativeLayout titleBack;
	@BindView(R.id.title_search_lyt)
	RelativeLayout titleSearchLyt;
	@BindView(R.id.main_title_lyt)
	RelativeLayout mainTitleLyt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		// Must follow setContentView, because binding looks the views up in the layout that was
		// just inflated.
		ButterKnife.bind(this);
		mainTitleTxt.setText(R.string.more_nan);
	}

	@OnClick
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Any other clicked id falls through to default and is ignored.
		case R.id.title_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		UMPostUtils.INSTANCE.onActivityResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		UMPostUtils.INSTANCE.onActivityPause(this);
	}

}
