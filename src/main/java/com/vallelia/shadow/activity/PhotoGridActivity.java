/*
 * Shows the images of one bucket, received as an intent extra, in a grid. Tapping a cell opens
 * PhotoDetailActivity with the same bucket and the tapped position as the starting index. Views
 * are bound in onCreate. The adapter and the item click listener are set up in every onResume, so
 * they are rebuilt whenever the screen returns to the foreground. The back area only finishes the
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

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dotools.umlibrary.UMPostUtils;
import com.vallelia.shadow.R;
import com.vallelia.shadow.adapter.PhotoGridViewAdapter;
import com.vallelia.shadow.bean.PhotoUpImageBucket;

public class PhotoGridActivity extends Activity implements View.OnClickListener {
    @BindView(R.id.main_title_txt)
    TextView mainTitleTxt;
    @BindView(R.id.title_back)
    RelativeLayout titleBack;
    @BindView(R.id.main_title_lyt)
    RelativeLayout mainTitleLyt;
    @BindView(R.id.album_item_gridv)
    GridView albumItemGridv;

    private PhotoGridViewAdapter photoGridViewAdapter;
    private PhotoUpImageBucket photoUpImageBucket;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_grid);
        ButterKnife.bind(this);
    }

    /**
     * Requires a PhotoUpImageBucket under "imagelist"; without it the bucket is null and
     * getImageList throws. Each call creates a new adapter over the bucket's current list.
     */
    private void initData() {
        Intent intent = getIntent();
        photoUpImageBucket = (PhotoUpImageBucket) intent.getSerializableExtra("imagelist");
        photoGridViewAdapter = new PhotoGridViewAdapter(this, photoUpImageBucket.getImageList());
        albumItemGridv.setAdapter(photoGridViewAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after binding in onCreate, so albumItemGridv is set. Repeating it on each resume
        // replaces the previous adapter and listener.
        initData();
        gridOnClick();
        UMPostUtils.INSTANCE.onActivityResume(this);//统计时长
    }

    private void gridOnClick() {
        albumItemGridv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Intent intent = new Intent(PhotoGridActivity.this,
                        PhotoDetailActivity.class);
                // The whole bucket is passed on rather than the single image, and the grid
                // position becomes the detail screen's index. Tapping the third cell sends
                // position 2, and the gallery opens on that photo.
                intent.putExtra("imagelist", photoUpImageBucket);
                intent.putExtra("index", position);
                startActivity(intent);
            }
        });

    }

    @Override
    protected void onPause() {
        super.onPause();
        UMPostUtils.INSTANCE.onActivityPause(this);//统计时长
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
