/*
 * Plays the video named by the "videopath" intent extra in a VideoPlayerView and mirrors play,
 * pause, seek and stop to a DLNA renderer through DlnaManager. onCreate binds the views, loads the
 * video and sends the same path to the renderer, then wires the listeners. Once the player is
 * prepared, handler message 1 refreshes the seek bar and time label every second, and message 2
 * hides the control panel after a delay. Touch gestures toggle play state, screen mode and panel
 * visibility. Connection state is read from MainActivity's static fields and then kept current by
 * EventBus string events, which arrive only between onResume and onPause.
 */
package com.vallelia.shadow.activity;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import butterknife.ButterKnife;

import com.dotools.umlibrary.UMPostUtils;
import com.vallelia.shadow.DLNA.DlnaManager;
import com.vallelia.shadow.DLNA.Info.PlayItem;
import com.vallelia.shadow.DLNA.callback.ControlCallback;
import com.vallelia.shadow.R;
import com.vallelia.shadow.utils.AnalysisLog;
import com.vallelia.shadow.utils.MediaUtils;
import com.vallelia.shadow.view.OptionBottomDialog;
import com.vallelia.shadow.view.VideoPlayerView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.fourthline.cling.model.meta.Device;

public class VideoPlayerActivity extends FragmentActivity implements View.OnClickListener {

    TextView mainTitleTxt;
    RelativeLayout titleBack;
    RelativeLayout mainTitleLyt;
    VideoPlayerView activityVideoview;
    TextView mediaTvCurrentTime;
    TextView llBufferTv;
    TextView llLoadingTv;
    Button btnVideoStartPause;
    SeekBar mediaPbTime;
    TextView mediaTvTotalTime;
    FrameLayout videoPlayLyt;
    RelativeLayout titleSearchLyt;
    LinearLayout mediaLlBottom;
    TextView videoPpTxt;
    LinearLayout videoPpLyt;
    /**
     * Pixel size of the default display, captured once in loadVideo and used by setAspectMode.
     */
    private int screenWidth, screenHeight;//屏幕宽高
    /**
     * Filled in onPrepared. Before that both are 0, so in setAspectMode both cross-products are 0,
     * neither division branch runs, and the view gets the full screen size.
     */
    private int videoWidth, videoHeight;//视频宽高
    private boolean isFullScreen = false;//是否全屏
    /**
     * Mirrors controllerLyt's visibility and is changed only by showControls and hideControls.
     */
    private boolean isControlsShown = false;//是否显示控制面板
    private RelativeLayout controllerLyt;

    private GestureDetector gestureDetector;
    /**
     * When true, the buffering check in message 1 is skipped, and setupListeners registers
     * InfoListener on API 17 and above.
     */
    private boolean isLive = false;
    PlayItem mediaInfo;


    /**
     * Playback position at the previous progress tick. It starts at 0 and is updated only while
     * playing, so after a pause the next comparison is against the position held before the pause.
     */
    private int lastPosition;
    /**
     * Created on the thread that constructs the activity, so the message handling below runs on
     * the main thread. Message 1 reposts itself every second; message 2 hides the control panel.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1://更新播放进度
                    int currentPosition = activityVideoview.getCurrentPosition();
                    mediaPbTime.setProgress(currentPosition);
                    mediaTvCurrentTime.setText(MediaUtils.formatTime(currentPosition));
                    mediaPbTime.setSecondaryProgress(0);
                    if (!isLive && activityVideoview.isPlaying()) //进度推进过慢时显示缓冲提示
                    {
                        // Ticks are about 1000 ms apart, so under 500 ms of progress is treated as
                        // a stall. For example, 12000 to 12300 shows the loading label, while
                        // 12000 to 13000 hides it.
                        if (currentPosition - lastPosition < 500) {
                            MediaUtils.notifyBuffering(VideoPlayerActivity.this);
                            llBufferTv.setText("拼命加载中");
                            llBufferTv.setVisibility(View.VISIBLE);
                        } else {
                            llBufferTv.setVisibility(View.GONE);
                        }
                        lastPosition = currentPosition;
                    }
                    // Clears any pending tick before posting the next one. Extra
                    // sendEmptyMessage(1) calls from onPrepared or a seek therefore never start a
                    // second parallel loop.
                    handler.removeMessages(1);
                    handler.sendEmptyMessageDelayed(1, 1000);  break;
                case 2://隐藏控制面板
                    hideControls();  break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        ButterKnife.bind(this);
        // The controller panel is looked up directly here, not through the other view fields.
        controllerLyt = findViewById(R.id.media_rl_controller);
        mainTitleTxt.setText(R.string.main_video);

        // loadVideo must fill screenWidth and screenHeight before onPrepared calls setAspectMode.
        loadVideo();
        setupListeners();
        updateConnectionState();
    }

    /**
     * Runs only from onCreate. Later changes reach the indicator through onEventMainThread, which
     * shows different strings for the same states.
     */
    private void updateConnectionState() {
        if(MainActivity.isConnected){
            videoPpLyt.setBackgroundColor(Color.parseColor("#edb72c"));
            videoPpTxt.setText(R.string.conected);
        }else {
            videoPpLyt.setBackgroundColor(Color.parseColor("#76767a"));
            videoPpTxt.setText(R.string.disconected);
        }
    }

