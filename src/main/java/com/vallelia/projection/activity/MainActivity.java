/*
 * Hosts a four-page ViewPager with a bottom tab bar and manages a UPnP device connection through a
 * DeviceController bound to the Cling Android service. Swipes and tab clicks both reach selectTab,
 * which shows the new fragment, hides the one recorded in currentTab and restyles the bar through
 * updateTabStyles. The status tab builds a device dialog from the shared static devices list.
 * Picking an entry connects and posts "ConnectedSuccess" on EventBus, which onEventMainThread
 * turns into the connected style. onCreate sets up the pager, service binding and EventBus in that
 * order; onDestroy undoes them and ends the process.
 */
package com.vallelia.projection.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dotools.umlibrary.UMPostUtils;
import com.vallelia.projection.adapter.FragmentPageAdapter;
import com.vallelia.projection.fragment.BaseFragment;
import com.vallelia.projection.fragment.MoreFragment;
import com.vallelia.projection.fragment.MusicFragment;
import com.vallelia.projection.fragment.PhotoFragment;
import com.vallelia.projection.fragment.VideoFragment;
import com.vallelia.projection.upnp.DeviceController;
import com.vallelia.projection.upnp.registry.DeviceRegistry;
import com.vallelia.projection.view.DeviceListDialog;
import com.vallelia.shadow.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.fourthline.cling.android.AndroidUpnpServiceImpl;
import org.fourthline.cling.model.meta.Device;

public class MainActivity extends FragmentActivity implements OnClickListener {

    /**
     * Written by showDeviceList: true only when the devices list held at least one entry when the
     * dialog was built.
     */
    public static boolean hasDevices = false;
    /**
     * Set to true after a device is picked in the dialog, and nothing in this class sets it back
     * to false. Being public static, it is shared across the process.
     */
    public static boolean connected = false;

    /**
     * Process-wide list handed to DeviceRegistry in bindUpnpService. showDeviceList reads names
     * from it, and the dialog's click position indexes into it, so both rely on the same order.
     */
    public static ArrayList<Device> devices = new ArrayList<Device>();
    @BindView(R.id.viewpager)
    ViewPager viewpager;
    @BindView(R.id.main_video_img)
    ImageView mainVideoImg;
    @BindView(R.id.main_video_txt)
    TextView mainVideoTxt;
    @BindView(R.id.main_video_lyt)
    LinearLayout mainVideoLyt;
    @BindView(R.id.main_photo_img)
    ImageView mainPhotoImg;
    @BindView(R.id.main_photo_txt)
    TextView mainPhotoTxt;
    @BindView(R.id.main_photo_ly)
    LinearLayout mainPhotoLy;
    @BindView(R.id.main_zhuangtai_txt)
    TextView mainZhuangtaiTxt;
    @BindView(R.id.main_zhuangtai_lyt)
    FrameLayout mainZhuangtaiLyt;
    @BindView(R.id.main_music_img)
    ImageView mainMusicImg;
    @BindView(R.id.main_music_txt)
    TextView mainMusicTxt;
    @BindView(R.id.main_music_ly)
    LinearLayout mainMusicLy;
    @BindView(R.id.main_more_img)
    ImageView mainMoreImg;
    @BindView(R.id.main_more_txt)
    TextView mainMoreTxt;
    @BindView(R.id.main_more_lyt)
    LinearLayout mainMoreLyt;
    @BindView(R.id.botton_indicate_container)
    LinearLayout bottonIndicateContainer;
    @BindView(R.id.main_title_txt)
    TextView mainTitleTxt;
    @BindView(R.id.title_back)
    RelativeLayout titleBack;
    @BindView(R.id.main_title_lyt)
    RelativeLayout mainTitleLyt;
    @BindView(R.id.title_search_lyt)
    RelativeLayout titleSearchLyt;

    /**
     * Indexed by page position (0 video, 1 photo, 2 music, 3 more), matching the adapter and the
     * switch cases in selectTab, trackPageShow and updateTabStyles.
     */
    private BaseFragment fragments[];

    private FragmentPageAdapter pagerAdapter;
    private PhotoFragment photoFragment;
    private MoreFragment moreFragment;
    private VideoFragment videoFragment;

    private MusicFragment musicFragment;

    private DeviceController upnpManager;
    DeviceListDialog deviceDialog;

