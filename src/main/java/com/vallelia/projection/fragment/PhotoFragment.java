/*
 * Shows the images delivered by PhotoLoadTask in a vertical list. Each onResume sets this
 * fragment's context and callback on the instance from PhotoLoadTask.getInstance and then runs it.
 * onPhotosLoaded stores the images in a static list and builds a new adapter and layout manager.
 * The view may be gone by the time results arrive, so the list is attached only while
 * photoFragmentLyt is still bound.
 */
package com.vallelia.projection.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dotools.umlibrary.UMPostUtils;
import com.vallelia.projection.adapter.PhotoAdapter;
import com.vallelia.projection.bean.ImageInfo;
import com.vallelia.projection.util.PhotoLoadTask;
import com.vallelia.shadow.R;

import java.util.List;

public class PhotoFragment extends BaseFragment implements PhotoLoadTask.Callback {
	@BindView(value = R.id.photo_fragment_lyt) RecyclerView photoFragmentLyt;

	Unbinder unbinder;
	LinearLayoutManager layoutManager;

	private PhotoLoadTask loader;
	private PhotoAdapter adapter;
	private Context context;
	static List<ImageInfo> photos;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The context is kept for loadPhotos, which hands it to the loader.
		this.context = context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_photo, container, false);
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
		loadPhotos();
		UMPostUtils.INSTANCE.onFragmentResume(getActivity(), "PhotoFragment");
	}


	@Override
	public void onPause() {
		super.onPause();
		UMPostUtils.INSTANCE.onFragmentPause(getActivity(), "PhotoFragment");
	}

	private void loadPhotos(){
		loader = PhotoLoadTask.getInstance();
		// Context and callback are set before execute so that the results come back to this
		// fragment.
		loader.setContext(context);
		loader.setCallback(PhotoFragment.this);
		loader.execute(true);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		unbinder.unbind();
	}

	@Override
	public void onPhotosLoaded(List<ImageInfo> images) {
		// photos is static, so the last list loaded by any PhotoFragment stays reachable from
		// every instance.
		photos = images;
		adapter = new PhotoAdapter(getActivity(), photos);
		layoutManager = new LinearLayoutManager(getActivity());
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		// Results that arrive after onDestroyView find this field nulled by unbind and are not
		// attached.
		if (photoFragmentLyt != null) {
			photoFragmentLyt.setLayoutManager(layoutManager);
			photoFragmentLyt.setAdapter(adapter);
		}
	}
}