    /**
     * 加载视频
     */
    private void loadVideo() {
        String videoPath = getIntent().getStringExtra("videopath");
        activityVideoview.setVideoURI(Uri.parse(videoPath));
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // Reflects the display size and orientation at load time; it is not read again later.
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        mediaInfo = new PlayItem();
        mediaInfo.setPath(videoPath);
        // Sends the same path to the selected renderer. The callbacks only log the result with the
        // current device name.
        DlnaManager.getInstance().play(mediaInfo,new ControlCallback() {
            @Override
            public void success() {
                AnalysisLog.playSuccess(VideoPlayerActivity.this, DlnaManager.sDeviceName);
            }
            @Override
            public void fail(String failMsg) {
                AnalysisLog.playError(VideoPlayerActivity.this, DlnaManager.sDeviceName, failMsg);
            }
        },0);
    }

    /**
     * 注册一些事件监听器
     */
    private void setupListeners() {
        activityVideoview.setOnPreparedListener(new PreparedListener()); //当视频播放准备好时，调用PreparedListener
        if(isLive && Build.VERSION.SDK_INT >= 17){ //SDK 17 及以上才注册信息监听
            activityVideoview.setOnInfoListener(new InfoListener());//注册监听
        }
        mediaPbTime.setOnSeekBarChangeListener(new SeekBarListener()); //注册进度拖动监听
        // Receives events only through onTouchEvent, which forwards every touch to it.
        gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                super.onLongPress(e);
                // Unlike the buttons in onClick, a long press toggles playback even when a
                // renderer is connected.
                togglePlayPause();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                toggleScreenMode();
                return super.onDoubleTap(e);
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Showing schedules a hide after 4 s, and hiding cancels pending hides.
                // onTouchEvent also posts message 2 on every finger lift, so the panel can still
                // disappear about 4 s after any touch.
                if (isControlsShown) {
                   hideControls();
                   handler.removeMessages(2);
               } else {
                   showControls();
                   handler.sendEmptyMessageDelayed(2, 4000);
               }
                return super.onSingleTapConfirmed(e);
            }
        });
    }

    /**
     * 切换全屏/窗口播放
     */
    private void toggleScreenMode() {
        if (isFullScreen) { //正在全屏，切换为窗口播放
            setAspectMode(1);
        } else { //目前正在窗口播放，切换为全屏
            setAspectMode(2);
        }
    }

    /**
     * 设置视频显示尺寸
     *
     * @param modeHor 1：按视频比例缩放；2：铺满屏幕
     */
    private void setAspectMode(int modeHor) {
        // Example: a 1080x1920 screen with a 1920x1080 video gives 1920*1920 = 3686400 against
        // 1080*1080 = 1166400, so the video is wider. The width becomes 1080, and the height
        // becomes 1080*1080/1920 = 607 after integer truncation.
        if (modeHor == 1) //窗口播放，按视频比例缩放
        {
            int width = screenWidth;
            int height = screenHeight;
            // Cross-multiplying compares aspect ratios without floating point. Equal ratios keep
            // the full screen size.
            if (videoWidth * screenHeight < screenWidth * videoHeight) //视频较窄，以屏幕高度为准
            {
                width = screenHeight * videoWidth / videoHeight;
                height = screenHeight;
            } else if (videoWidth * screenHeight > screenWidth * videoHeight)//视频较宽，以屏幕宽度为准
            {
                width = screenWidth;
                height = screenWidth * videoHeight / videoWidth;
            }
            activityVideoview.setVideoSize(width, height);
            isFullScreen = false;
        } else if (modeHor == 2)//全屏缩放
        {
            // Stretches the video to the screen without keeping its aspect ratio.
            activityVideoview.setVideoSize(screenWidth, screenHeight);
            isFullScreen = true;
        }
    }

    /**
     * 切换播放状态
     */
    private void togglePlayPause() {
        // The local player's state alone decides whether a pause or a continue command goes to the
        // renderer; the renderer's own state is not queried.
        if (activityVideoview.isPlaying()) {
            activityVideoview.pause();
            btnVideoStartPause.setBackgroundResource(R.drawable.start_music);
            // The overlay is shown while paused and hidden while playing. Clicking it toggles
            // playback again through onClick.
            videoPlayLyt.setVisibility(View.VISIBLE);
            DlnaManager.getInstance().pause(new ControlCallback() {
                @Override
                public void success() {
                    AnalysisLog.pauseSuccess(VideoPlayerActivity.this, DlnaManager.sDeviceName);
                }
                @Override
                public void fail(String msg) {
                    AnalysisLog.pauseError(VideoPlayerActivity.this, DlnaManager.sDeviceName, msg);
                }
            });
        } else {
            activityVideoview.start();
            btnVideoStartPause.setBackgroundResource(R.drawable.stop_music);
            DlnaManager.getInstance().playContinue(new ControlCallback() {
                @Override
                public void success() {
                    AnalysisLog.continueSuccess(VideoPlayerActivity.this, DlnaManager.sDeviceName);
                }
                @Override
                public void fail(String msg) {
                    AnalysisLog.continueError(VideoPlayerActivity.this, DlnaManager.sDeviceName, msg);
                }
            });
            videoPlayLyt.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.video_play_lyt:
                // Local play and pause work only while no renderer is connected; otherwise these
                // clicks do nothing.
                if(!MainActivity.isConnected){
                    togglePlayPause();
                }
                break;
            case R.id.title_back:
                // Sends stop to the renderer and finishes at once, without waiting for the
                // callback.
                DlnaManager.getInstance().stop(new ControlCallback() {
                    @Override
                    public void success() {
                        AnalysisLog.stopSuccess(VideoPlayerActivity.this, DlnaManager.sDeviceName);
                    }
                    @Override
                    public void fail(String msg) {
                        AnalysisLog.stopError(VideoPlayerActivity.this, DlnaManager.sDeviceName, msg);
                    }
                },this);
                UMPostUtils.INSTANCE.onEvent(this, "negative_disconnect");
                finish();
                break;
            case R.id.btn_video_start_pause:
                if(!MainActivity.isConnected){
                    togglePlayPause();
                }
                break;
            case R.id.video_pp_lyt:
                UMPostUtils.INSTANCE.onEvent(this, "tv_click");
                showDeviceList();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        UMPostUtils.INSTANCE.onActivityResume(this);
        // Registration lasts only while resumed, so events posted while this activity is paused
        // are not delivered to it.
        EventBus.getDefault().register(this);
    }

    /**
     * 显示控制面板
     */
    private void showControls() {
        controllerLyt.setVisibility(View.VISIBLE);
        isControlsShown = true;
    }

    /**
     * 隐藏控制面板
     */
    private void hideControls() {
        controllerLyt.setVisibility(View.GONE);
        isControlsShown = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending messages 1 and 2, so the progress loop stops touching views after
        // destruction.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UMPostUtils.INSTANCE.onActivityPause(this);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Names are added in the same order as MainActivity.mDeviceList, so a list position indexes
     * straight back into that list. isFinded records whether the list was non-empty.
     */
    public void showDeviceList() {
        List<String> friendlyNames = new ArrayList<>();
        if (MainActivity.mDeviceList != null && MainActivity.mDeviceList.size() > 0) {
            for (Device device : MainActivity.mDeviceList) {
                friendlyNames.add(device.getDetails().getFriendlyName());
            }
            MainActivity.isFinded = true;
        }else {
            MainActivity.isFinded = false;
        }
        final OptionBottomDialog dialog = new OptionBottomDialog(this,friendlyNames);
        dialog.setItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Selects and starts the renderer, then posts "ConnectedSuccess", which this
                // activity's own onEventMainThread also receives to light the indicator. Setting
                // the static isConnected makes onClick ignore local play and pause from then on.
                DlnaManager.getInstance().setSelectDevice(MainActivity.mDeviceList.get(position));
                DlnaManager.getInstance().start(VideoPlayerActivity.this);
                EventBus.getDefault().post("ConnectedSuccess");
                MainActivity.isConnected = true;
                UMPostUtils.INSTANCE.onEvent(VideoPlayerActivity.this,"connect_succeed");
                dialog.dismiss();
            }
        });
    }

    /**
     * EventBus delivers every posted String here on the main thread. Only "ConnectedSuccess" and
     * "disconnect" change the indicator; any other string is ignored.
     */
    public void onEventMainThread(String event) {
        if(event.equals("ConnectedSuccess")){
            videoPpLyt.setBackgroundColor(Color.parseColor("#edb72c"));
            videoPpTxt.setText(R.string.main_text_press);
        }if(event.equals("disconnect")){
            videoPpLyt.setBackgroundColor(Color.parseColor("#76767a"));
            videoPpTxt.setText(R.string.main_text_nor);
        }
    }

    /**
     * 视频准备完成的监听器
     *
     */
    class PreparedListener implements MediaPlayer.OnPreparedListener {
        @Override
        public void onPrepared(MediaPlayer mediaPlayer) {
            // Sets the real video dimensions before setAspectMode(1) runs below, so the aspect-fit
            // branch can scale correctly.
            videoWidth = mediaPlayer.getVideoWidth();
            videoHeight = mediaPlayer.getVideoHeight();
            int duration = activityVideoview.getDuration();
            mediaTvTotalTime.setText(MediaUtils.formatTime(duration));
            // The bar's range is the duration in milliseconds, matching the millisecond positions
            // that message 1 writes into it.
            mediaPbTime.setMax(duration);
            // Starts the one-second progress loop.
            handler.sendEmptyMessage(1);
            setAspectMode(1); //按视频比例显示
            hideControls(); //隐藏控制面板
            llLoadingTv.setVisibility(View.GONE);//隐藏加载提示条
        }
    }

    /**
     * SeekBar拖动监听器
     *
     */
    class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Filters out the handler's own setProgress calls, so progress ticks never trigger
            // seeks.
            if (fromUser) { //来自用户点击或拖放
                activityVideoview.seekTo(progress); //设置视频播放进度
                DlnaManager.getInstance().setSeek(seekBar.getProgress() * 1000L, new ControlCallback() {
                    @Override
                    public void success() {
                        // Refreshes the bar and time label at once instead of waiting for the next
                        // tick. The removeMessages in the handler keeps this from doubling the
                        // loop.
                        handler.sendEmptyMessage(1);
                        Toast.makeText(VideoPlayerActivity.this,"5555555",Toast.LENGTH_LONG).show();
                    }
                    @Override
                    public void fail(String msg) { }
                });
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }


    class InfoListener implements MediaPlayer.OnInfoListener {
        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            // Marks every info event as handled and does nothing else.
            return true;
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every touch first. Its return value is ignored, and the superclass
        // result is returned instead.
        gestureDetector.onTouchEvent(event);
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_UP: //当手指离开时,4秒后隐藏控制面板
                // Each finger lift posts another delayed hide, so several can be pending at once;
                // each one just calls hideControls.
                handler.sendEmptyMessageDelayed(2, 4000);
                break;
        }
        return super.onTouchEvent(event);
    }
}