    /**
     * Starts at 1 to match the page opened by setCurrentItem(1, false) in initPager, so a first
     * selectTab(1) has no previous fragment to hide.
     */
    private int currentTab = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Binding must come before initPager, which uses viewpager and titleBack.
        ButterKnife.bind(this);
        initPager();
        // The devices list passed here is static, so the registry and showDeviceList work on the
        // same list object.
        bindUpnpService();
        // Registration lets onEventMainThread receive String events posted on the default bus,
        // including the one this activity posts itself after connecting.
        EventBus.getDefault().register(this);
    }

    private void bindUpnpService() {
        // init runs first so that the controller has its registry before its service connection is
        // handed to bindService.
        upnpManager = new DeviceController();
        upnpManager.init(this, new DeviceRegistry(devices));
        // Binds through the application context with BIND_AUTO_CREATE, which starts the service if
        // it is not running. onDestroy must unbind through the same application context.
        getApplicationContext().bindService(new Intent(this, AndroidUpnpServiceImpl.class), upnpManager
                .getServiceConnection(), Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        // Controller release and EventBus unregistration come first, so no event reaches
        // onEventMainThread during teardown.
        DeviceController.getInstance().release(this);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        // Uses the same connection object that was given to bindService, as unbindService
        // requires.
        getApplicationContext().unbindService(upnpManager.getServiceConnection());
        // Ends the whole process with status -1, so static fields such as devices and connected
        // start from their initial values on the next launch.
        System.exit(-1);
    }

    private void initPager() {
        moreFragment = new MoreFragment();
        musicFragment = new MusicFragment();
        photoFragment = new PhotoFragment();
        videoFragment = new VideoFragment();
        // The array order fixes the page order the adapter shows.
        fragments = new BaseFragment[4];
        fragments[0] = videoFragment;
        fragments[1] = photoFragment;
        fragments[2] = musicFragment;
        fragments[3] = moreFragment;

        pagerAdapter = new FragmentPageAdapter(getSupportFragmentManager(), fragments);
        viewpager.setAdapter(pagerAdapter);
        // onPageSelected fires for swipes and for setCurrentItem calls that change the page; this
        // is the only path that calls trackPageShow.
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                trackPageShow(position);
                selectTab(position);
            }
        });

        // Opens on the photo page without animation; the initial currentTab of 1 matches this.
        viewpager.setCurrentItem(1, false);
        // The title back area stays hidden here, and nothing in this class shows it again.
        titleBack.setVisibility(View.GONE);
    }

    /**
     * 页面每次显示都会触发
     */
    private void trackPageShow(int position) {

        // Positions 0 to 3 map to the video, album, music and more events; any other position logs
        // nothing.
        switch (position) {
            case 0:
                UMPostUtils.INSTANCE.onEvent(this, "video_show");
                break;
            case 1:
                UMPostUtils.INSTANCE.onEvent(this, "album_show");
                break;
            case 2:
                UMPostUtils.INSTANCE.onEvent(this, "music_show");
                break;
            case 3:
                UMPostUtils.INSTANCE.onEvent(this, "more_show");
                break;
            default:
                break;
        }
    }

    /**
     * position must be 0 to 3. fragments[position] is read before the switch, so any other value
     * throws ArrayIndexOutOfBoundsException instead of reaching default. Each case hides the
     * fragment recorded in currentTab unless it equals position, then records and styles the new
     * tab.
     */
    private void selectTab(int position) {
        fragments[position].onTabShown();
        switch (position) {
            // Example: moving from music to video with currentTab 2 runs fragments[0].onTabShown
            // above, then fragments[2].onTabHidden here, then sets currentTab to 0 and restyles
            // for tab 0.
            case 0:
                if (currentTab == 1) {
                    fragments[1].onTabHidden();
                } else if (currentTab == 2) {
                    fragments[2].onTabHidden();
                } else if (currentTab == 3) {
                    fragments[3].onTabHidden();
                }
                currentTab = 0;
                updateTabStyles(currentTab);
                break;
            case 1:
                if (currentTab == 0) {
                    fragments[0].onTabHidden();
                } else if (currentTab == 2) {
                    fragments[2].onTabHidden();
                } else if (currentTab == 3) {
                    fragments[3].onTabHidden();
                }
                currentTab = 1;
                updateTabStyles(currentTab);
                break;
            case 2:
                if (currentTab == 0) {
                    fragments[0].onTabHidden();
                } else if (currentTab == 1) {
                    fragments[1].onTabHidden();
                } else if (currentTab == 3) {
                    fragments[3].onTabHidden();
                }
                currentTab = 2;
                updateTabStyles(currentTab);
                break;
            case 3:
                if (currentTab == 0) {
                    fragments[0].onTabHidden();
                } else if (currentTab == 1) {
                    fragments[1].onTabHidden();
                } else if (currentTab == 2) {
                    fragments[2].onTabHidden();
                }
                currentTab = 3;
                mainTitleTxt.setText(getString(R.string.main_more));
                updateTabStyles(currentTab);
                break;

            default:
                break;
        }
    }

    /**
     * Collects each device's friendly name in list order, so a dialog position maps straight back
     * to devices.get(position). A null or empty devices list yields an empty dialog and sets
     * hasDevices to false.
     */
    public void showDeviceList() {
        List<String> deviceNames = new ArrayList<String>();
        if (devices != null && devices.size() > 0) {
            for (Device device : devices) {
                deviceNames.add(device.getDetails().getFriendlyName());
            }
            hasDevices = true;
        } else {
            hasDevices = false;
        }
        // Each call replaces deviceDialog; the listener below reads the field, so it dismisses
        // whichever dialog is current when an item is clicked.
        deviceDialog = new DeviceListDialog(this, deviceNames);
        deviceDialog.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                upnpManager.selectDevice(devices.get(position));
                upnpManager.connect(MainActivity.this);
                // The post reaches this activity's onEventMainThread, which switches the status
                // tab to its pressed background and text.
                EventBus.getDefault().post("ConnectedSuccess");
                connected = true;
                UMPostUtils.INSTANCE.onEvent(MainActivity.this, "connect_succeed");
                deviceDialog.dismiss();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onActivityPause in onPause, so UMPostUtils sees every visible period of this
        // activity.
        UMPostUtils.INSTANCE.onActivityResume(this);
    }

    /**
     * EventBus calls this on the main thread for posted Strings, so views can be changed here.
     * Only the two exact strings below alter the status tab; any other string is ignored.
     */
    public void onEventMainThread(String event) {
        if (event.equals("ConnectedSuccess")) {
            mainZhuangtaiLyt.setBackgroundResource(R.drawable.main_tab_yuan);
            mainZhuangtaiTxt.setText(R.string.main_text_press);
        }

        if (event.equals("disconnect")) {
            mainZhuangtaiLyt.setBackgroundResource(R.drawable.main_tab_normal);
            mainZhuangtaiTxt.setText(R.string.main_text_nor);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        UMPostUtils.INSTANCE.onActivityPause(this);
    }

    /**
     * Each tab click calls selectTab itself, then setCurrentItem. When the page actually changes,
     * onPageSelected runs trackPageShow and selectTab again for the same position. There
     * currentTab already matches, so only onTabShown and the restyle repeat.
     */
    @OnClick
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_video_lyt:
                selectTab(0);
                viewpager.setCurrentItem(0);
                updateTabStyles(0);
                break;
            case R.id.main_photo_ly:
                selectTab(1);
                viewpager.setCurrentItem(1);
                updateTabStyles(1);
                break;
            // The status tab opens the device list and leaves the current page and currentTab
            // unchanged.
            case R.id.main_zhuangtai_lyt:
                showDeviceList();
                UMPostUtils.INSTANCE.onEvent(this, "tv_click");
                break;
            case R.id.main_music_ly:
                selectTab(2);
                viewpager.setCurrentItem(2);
                updateTabStyles(2);
                break;
            case R.id.main_more_lyt:
                selectTab(3);
                viewpager.setCurrentItem(3);
                updateTabStyles(3);
                break;
            default:
                break;
        }
    }

    /**
     * For index 0 to 3, the matching icon gets its press drawable and its label #edb72c, while the
     * other three get their normal drawables and #636161. The title text follows the page, and the
     * search area is hidden in all four cases. Any other index leaves the bar unchanged.
     */
    private void updateTabStyles(int index) {
        switch (index) {
            case 0:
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
            case 1:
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
            case 2:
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
            case 3:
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
            default:
                break;
        }

    }

}
