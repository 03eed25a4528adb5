/*
 * Shows a list of videos read by MediaHelper, reading them again each time the fragment resumes.
 * onCreateView inflates the layout, binds the view fields and keeps a vertical layout manager and
 * the activity as context. onResume then runs loadVideos, whose callback hides the progress layout
 * and shows either the list or the empty layout. Resume and pause are also reported to UMPostUtils
 * under the page name "VideoFragment".
 */
package com.vallelia.shadow.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dotools.umlibrary.UMPostUtils;
import com.vallelia.shadow.R;
import com.vallelia.shadow.adapter.VideoRececAdapter;
import com.vallelia.shadow.bean.VideoMessage;
import com.vallelia.shadow.bean.VideoTotal;
import com.vallelia.shadow.listener.MediaCallBack;
import com.vallelia.shadow.utils.MediaHelper;

import java.util.ArrayList;

public class VideoFragment extends BaseFragment {

    ProgressBar videoProgressBar;
    RelativeLayout videoProgressLyt;
    RecyclerView videoReceyclerView;
    ImageView videoNoImg;
    RelativeLayout videoNoLyt;
    /**
     * Created once per view and attached to the list only when a read returns items; later reads
     * reuse the same instance.
     */
    private LinearLayoutManager layoutManager;
    private Context context;
    /**
     * Replaced by a new MediaHelper on every loadVideos call, so each resume starts a separate
     * read.
     */
    private MediaHelper loader;
    private VideoRececAdapter adapter;

    /**
     * Kept from the bind in onCreateView so onDestroyView can unbind; onDestroyView therefore
     * relies on onCreateView having run first.
     */
    Unbinder unbinder;

    public VideoFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video, container, false);
        unbinder = ButterKnife.bind(this, view);
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // The activity is stored here and is what loadVideos hands to MediaHelper; it stays null
        // until the view has been created.
        context = getActivity();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not only the first, so coming back to the fragment reads the
        // videos again and replaces the adapter.
        loadVideos();
        UMPostUtils.INSTANCE.onFragmentResume(getActivity(), "VideoFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        UMPostUtils.INSTANCE.onFragmentPause(getActivity(), "VideoFragment");
    }

    @Override
    public void lazyLoad() {

    }

    @Override
    public boolean onFragmentBackPress() {
        // Always false: the fragment takes no action of its own on back.
        return false;
    }

    @Override
    public void onFragmentDismiss() {

    }

    private void loadVideos() {
        // Bound views are null before binding and after unbind() in onDestroyView: then nothing is
        // loaded, and a read that ends after it changes nothing.
        if (videoReceyclerView != null) {
            loader = new MediaHelper(context);
            loader.readVideoListener(new MediaCallBack() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(ArrayList<VideoTotal> mediaItems, String jsonArray) {
                    // The read may finish after the view is destroyed; the null check drops the
                    // result in that case.
                    if (videoReceyclerView == null) return;
                    videoProgressLyt.setVisibility(View.GONE);
                    videoReceyclerView.setVisibility(View.VISIBLE);

                    // With zero items the list, just made visible above, is hidden again and only
                    // the empty layout shows.
                    if (mediaItems.size() > 0) {
                        videoNoLyt.setVisibility(View.GONE);
                        adapter = new VideoRececAdapter(getActivity(), mediaItems);
                        videoReceyclerView.setLayoutManager(layoutManager);
                        videoReceyclerView.setAdapter(adapter);
                    } else {
                        videoNoLyt.setVisibility(View.VISIBLE);
                        videoReceyclerView.setVisibility(View.GONE);
                    }

                }

                @Override
                public void onError(VideoMessage error) {
                    // A failed read is shown the same way as an empty result: progress hidden,
                    // empty layout visible, list hidden.
                    if (videoReceyclerView == null) return;
                    videoProgressLyt.setVisibility(View.GONE);
                    videoNoLyt.setVisibility(View.VISIBLE);
                    videoReceyclerView.setVisibility(View.GONE);
                }
            });
            loader.startReadVideo();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}
