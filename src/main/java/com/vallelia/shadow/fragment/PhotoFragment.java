/*
 * Lists photo albums. On each onResume the fragment asks PhotoUpAlbumHelper to gather albums, and
 * the helper's getAlbumList callback builds a PhotoAdapter and attaches it to the list if the view
 * still exists. Views are bound in onCreateView and unbound in onDestroyView. The helper is
 * initialised with the context saved in onAttach.
 */
package com.vallelia.shadow.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dotools.umlibrary.UMPostUtils;
import com.vallelia.shadow.R;
import com.vallelia.shadow.adapter.PhotoAdapter;
import com.vallelia.shadow.bean.PhotoUpImageBucket;
import com.vallelia.shadow.constant.Constants;
import com.vallelia.shadow.utils.ExpressTTUtils;
import com.vallelia.shadow.utils.PhotoUpAlbumHelper;

import java.util.List;

public class PhotoFragment extends BaseFragment implements PhotoUpAlbumHelper.GetAlbumList {
    private PhotoAdapter photoAdapter;
    private PhotoUpAlbumHelper photoUpAlbumHelper;
    /**
     * Static, so the latest album list is shared by every instance of this fragment and outlives
     * them; getAlbumList overwrites it on each delivery.
     */
    static List<PhotoUpImageBucket> photoUpImageBucketList;
    Unbinder unbinder;
    RecyclerView photoFragmentLyt;
    LinearLayoutManager linearLayoutManager;
    private Context context;
    RelativeLayout ttLayout;

    @Override
    public void lazyLoad() {

    }

    @Override
    public boolean onFragmentBackPress() {
        return false;
    }

    @Override
    public void onFragmentDismiss() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Saved for initPhotoHelper, which runs in onResume, after onAttach.
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_photo, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so albums are gathered again each time the fragment returns to the
        // foreground.
        initPhotoHelper();
        ExpressTTUtils.loadZYKEy(getActivity(), ttLayout, Constants.tt_photo);
        UMPostUtils.INSTANCE.onFragmentResume(getActivity(), "PhotoFragment");

    }
    @Override
    public void onPause() {
        super.onPause();
        UMPostUtils.INSTANCE.onFragmentPause(getActivity(), "PhotoFragment");
    }
    private void initPhotoHelper() {
        photoUpAlbumHelper = PhotoUpAlbumHelper.getHelper();
        photoUpAlbumHelper.init(context);
        photoUpAlbumHelper.setGetAlbumList(this);
        // The callback is set before execute, so the result has a listener when it arrives.
        photoUpAlbumHelper.execute(true);
    }

    private void initKGSwt() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void getAlbumList(List<PhotoUpImageBucket> photoUpImageBucketList) {
        this.photoUpImageBucketList = photoUpImageBucketList;

        photoAdapter = new PhotoAdapter(getActivity(), this.photoUpImageBucketList);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // The callback can arrive after onDestroyView, when unbind has nulled photoFragmentLyt;
        // the adapter is then built but not attached.
        if (photoFragmentLyt != null) {
            photoFragmentLyt.setLayoutManager(linearLayoutManager);
            photoFragmentLyt.setAdapter(photoAdapter);
        }
    }
}
