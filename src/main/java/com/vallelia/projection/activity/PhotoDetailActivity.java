/*
 * Shows one album's photos in a swipeable gallery, starting at a chosen photo, and lets the user
 * pick a TV to project to. onCreate binds the views, reads the album and start index from the
 * intent, posts a message so updateHandler fills the gallery, and colours the projection bar from
 * the shared MainActivity.connected flag. While resumed, the activity is registered on EventBus,
 * so "ConnectedSuccess" and "disconnect" string events recolour the bar. Tapping the bar lists
 * MainActivity.devices in a dialog, and picking an entry selects and connects it through
 * DeviceController. Tapping back disconnects and finishes.
 */
package com.vallelia.projection.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dotools.umlibrary.UMPostUtils;
import com.vallelia.projection.control.DeviceController;
import com.vallelia.projection.model.ImageInfo;
import com.vallelia.projection.model.PhotoItem;
import com.vallelia.projection.view.DeviceListDialog;
import com.vallelia.projection.view.GalleryViewPager;
import com.vallelia.shadow.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.fourthline.cling.model.meta.Device;

public class PhotoDetailActivity extends FragmentActivity implements View.OnClickListener {

    @BindView(R.id.photo_detail_galler)
    GalleryViewPager photoDetailGaller;

    @BindView(R.id.title_back)
    RelativeLayout titleBack;
    @BindView(R.id.main_title_txt)
    TextView mainTitleTxt;
    @BindView(R.id.main_title_lyt)
    RelativeLayout mainTitleLyt;
    @BindView(R.id.photo_pp_txt)
    TextView photoPpTxt;
    @BindView(R.id.photo_pp_lyt)
    LinearLayout photoPpLyt;

    private ImageInfo imageList;
    private List<PhotoItem> photos = new ArrayList<PhotoItem>();
    /**
     * Photo shown first; it is 0 when the intent carries no "index" extra.
     */
    int photoIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_detail);
        // Must come after setContentView so the bound views exist; every later step here uses
        // them.
        ButterKnife.bind(this);
        loadIntentData();
        refreshConnectionState();
    }

    @Override
    protected void onResume() {
        super.onResume();
        UMPostUtils.INSTANCE.onActivityResume(this);
        // Events are received only between onResume and onPause; the bar's state at launch comes
        // from refreshConnectionState instead.
        EventBus.getDefault().register(this);
    }

    @SuppressLint("ResourceType")
    private void refreshConnectionState() {

        // Reads the static flag shared with MainActivity: yellow background with the press text
        // when connected, grey with the normal text otherwise.
        if (MainActivity.connected) {     //判断是否已连接TV
            photoPpLyt.setBackgroundColor(Color.parseColor("#edb72c"));
            photoPpTxt.setText(R.string.main_text_press);
        } else {
            photoPpLyt.setBackgroundColor(Color.parseColor("#76767a"));
            photoPpTxt.setText(R.string.main_text_nor);
        }
        mainTitleTxt.setText(R.string.photo_detail);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UMPostUtils.INSTANCE.onActivityPause(this);
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void loadIntentData() {
        Intent intent = getIntent();
        imageList = (ImageInfo) intent.getSerializableExtra("imagelist");
        photoIndex = intent.getIntExtra("index", 0);
        // Replaces the empty initial list with the album's list, so the caller must supply an
        // "imagelist" extra or this dereferences null.
        photos = imageList.getPhotos();
        // The gallery is filled from the handler on the main looper, so setPhotos runs on a later
        // message pass after onCreate returns, not inline.
        updateHandler.sendEmptyMessage(0);
    }

    private Handler updateHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            photoDetailGaller.setPhotos(photos, photoIndex);
        }
    };

    /**
     * 响应连接TV回调
     *
     * @param value 连接参数
     */
    public void onEventMainThread(String value) {
        // The two checks are independent and any other string is ignored; the colours and texts
        // match refreshConnectionState.
        if (value.equals("ConnectedSuccess")) { //判断是否已连接TV
            photoPpLyt.setBackgroundColor(Color.parseColor("#edb72c"));
            photoPpTxt.setText(R.string.main_text_press);
        }
        if (value.equals("disconnect")) {
            photoPpLyt.setBackgroundColor(Color.parseColor("#76767a"));
            photoPpTxt.setText(R.string.main_text_nor);
        }
    }

    @OnClick({R.id.title_back, R.id.photo_pp_lyt})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back:
                // Leaving this screen also disconnects the TV before finishing.
                DeviceController.getInstance().disconnect(null, this);
                UMPostUtils.INSTANCE.onEvent(this, "negative_disconnect");
                finish();
                break;
            case R.id.photo_pp_lyt:
                showDeviceList(); //显示发现设备列表
                UMPostUtils.INSTANCE.onEvent(this, "tv_click");
                break;
        }
    }

    /**
     * 设备列表框
     */
    public void showDeviceList() {
        List<String> devNames = new ArrayList<String>();
        // Sets MainActivity.hasDevices as a side effect, true only when at least one device is
        // known; with none, the dialog gets an empty name list.
        if (MainActivity.devices != null && MainActivity.devices.size() > 0) {
            for (Device dev : MainActivity.devices) {
                devNames.add(dev.getDetails().getFriendlyName());
            }
            MainActivity.hasDevices = true;
        } else {
            MainActivity.hasDevices = false;
        }

        final DeviceListDialog dialog = new DeviceListDialog(this, devNames);
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // position indexes MainActivity.devices directly, which relies on devNames having
                // been built from that list in the same order.
                DeviceController.getInstance().selectDevice(MainActivity.devices.get(position));
                DeviceController.getInstance().connect(PhotoDetailActivity.this);
                // Posted right after connect is called; because this activity is registered while
                // resumed, onEventMainThread also recolours its own bar.
                EventBus.getDefault().post("ConnectedSuccess");
                MainActivity.connected = true;
                UMPostUtils.INSTANCE.onEvent(PhotoDetailActivity.this, "connect_succeed");
                dialog.dismiss();
            }
        });
    }

}
