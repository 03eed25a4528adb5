package com.vallelia.projection.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.stats.agent.Analytics;
import com.vallelia.projection.adapter.VideoRececAdapter;
import com.vallelia.projection.model.LoadError;
import com.vallelia.projection.model.MediaItem;
import com.vallelia.projection.callback.VideoLoadCallback;
import com.vallelia.projection.util.VideoLoader;
import com.vallelia.shadow.R;

import java.util.ArrayList;

public class VideoFragment extends BaseFragment {

    @BindView(R.id.video_progress_bar)
    ProgressBar videoProgressBar;
    @BindView(R.id.video_progress_lyt)
    RelativeLayout videoProgressLyt;
    @BindView(R.id.video_receycler_view)
    RecyclerView videoReceyclerView;
    @BindView(R.id.video_no_img)
    ImageView videoNoImg;
    @BindView(R.id.video_no_lyt)
    RelativeLayout videoNoLyt;
    private LinearLayoutManager layoutManager;
    private Context context;
    private VideoLoader loader;
    private VideoRececAdapter adapter;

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
        layoutManager.b(LinearLayoutManager.VERTICAL);
        // The hosting activity serves as the loader's context.
        context = getActivity();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so each return to this page builds a fresh loader and adapter.
        loadVideos();
        Analytics.AnalyticsSession.onPageStart(getActivity(), "VideoFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        Analytics.AnalyticsSession.onPageEnd(getActivity(), "VideoFragment");
    }

    @Override
    public void onLoadStart() {

    }

    @Override
    public void onLoadEnd() {

    }

    private void loadVideos() {
        // Bound views are null before binding and after unbind() in onDestroyView, and then
        // nothing is loaded.
        if (videoReceyclerView != null) {
            loader = new VideoLoader(context);
            loader.setCallback(new VideoLoadCallback() {
                @Override
                public void onLoadFinished() {
                    videoProgressLyt.setVisibility(View.GONE);
                    videoReceyclerView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onSuccess(ArrayList<MediaItem> mediaItems, String jsonArray) {

                    if (mediaItems.size() > 0) {
                        videoNoLyt.setVisibility(View.GONE);
                        adapter = new VideoRececAdapter(getActivity(), mediaItems);
                        // The layout manager is attached only here, on the first non-empty result.
                        videoReceyclerView.setLayoutManager(layoutManager);
                        videoReceyclerView.setAdapter(adapter);
                    } else {
                        // An empty result shows the empty layout in place of the list.
                        videoNoLyt.setVisibility(View.VISIBLE);
                        videoReceyclerView.setVisibility(View.GONE);
                    }

                }

                @Override
                public void onError(LoadError error) {
                    // A failed load shows the same empty layout as a result with zero items.
                    videoNoLyt.setVisibility(View.VISIBLE);
                    videoReceyclerView.setVisibility(View.GONE);
                }
            });
            loader.load();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields, which the null check in loadVideos then sees.
        unbinder.unbind();
    }
}
