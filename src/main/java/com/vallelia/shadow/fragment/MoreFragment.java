/*
 * Screen whose six entries open feedback, privacy policy, agreement, guide and app wall screens or
 * run an update check. onCreateView inflates the layout, binds views through ButterKnife and sets
 * the app wall image's visibility; onDestroyView releases that binding, so the two must pair.
 * onResume and onPause report the page under one name, and each entry click reaches onClick, which
 * picks the action by view id.
 */
package com.vallelia.shadow.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dotools.privacy.AgreementActivity;
import com.dotools.privacy.PrivacyPolicyActivity;
import com.dotools.privacy.WebFeedBackActivity;
import com.dotools.umlibrary.UMPostUtils;
import com.dtbus.ggs.KGSManager;
import com.vallelia.shadow.R;
import com.vallelia.shadow.activity.GuideActivity;
import com.sydo.appwall.AppWallActivity;
import com.sydo.appwall.AppWallConfig;
import com.vallelia.update.UpdateChecker;

import java.util.HashMap;

public class MoreFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Filled by the view binder and nulled on unbind, so these are usable only between
     * onCreateView and onDestroyView.
     */
    LinearLayout guideLyt;
    LinearLayout feedbackLyt;
    LinearLayout privateLyt;
    LinearLayout yhxyLyt;
    LinearLayout guideUpdateLyt;
    ImageView appwallImg;

    Unbinder unbinder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View view = inflater.inflate(R.layout.fragment_more, container, false);
        unbinder = ButterKnife.bind(this, view);
        // The app wall entry is only shown when the remote switch allows it
        if (KGSManager.Companion.getKGStatus(KGSManager.Companion.getGJX(), requireContext())) {
            appwallImg.setVisibility(View.VISIBLE);
        } else {
            appwallImg.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Uses the same page name as onPause, so the resume and pause reports refer to one page.
        UMPostUtils.INSTANCE.onFragmentResume(getActivity(), "MoreFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        UMPostUtils.INSTANCE.onFragmentPause(getActivity(),"MoreFragment");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void lazyLoad() {

    }

    @Override
    public void onFragmentDismiss() {

    }

    @Override
    public boolean onFragmentBackPress() {
        // Returning false leaves the back press to the caller.
        return false;
    }

    @Override
    public void onClick(View v) {

        // Ids with no case here do nothing when clicked.
        switch (v.getId()) {
            case R.id.feedback_lyt:
                startActivity(new Intent(getActivity(), WebFeedBackActivity.class));
                break;
            case R.id.private_lyt:
                startActivity(new Intent(getActivity(), PrivacyPolicyActivity.class));
                break;
            case R.id.yhxy_lyt:
                startActivity(new Intent(getActivity(), AgreementActivity.class));
                break;
            case R.id.guide_lyt:
                // The event is recorded before the guide opens, so it is logged even if starting
                // the activity fails.
                UMPostUtils.INSTANCE.onEvent(getContext(), "connect_guide");

                getActivity().startActivity(new Intent(getActivity(), GuideActivity.class));
                break;
            case R.id.guide_update_lyt:
                // A new checker is made on each tap and nothing keeps it afterwards.
                new UpdateChecker().check(getActivity());
                break;
            case R.id.img_appwall:
                // The shared app wall config is set before AppWallActivity starts, with a white
                // title, a back icon and a black toolbar.
                AppWallConfig.Companion.getInstance()
                        .setTitle("推荐列表").setTitleColor("#ffffff")
                        .setShowBackIcon(true)
                        .setToolbarBackIconID(R.drawable.back)
                        .setToolbarBgColor("#000000");
                startActivity(new Intent(this.requireContext(), AppWallActivity.class));
                // The name entry records setting_banner as where this app wall click came from.
                HashMap<String, String> wallmap = new HashMap<>();
                wallmap.put("name", "setting_banner");
                UMPostUtils.INSTANCE.onEventMap(this.requireContext(), "app_wall_entrance_click", wallmap);
                break;
        }
    }
}
