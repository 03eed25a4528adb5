/*
 * Shows a screen with two tappable rows, one opening GuideActivity and the other starting an
 * update check. onCreateView inflates fragment_more and binds the views and clicks through
 * ButterKnife, keeping the Unbinder that onDestroyView releases. onResume and onPause report the
 * fragment to UMPostUtils under the same name.
 */
package com.vallelia.projection.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dotools.umlibrary.UMPostUtils;
import com.vallelia.update.UpdateChecker;
import com.vallelia.projection.activity.GuideActivity;
import com.vallelia.shadow.R;

public class MoreFragment extends BaseFragment implements View.OnClickListener {
	@BindView(value = R.id.guide_lyt) LinearLayout guideLyt;
	@BindView(value = R.id.guide_update_lyt) LinearLayout guideUpdateLyt;

	Unbinder unbinder;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_more, container, false);
		// Binding attaches the click listeners that call onClick, and the saved Unbinder must be
		// released in onDestroyView.
		unbinder = ButterKnife.bind(this, view);
		return view;
	}

	@Override
	public void onVisible() {

	}

	@Override
	public void onInvisible() {

	}

	@Override
	public void onResume() {
		super.onResume();
		UMPostUtils.INSTANCE.onFragmentResume(getActivity(), "MoreFragment");
	}


	@Override
	public void onPause() {
		super.onPause();
		UMPostUtils.INSTANCE.onFragmentPause(getActivity(), "MoreFragment");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// This depends on onCreateView having set unbinder, and it clears both bound fields and
		// their listeners.
		unbinder.unbind();
	}

	@OnClick
	@Override
	public void onClick(View v) {
		// Both rows share this handler and are told apart by view id, and any other id falls
		// through with no action.
		switch (v.getId()) {
			case R.id.guide_lyt:
				// The event is recorded before GuideActivity is started.
				UMPostUtils.INSTANCE.onEvent(getContext(), "connect_guide");
				getActivity().startActivity(new Intent(getActivity(), GuideActivity.class));
				break;
			case R.id.guide_update_lyt:
				checkUpdate(getActivity());
				break;
		}
	}

	private void checkUpdate(final Context context){
		// The cast succeeds only for an Activity context, and onClick passes getActivity().
		new UpdateChecker().check((Activity) context);
	}
}
