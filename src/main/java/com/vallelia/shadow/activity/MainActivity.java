/*
 * Hosts a four-page ViewPager for video, photo, music and more, with a bottom tab bar and a
 * cast-status button, and binds a UPnP service for device discovery. onCreate binds the views,
 * registers with EventBus, builds the pages, starts the UPnP binding and may show a rating dialog.
 * Swipes (through onPageSelected) and tab taps (through onClick) both reach onChangeFragment. That
 * method checks storage permission, shows the new page, dismisses the page recorded in
 * mLastPageIndex and restyles the tabs through discolor. The status button builds a device list
 * from the shared static mDeviceList. Picking a device starts a connection and posts
 * "ConnectedSuccess", which onEventMainThread turns into a changed status button.
 */
package com.vallelia.shadow.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.dotools.privacy.PraiseDialog;
import com.dotools.privacy.WebFeedBackActivity;
import com.dotools.umlibrary.UMPostUtils;
import com.dotools.utils.DevicesUtils;
import com.vallelia.shadow.DLNA.DlnaManager;
import com.vallelia.shadow.DLNA.listener.BrowseRegistryListener;
import com.vallelia.shadow.R;
import com.vallelia.shadow.adapter.FragmentPgAdapter;
import com.vallelia.shadow.fragment.BaseFragment;
import com.vallelia.shadow.fragment.MoreFragment;
import com.vallelia.shadow.fragment.MusicFragment;
import com.vallelia.shadow.fragment.PhotoFragment;
import com.vallelia.shadow.fragment.VideoFragment;
import com.vallelia.shadow.utils.GlobalConfig;
import com.vallelia.shadow.view.OptionBottomDialog;
import com.tools.permissions.library.DOPermissions;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.fourthline.cling.android.AndroidUpnpServiceImpl;
import org.fourthline.cling.model.meta.Device;

