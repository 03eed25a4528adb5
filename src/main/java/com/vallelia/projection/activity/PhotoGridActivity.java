/*
 * Shows one album's photos in a grid and opens PhotoDetailActivity at the tapped photo. onCreate
 * only inflates and binds the views. Each onResume re-reads the "imagelist" extra, builds a fresh
 * PhotoGridAdapter from its photos and reinstalls the item click listener. The detail screen
 * receives the same ImageInfo plus the tapped position, so both screens index one photo list.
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
import com.vallelia.projection.adapter.PhotoGridAdapter;
import com.vallelia.projection.model.ImageInfo;
import com.vallelia.shadow.R;

public class PhotoGridActivity extends Activity implements View.OnClickListener {

    @BindView(R.id.title_back)
    RelativeLayout titleBack;
    @BindView(R.id.main_title_txt)
    TextView mainTitleTxt;
    @BindView(R.id.main_title_lyt)
    RelativeLayout mainTitleLyt;
    @BindView(R.id.album_item_gridv)
    GridView albumItemGridv;

    private PhotoGridAdapter gridAdapter;
    /**
     * Kept so the click handler can forward the whole album to the detail screen.
     */
    private ImageInfo imageList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_grid);
        ButterKnife.bind(this);
    }

    private void loadAlbum() {
        imageList = (ImageInfo) getIntent().getSerializableExtra("imagelist");
        gridAdapter = new PhotoGridAdapter(this, imageList.getPhotos());
        albumItemGridv.setAdapter(gridAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning from the detail screen rebuilds the adapter from the
        // intent's album.
        loadAlbum();
        setupItemClick();
        UMPostUtils.INSTANCE.onActivityResume(this);
    }

    private void setupItemClick() {
        // 添加点击相册中图片预览查看图片（PhotoDetailActivity）
        albumItemGridv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(PhotoGridActivity.this, PhotoDetailActivity.class);
                intent.putExtra("imagelist", imageList);
                // The grid position doubles as the photo index because the adapter was built from
                // this same album's photo list.
                intent.putExtra("index", position);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        UMPostUtils.INSTANCE.onActivityPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @OnClick(R.id.title_back)
    @Override
    public void onClick(View v) {
        // Only the back button is routed to this handler; other ids do nothing.
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
        }
    }

}
