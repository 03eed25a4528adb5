/*
 * Lists the videos of one group, chosen by the "videoindex" extra, in a grid and plays the tapped
 * one in VideoPlayerActivity. onCreate binds the views, sets the title, starts an asynchronous
 * VideoLoader and installs the click listener. The grid stays empty until the loader's completion
 * callback fills the videos list and attaches a VideoGridAdapter built on it. A tapped position
 * indexes that same list to get the path handed to the player.
 */
package com.vallelia.projection.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dotools.umlibrary.UMPostUtils;
import com.vallelia.projection.adapter.VideoGridAdapter;
import com.vallelia.projection.callback.VideoLoadCallback;
import com.vallelia.projection.loader.VideoLoader;
import com.vallelia.projection.model.LoadError;
import com.vallelia.projection.model.MediaItem;
import com.vallelia.projection.model.VideoItem;
import com.vallelia.shadow.R;

import java.io.Serializable;
import java.util.ArrayList;

public class VideGridActivity extends Activity implements View.OnClickListener {
    @BindView(R.id.title_back)
    RelativeLayout titleBack;
    @BindView(R.id.main_title_txt)
    TextView mainTitleTxt;
    @BindView(R.id.main_title_lyt)
    RelativeLayout mainTitleLyt;
    @BindView(R.id.video_item_gridv)
    GridView videoItemGridv;

    private VideoLoader videoLoader;
    /**
     * Backs both the adapter and the click handler, so a grid position maps directly to an entry
     * here.
     */
    private ArrayList<VideoItem> videos = new ArrayList<VideoItem>();
    private VideoGridAdapter videoAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vide_grid);
        ButterKnife.bind(this);
        showTitle();
        loadVideos();
        // Setting the listener before data arrives is harmless, since the grid has no items until
        // the adapter is attached.
        setupItemClick();

    }

    private void showTitle() {
        mainTitleTxt.setText(R.string.main_video);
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


    private void setupItemClick() {
        videoItemGridv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UMPostUtils.INSTANCE.onEvent(VideGridActivity.this, "video_play");  //视频播放
                Intent intent = new Intent(VideGridActivity.this, VideoPlayerActivity.class);
                //传递视频路径，此处采用序列化传输
                intent.putExtra("videopath", (Serializable) videos.get(position).getPath());
                startActivity(intent);
            }
        });
    }

    private void loadVideos() {
        // Read before loading so the callback can capture it; it is 0 without the extra.
        int videoIndex = getIntent().getIntExtra("videoindex", 0);
        videoLoader = new VideoLoader(this);
        videoLoader.setCallback(new VideoLoadCallback() {

            // Errors and load start are ignored, so a failed load simply leaves the grid empty.
            @Override
            public void onLoadError(LoadError error) {
            }

            @Override
            public void onLoadComplete(ArrayList<MediaItem> listData, String errorMessage) {
                // An empty result leaves the grid without an adapter. listData is only
                // size-checked; the videos themselves come from videoLoader.getVideos for the
                // requested index, and errorMessage is not used.
                if (listData.size() > 0) {
                    videos.addAll(videoLoader.getVideos(videoIndex));
                    videoAdapter = new VideoGridAdapter(VideGridActivity.this, videos);
                    videoItemGridv.setAdapter(videoAdapter);
                }
            }

            @Override
            public void onLoadStart() {
            }
        });

        // Started only after the callback is set, so completion is reported to it.
        videoLoader.load();
    }

    @OnClick(R.id.title_back)
    @Override
    public void onClick(View v) {
        // Only the back button is routed here; any other id falls to default and does nothing.
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;

            default:
                break;
        }
    }
}
