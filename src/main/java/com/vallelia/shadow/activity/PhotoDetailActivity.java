/*
 * Shows the photos of one bucket in a swipeable gallery, starting at the position passed in the
 * intent, below a cast button. The button's colour and text follow connection state:
 * MainActivity.isConnected sets them on creation, and the strings "ConnectedSuccess" and
 * "disconnect", posted on EventBus, change them later. Tapping the button lists the devices in
 * MainActivity.mDeviceList. Picking one starts DlnaManager, sets the shared connected flag and
 * broadcasts the change. Back stops DLNA playback and closes the screen.
 */
package com.vallelia.shadow.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dotools.umlibrary.UMPostUtils;
import com.vallelia.shadow.DLNA.DlnaManager;
import com.vallelia.shadow.R;
import com.vallelia.shadow.bean.PhotoUpImageBucket;
import com.vallelia.shadow.bean.PhotoUpImageItem;
import com.vallelia.shadow.view.GalleryViewPager;
import com.vallelia.shadow.view.OptionBottomDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.fourthline.cling.model.meta.Device;

public class PhotoDetailActivity extends FragmentActivity implements  View.OnClickListener{
    @BindView(R.id.main_title_txt)
    TextView mainTitleTxt;
    @BindView(R.id.title_back)
    RelativeLayout titleBack;
    @BindView(R.id.main_title_lyt)
    RelativeLayout mainTitleLyt;
    @BindView(R.id.photo_detail_galler)
    GalleryViewPager photoDetailGaller;
    @BindView(R.id.photo_pp_txt)
    TextView photoPpTxt;
    @BindView(R.id.photo_pp_lyt)
    LinearLayout photoPpLyt;
    private PhotoUpImageBucket photoUpImageBucket;

    /**
     * initData replaces this list with the bucket's own list, so this empty list is never shown.
     */
    private List<PhotoUpImageItem> list = new ArrayList<>();
    int index;
    /**
     * The handler is built with the no-argument constructor, so it runs on the thread that creates
     * the activity. The message from initData therefore fills the gallery only after onCreate has
     * returned and the views are bound. The message contents are ignored.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            photoDetailGaller.setBitmapList(list, index);
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_detail);
        // Binding must come before freshPPUI, and before the handler message is processed, because
        // both use the bound view fields.
        ButterKnife.bind(this);
        initData();
        freshPPUI();
    }

    @Override
    protected void onResume() {
        super.onResume();
        UMPostUtils.INSTANCE.onActivityResume(this);//统计时长
        // The subscription lasts from onResume to onPause, so this screen receives connection
        // events only while it is in the foreground.
        EventBus.getDefault().register(this);
    }

    /**
     * Connected state gets one background colour and the pressed label, and anything else gets
     * another colour and the normal label. onEventMainThread applies the same two states.
     */
    private void freshPPUI() {
        if (MainActivity.isConnected)
        {
            photoPpLyt.setBackgroundColor(Color.parseColor("#edb72c"));
            photoPpTxt.setText(R.string.main_text_press);
        }
        else {
            photoPpLyt.setBackgroundColor(Color.parseColor("#76767a"));
            photoPpTxt.setText(R.string.main_text_nor);

        }
        mainTitleTxt.setText(R.string.photo_detail);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UMPostUtils.INSTANCE.onActivityPause(this);//统计时长
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initData() {
        Intent intent = getIntent();
        // The caller must put a PhotoUpImageBucket under "imagelist". Without it the bucket is
        // null and getImageList throws. A missing "index" defaults to 0, the first photo.
        photoUpImageBucket = (PhotoUpImageBucket)intent.getSerializableExtra("imagelist");
        index = intent.getIntExtra("index", 0);
        list = photoUpImageBucket.getImageList();
        mHandler.sendEmptyMessage(0);
    }
    /**
     * EventBus delivers String events to this method on the main thread. It compares exact
     * strings, and any other string changes nothing.
     */
    public void onEventMainThread(String msg) {
        if (msg.equals("ConnectedSuccess")) {
            photoPpLyt.setBackgroundColor(Color.parseColor("#edb72c"));
            photoPpTxt.setText(R.string.main_text_press);
        }else if(msg.equals("disconnect"))
        {
            photoPpLyt.setBackgroundColor(Color.parseColor("#76767a"));
            photoPpTxt.setText(R.string.main_text_nor);
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                // Leaving the screen stops DLNA playback before finish, and the analytics event
                // records this as a disconnect.
                DlnaManager.getInstance().stop(null, this);
                UMPostUtils.INSTANCE.onEvent(this,"negative_disconnect");
                finish();
                break;
            case R.id.photo_pp_lyt:
                initPopuDialog();
                UMPostUtils.INSTANCE.onEvent(this,"tv_click");
                break;

            default:
                break;
        }
    }
    public void initPopuDialog() {
        List<String> items = new ArrayList<String>();
        // Names are added in the order of mDeviceList, so a row position in the dialog is also
        // that device's index. A null or empty list gives an empty dialog and sets isFinded to
        // false.
        if (MainActivity.mDeviceList !=null&& MainActivity.mDeviceList.size() > 0) {
            for (Device dev : MainActivity.mDeviceList) {
                items.add(dev.getDetails().getFriendlyName());
            }
            MainActivity.isFinded =true;
        }
        else{
            MainActivity.isFinded =false;
        }

        final OptionBottomDialog optionBottomDialog = new OptionBottomDialog(
                this, items);
        optionBottomDialog.setItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int position, long l) {
                // The tapped row position indexes mDeviceList directly, so this relies on the list
                // being unchanged since the dialog was built.
                DlnaManager.getInstance().setSelectDevice(MainActivity.mDeviceList.get(position));
                DlnaManager.getInstance().start(PhotoDetailActivity.this);
                // Posting the event updates this screen's button through its own subscriber, and
                // any other registered screen's as well. The static flag keeps later screens
                // consistent when they are created.
                EventBus.getDefault().post("ConnectedSuccess");
                MainActivity.isConnected = true;
                UMPostUtils.INSTANCE.onEvent(PhotoDetailActivity.this,"connect_succeed");
                optionBottomDialog.dismiss();
            }
        });

    }
}
