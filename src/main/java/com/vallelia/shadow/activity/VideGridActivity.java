/*
 * Shows the videos of one group in a grid and plays the one that is tapped. onCreate sets the
 * layout, binds the views, sets the title, starts a MediaHelper read and wires item taps. When the
 * read succeeds, the group chosen by the "videoindex" extra fills mediaBeanArrayList. That list
 * backs the grid adapter and is also used to resolve taps, so grid positions match list indexes. A
 * tap starts VideoPlayerActivity with the item's file path, and the back button finishes the
 * activity.
 */
package com.vallelia.shadow.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dotools.umlibrary.UMPostUtils;
import com.vallelia.shadow.R;
import com.vallelia.shadow.adapter.VideoGridViewAdapter;
import com.vallelia.shadow.bean.MediaBean;
import com.vallelia.shadow.bean.VideoMessage;
import com.vallelia.shadow.bean.VideoTotal;
import com.vallelia.shadow.listener.MediaCallBack;
import com.vallelia.shadow.utils.MediaHelper;

import java.util.ArrayList;

/**
 * 显示视频 的列表
 */

public class VideGridActivity extends Activity implements View.OnClickListener {


    TextView mainTitleTxt;
    RelativeLayout titleBack;
    RelativeLayout mainTitleLyt;
    GridView videoItemGridv;
    private MediaHelper pickMediaHelper;
    private VideoGridViewAdapter videoGridViewAdapter;
    /**
     * Shared by the grid adapter and the item click handler. It starts empty, so taps only reach
     * it after onSuccess has filled it and set the adapter.
     */
    private ArrayList<MediaBean> mediaBeanArrayList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vide_grid);
        // Must run after setContentView so the bound views exist, and before initView, which uses
        // mainTitleTxt.
        ButterKnife.bind(this);
        initView();
        initData();
        gridOnClick();
    }

    private void initView() {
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

    private void gridOnClick() {
        videoItemGridv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UMPostUtils.INSTANCE.onEvent(VideGridActivity.this, "video_play");
                Intent intent = new Intent(VideGridActivity.this, VideoPlayerActivity.class);
                // The position indexes the same list the adapter was built from, so it picks the
                // tapped item's path.
                intent.putExtra("videopath", mediaBeanArrayList.get(position).getOriginalFilePath());
                startActivity(intent);
            }
        });
    }

    private void initData() {
        // A missing extra falls back to index 0.
        final int index = getIntent().getIntExtra("videoindex", 0);
        pickMediaHelper = new MediaHelper(this);
        pickMediaHelper.readVideoListener(new MediaCallBack() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(ArrayList<VideoTotal> objects, String msg) {
                // An empty result leaves the list empty and the grid without an adapter.
                if (objects.size() > 0) {
                    mediaBeanArrayList.addAll(pickMediaHelper.getVideoChildPathList(index));
                    videoGridViewAdapter = new VideoGridViewAdapter(VideGridActivity.this, mediaBeanArrayList);
                    videoItemGridv.setAdapter(videoGridViewAdapter);
                }
            }

            @Override
            public void onError(VideoMessage message) {

            }
        });
        pickMediaHelper.startReadVideo();
    }

    @Override
    public void onClick(View v) {
        // Only the back button is wired to this listener, through the view binder.
        if (v.getId() == R.id.title_back) {
            finish();
        }
    }
}