/**
 * Serves as the click handler the view binder attaches to the tab and status views, and as the
 * receiver of the permission result from the storage request in onChangeFragment.
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener, DOPermissions.DOPermissionsCallbacks {


    /**
     * This field and the view fields below it are package-private so the view binder can assign
     * and clear them; they are null until ButterKnife.bind runs in onCreate.
     */
    ViewPager viewpager;
    private VideoFragment videoFragment;
    private PhotoFragment photoFragment;
    private MusicFragment musicFragment;
    private MoreFragment moreFragment;
    ImageView mainVideoImg;
    TextView mainVideoTxt;
    LinearLayout mainVideoLyt;
    ImageView mainPhotoImg;
    TextView mainPhotoTxt;
    LinearLayout mainPhotoLy;
    TextView mainZhuangtaiTxt;
    FrameLayout mainZhuangtaiLyt;
    ImageView mainMusicImg;
    TextView mainMusicTxt;
    LinearLayout mainMusicLy;
    ImageView mainMoreImg;
    TextView mainMoreTxt;
    LinearLayout mainMoreLyt;
    LinearLayout bottonIndicateContainer;
    TextView mainTitleTxt;
    RelativeLayout titleBack;
    RelativeLayout mainTitleLyt;
    RelativeLayout titleSearchLyt;


    private FragmentPgAdapter fragmentPgAdapter;
    /**
     * Indexed by the FRAGMENT_MODE_ constants, and the same array goes to the adapter, so pager
     * positions and array indexes agree.
     */
    private BaseFragment[] baseFragments;
    /**
     * Static, so it is shared across activity instances; bindUpnpServices passes it to the browse
     * listener, and initPopuDialog reads it, using list positions as dialog positions.
     */
    public static ArrayList<Device> mDeviceList = new ArrayList<>();
    /**
     * Starts at the photo page to match setCurrentItem(FRAGMENT_MODE_PHOTO, false) in initView.
     * onChangeFragment uses it to dismiss the page being left.
     */
    private int mLastPageIndex=FRAGMENT_MODE_PHOTO;
    /**
     * These serve as both ViewPager positions and baseFragments indexes, so their values must
     * match how initView fills the array.
     */
    private static final int FRAGMENT_MODE_VIDEO = 0;
    private static final int FRAGMENT_MODE_PHOTO = 1;
    private static final int FRAGMENT_MODE_MUSIC = 2;
    private static final int FRAGMENT_MODE_MORE = 3;

    private DlnaManager mDlnaManager;
    /**
     * initPopuDialog sets this to whether mDeviceList had any entries when the dialog was built.
     */
    public static boolean isFinded =false;//控制pop布局
    public static boolean isConnected =false;//控制Pop布局
    OptionBottomDialog optionBottomDialog;//设备列表pop
    /**
     * Checked before every page change; onPermissionsDenied checks the rationale only for the
     * entry at index 1.
     */
    private String[] pers = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Must run before initView, which uses viewpager, titleBack and the tab views that are
        // null until bound.
        ButterKnife.bind(this);
        // Registered before any connection can be made, so the "ConnectedSuccess" post from the
        // device dialog reaches onEventMainThread.
        EventBus.getDefault().register(this);
        initView();
        bindUpnpServices();
        initGood();
    }

    /**
     * On the first launch this only sets the first-praise flag. On later launches the dialog
     * appears only while the praise flag is on and isOverDay holds, and the time it was shown is
     * then saved.
     */
    private void initGood() {

        if (!GlobalConfig.getIsFirstPraise(this)){
            GlobalConfig.setIsFirstPraise(this,true);
        }else if (GlobalConfig.getIsPraise(this) && GlobalConfig.isOverDay(this)){
            // Thumb-up and complain turn the praise flag off, the checkbox turns it off when
            // checked and on when unchecked, and close leaves it alone, so the dialog can only
            // come back while the flag stays on.
            PraiseDialog dailog = new PraiseDialog(this, new PraiseDialog.PraiseBtnClickListener() {
                @Override
                public void onThumbUpClick() {
                    GlobalConfig.setIsPraise(MainActivity.this,false);
                }

                @Override
                public void onComplainClick() {
                    GlobalConfig.setIsPraise(MainActivity.this,false);
                    Intent intent = new Intent(MainActivity.this, WebFeedBackActivity.class);
                    MainActivity.this.startActivity(intent);

                }

                @Override
                public void onCheckedClick(boolean status) {
                    if (status){
                        GlobalConfig.setIsPraise(MainActivity.this,false);
                    }else {
                        GlobalConfig.setIsPraise(MainActivity.this,true);
                    }

                }

                @Override
                public void onCloseClick() {

                }
            });
            dailog.show();
            // Saved when the dialog is shown, whichever button is pressed afterwards.
            GlobalConfig.setLongMillisPraise(this,System.currentTimeMillis());
        }
    }


    /**
     * Gives a new DlnaManager a browse listener over the shared device list, then binds the UPnP
     * service with BIND_AUTO_CREATE, which creates the service if it is not already running.
     */
    private void bindUpnpServices() {
        mDlnaManager = new DlnaManager();
        mDlnaManager.initConnection(this, new BrowseRegistryListener(mDeviceList));
        // Bound on the application context, and onDestroy unbinds on that same context with the
        // same ServiceConnection object.
        getApplicationContext().bindService(new Intent(this, AndroidUpnpServiceImpl.class),
                mDlnaManager.getServiceConnection(), Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {

        DlnaManager.getInstance().disconnection(this);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        getApplicationContext().unbindService(mDlnaManager.getServiceConnection());
        // Ends the whole process after cleanup, so static state such as mDeviceList, isFinded and
        // isConnected starts fresh on the next launch.
        System.exit(-1);
    }

    /**
     * Also runs again from onPermissionsGranted, which builds a new set of fragments and a new
     * adapter, and puts a new page listener in place of the old one.
     */
    private void initView() {

        moreFragment = new MoreFragment();
        musicFragment = new MusicFragment();
        photoFragment = new PhotoFragment();
        videoFragment = new VideoFragment();
        baseFragments = new BaseFragment[4];
        baseFragments[FRAGMENT_MODE_VIDEO] = videoFragment;
        baseFragments[FRAGMENT_MODE_PHOTO] = photoFragment;
        baseFragments[FRAGMENT_MODE_MUSIC] = musicFragment;
        baseFragments[FRAGMENT_MODE_MORE] = moreFragment;
        fragmentPgAdapter = new FragmentPgAdapter(getSupportFragmentManager(), baseFragments);
        viewpager.setAdapter(fragmentPgAdapter);
        // Without this, every earlier initView call would leave its own listener, and each page
        // selection would run uMengEvent and onChangeFragment once for each of them.
        viewpager.clearOnPageChangeListeners();
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                // Swipes reach onChangeFragment only through this callback, while tab taps also
                // call it directly in onClick before moving the pager.
                uMengEvent(i);
                onChangeFragment(i);
            }

            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {


            }
        });
        // Opens on the photo page without animation, matching the starting value of
        // mLastPageIndex.
        viewpager.setCurrentItem(FRAGMENT_MODE_PHOTO, false);
        titleBack.setVisibility(View.GONE);
    }

    /**
     * Sends one analytics event for each page index; an index outside 0 to 3 sends nothing.
     */
    private void uMengEvent(int i) {
        switch (i){
            case FRAGMENT_MODE_VIDEO:
                UMPostUtils.INSTANCE.onEvent(this,"video_show");
                break;
            case FRAGMENT_MODE_PHOTO:
                UMPostUtils.INSTANCE.onEvent(this,"album_show");
                break;
            case FRAGMENT_MODE_MUSIC:
                UMPostUtils.INSTANCE.onEvent(this,"music_show");
                break;
            case FRAGMENT_MODE_MORE:
                UMPostUtils.INSTANCE.onEvent(this,"more_show");
                break;
        }

    }

    /**
     * If storage permission is missing, this requests it and returns before touching any page
     * state, so mLastPageIndex and the tab styles stay as they were; once the permission is
     * granted, onPermissionsGranted rebuilds the pages.
     */
    private void onChangeFragment(int index) {

       // 权限判断
        if (!DOPermissions.getInstance().hasPermission(this, pers)) {
            DOPermissions.getInstance().getPermissions(this, "投影功能需要存储权限", 11, pers);
            return ;
        }
        // index must be 0 to 3, or this array access throws. Example: going from music (2) to
        // photo (1), photo's onFragmentShow runs, the music branch dismisses page 2 and
        // mLastPageIndex becomes 1. If index already equals mLastPageIndex, no branch dismisses
        // anything.
        baseFragments[index].onFragmentShow();
        switch (index) {

            case FRAGMENT_MODE_PHOTO:
                if (mLastPageIndex == FRAGMENT_MODE_VIDEO) {
                    baseFragments[FRAGMENT_MODE_VIDEO].onFragmentDismiss();
                } else if (mLastPageIndex == FRAGMENT_MODE_MUSIC) {
                    baseFragments[FRAGMENT_MODE_MUSIC].onFragmentDismiss();
                } else if (mLastPageIndex == FRAGMENT_MODE_MORE) {
                    baseFragments[FRAGMENT_MODE_MORE].onFragmentDismiss();
                }

                mLastPageIndex = FRAGMENT_MODE_PHOTO;
                discolor(FRAGMENT_MODE_PHOTO);
                break;
            case FRAGMENT_MODE_VIDEO:
                if (mLastPageIndex == FRAGMENT_MODE_PHOTO) {
                    baseFragments[FRAGMENT_MODE_PHOTO].onFragmentDismiss();
                } else if (mLastPageIndex == FRAGMENT_MODE_MUSIC) {
                    baseFragments[FRAGMENT_MODE_MUSIC].onFragmentDismiss();
                } else if (mLastPageIndex == FRAGMENT_MODE_MORE) {
                    baseFragments[FRAGMENT_MODE_MORE].onFragmentDismiss();
                }
                mLastPageIndex = FRAGMENT_MODE_VIDEO;
                discolor(FRAGMENT_MODE_VIDEO);
                break;

            case FRAGMENT_MODE_MUSIC:
                if (mLastPageIndex == FRAGMENT_MODE_VIDEO) {
                    baseFragments[FRAGMENT_MODE_VIDEO].onFragmentDismiss();
                } else if (mLastPageIndex == FRAGMENT_MODE_PHOTO) {
                    baseFragments[FRAGMENT_MODE_PHOTO].onFragmentDismiss();
                } else if (mLastPageIndex == FRAGMENT_MODE_MORE) {
                    baseFragments[FRAGMENT_MODE_MORE].onFragmentDismiss();
                }

                mLastPageIndex = FRAGMENT_MODE_MUSIC;
                discolor(FRAGMENT_MODE_MUSIC);
                break;
            case FRAGMENT_MODE_MORE:
                if (mLastPageIndex == FRAGMENT_MODE_MUSIC) {
                    baseFragments[FRAGMENT_MODE_MUSIC].onFragmentDismiss();
                } else if (mLastPageIndex == FRAGMENT_MODE_VIDEO) {
                    baseFragments[FRAGMENT_MODE_VIDEO].onFragmentDismiss();
                } else if (mLastPageIndex == FRAGMENT_MODE_PHOTO) {
                    baseFragments[FRAGMENT_MODE_PHOTO].onFragmentDismiss();
                }

                mLastPageIndex = FRAGMENT_MODE_MORE;
                // discolor(FRAGMENT_MODE_MORE) sets this same title again.
                mainTitleTxt.setText(getString(R.string.main_more));
                discolor(FRAGMENT_MODE_MORE);
                break;


        }
    }
    public void  initPopuDialog(){
        List<String>  mDataList=new ArrayList<>();
        // The names are added in mDeviceList order, so a dialog position maps straight back
        // through mDeviceList.get(position).
        if (mDeviceList!=null && mDeviceList.size()>0) {
            for (Device mDevice : mDeviceList) {
                mDataList.add(mDevice.getDetails().getFriendlyName());
            }
            isFinded=true;
        }else{
            // An empty or null list still builds a dialog, just with no entries.
            isFinded=false;
        }
        optionBottomDialog=new OptionBottomDialog(this,mDataList);
        optionBottomDialog.setItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The selected device is set on the manager before start is called on it.
                mDlnaManager.setSelectDevice(mDeviceList.get(position));
                mDlnaManager.start(MainActivity.this);
                // Goes through EventBus, so the status button is updated in onEventMainThread on
                // the main thread rather than here.
                EventBus.getDefault().post("ConnectedSuccess");
                isConnected=true;
                UMPostUtils.INSTANCE.onEvent(MainActivity.this,"connect_succeed");
                optionBottomDialog.dismiss();
            }
        });


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onActivityPause in onPause.
        UMPostUtils.INSTANCE.onActivityResume(this);
    }

    /**
     * 根据连接状态事件刷新投屏状态按钮
     */
    public void onEventMainThread(String event) {
        // Any other string is ignored; the two checks are separate ifs, but no string can match
        // both.
        if (event.equals("ConnectedSuccess")){
            mainZhuangtaiLyt.setBackgroundResource(R.drawable.main_tab_yuan);
            mainZhuangtaiTxt.setText(R.string.main_text_press);
        }if(event.equals("disconnect")){
            mainZhuangtaiLyt.setBackgroundResource(R.drawable.main_tab_normal);
            mainZhuangtaiTxt.setText(R.string.main_text_nor);
        }
    }


    @Override
    protected void onPause() {
        super.onPause();

        UMPostUtils.INSTANCE.onActivityPause(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.main_video_lyt:
                // This direct call runs first, and when the page actually changes, the pager's
                // onPageSelected runs it again. Example: tapping video from photo, the first call
                // dismisses photo and sets mLastPageIndex to 0, and the second call finds 0
                // already recorded, so it only shows and restyles again.
                onChangeFragment(FRAGMENT_MODE_VIDEO);
                viewpager.setCurrentItem(FRAGMENT_MODE_VIDEO);
                // Runs even when onChangeFragment returned early for lack of permission, so the
                // tab styling follows the tap while the pager still moves.
                discolor(FRAGMENT_MODE_VIDEO);
                break;
            case R.id.main_photo_ly:
                onChangeFragment(FRAGMENT_MODE_PHOTO);
                viewpager.setCurrentItem(FRAGMENT_MODE_PHOTO);
                discolor(FRAGMENT_MODE_PHOTO);
                break;
            case R.id.main_music_ly:
                onChangeFragment(FRAGMENT_MODE_MUSIC);
                viewpager.setCurrentItem(FRAGMENT_MODE_MUSIC);
                discolor(FRAGMENT_MODE_MUSIC);
                break;
            case R.id.main_more_lyt:
                onChangeFragment(FRAGMENT_MODE_MORE);
                viewpager.setCurrentItem(FRAGMENT_MODE_MORE);
                discolor(FRAGMENT_MODE_MORE);
                break;
            // The status button only builds the device dialog and does not change pages.
            case R.id.main_zhuangtai_lyt:
                initPopuDialog();
                UMPostUtils.INSTANCE.onEvent(this,"tv_click");
                break;

        }
    }

    /**
     * 页面切换文字变颜色图标变更
     */
    private void discolor(int index) {
        // Each case highlights one tab's icon and text color, resets the other three, hides the
        // search area and sets the title; an index outside 0 to 3 changes nothing.
        switch (index){
            case FRAGMENT_MODE_VIDEO:
               titleSearchLyt.setVisibility(View.GONE);
               mainTitleTxt.setText(getString(R.string.main_video));
                mainVideoImg.setBackgroundResource(R.drawable.movie_press);
                mainMusicImg.setBackgroundResource(R.drawable.music_normal);
                mainPhotoImg.setBackgroundResource(R.drawable.picture_nolmal);
                mainMoreImg.setBackgroundResource(R.drawable.more_normal);
                mainVideoTxt.setTextColor(Color.parseColor("#edb72c"));
                mainPhotoTxt.setTextColor(Color.parseColor("#636161"));
               mainMusicTxt.setTextColor(Color.parseColor("#636161"));
                mainMoreTxt.setTextColor(Color.parseColor("#636161"));


                break;
            case FRAGMENT_MODE_PHOTO:
                titleSearchLyt.setVisibility(View.GONE);
                mainTitleTxt.setText(getString(R.string.photo_album));
                mainVideoImg.setBackgroundResource(R.drawable.movie_normal);
                mainMusicImg.setBackgroundResource(R.drawable.music_normal);
                mainPhotoImg.setBackgroundResource(R.drawable.picture_press);
                mainMoreImg.setBackgroundResource(R.drawable.more_normal);
                mainVideoTxt.setTextColor(Color.parseColor("#636161"));
                mainPhotoTxt.setTextColor(Color.parseColor("#edb72c"));
               mainMusicTxt.setTextColor(Color.parseColor("#636161"));
                mainMoreTxt.setTextColor(Color.parseColor("#636161"));

                break;
            case FRAGMENT_MODE_MUSIC:
                titleSearchLyt.setVisibility(View.GONE);
                mainTitleTxt.setText(getString(R.string.main_music));
                mainVideoImg.setBackgroundResource(R.drawable.movie_normal);
                mainMusicImg.setBackgroundResource(R.drawable.music_press);
                mainPhotoImg.setBackgroundResource(R.drawable.picture_nolmal);
                mainMoreImg.setBackgroundResource(R.drawable.more_normal);
                mainVideoTxt.setTextColor(Color.parseColor("#636161"));
                mainPhotoTxt.setTextColor(Color.parseColor("#636161"));
               mainMusicTxt.setTextColor(Color.parseColor("#edb72c"));
                mainMoreTxt.setTextColor(Color.parseColor("#636161"));

                break;


            case FRAGMENT_MODE_MORE:
                titleSearchLyt.setVisibility(View.GONE);
                mainTitleTxt.setText(getString(R.string.main_more));
                mainVideoImg.setBackgroundResource(R.drawable.movie_normal);
                mainMusicImg.setBackgroundResource(R.drawable.music_normal);
                mainPhotoImg.setBackgroundResource(R.drawable.picture_nolmal);
                mainMoreImg.setBackgroundResource(R.drawable.more_press);
                mainVideoTxt.setTextColor(Color.parseColor("#636161"));
                mainPhotoTxt.setTextColor(Color.parseColor("#636161"));
                mainMusicTxt.setTextColor(Color.parseColor("#636161"));
                mainMoreTxt.setTextColor(Color.parseColor("#edb72c"));

                break;

        }

    }
    private void freshPPUI() {
    }
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Rebuilds the fragments and adapter once storage permission is granted, and puts the
        // pager back on the photo page.
        initView();
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the system result to DOPermissions, whose callbacks interface this class
        // implements.
        DOPermissions.getInstance().setRequestPermission(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // After a denial, a false rationale result for the write permission means the system will
        // not ask again. In that case a long toast is shown, but only on HarmonyOS devices.
        if (!ActivityCompat.shouldShowRequestPermissionRationale(this, pers[1])) {
            if (DevicesUtils.isHarmonyOs()) {
                Toast.makeText(this, "存储权限申请被拒绝不再提醒,请到系统设置中的应用权限管理中打开", Toast.LENGTH_LONG).show();
            }
        }
    }
}
