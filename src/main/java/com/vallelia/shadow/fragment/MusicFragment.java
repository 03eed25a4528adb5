/*
 * Shows the device's songs in a list and drives a bound music service from it. onCreateView binds
 * views and, if storage permissions are held, binds and starts MusicPlayerService. onResume
 * schedules a background read of the songs; the result reaches mHandler, which builds the adapter
 * and chooses between the list and the empty view. Row taps, the play/pause and next buttons, and
 * the mode button call the service through mImusicPlayerService, which stays null until the
 * connection callback runs. Between onResume and onPause, EventBus delivers MusicItem events, and
 * each one refreshes the title, artist and highlighted row from the service.
 */
package com.vallelia.shadow.fragment;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dotools.umlibrary.UMPostUtils;
import com.vallelia.shadow.DLNA.DlnaManager;
import com.vallelia.shadow.DLNA.callback.ControlCallback;
import com.vallelia.shadow.IMusicPlayerService;
import com.vallelia.shadow.R;
import com.vallelia.shadow.activity.MainActivity;
import com.vallelia.shadow.adapter.MusicRecyclerAdapter;
import com.vallelia.shadow.bean.MusicItem;
import com.vallelia.shadow.service.MusicPlayerService;
import com.vallelia.shadow.utils.AnalysisLog;
import com.vallelia.shadow.utils.CacheUtils;
import com.vallelia.shadow.view.AutofitTextView;
import com.tools.permissions.library.DOPermissions;

import de.greenrobot.event.EventBus;

import java.util.List;

public class MusicFragment extends BaseFragment implements MusicRecyclerAdapter.OnMusicResponseListener, View.OnClickListener {


    Button btnAudioStartPause;
    TextView musicAuthorTxt;
    Button btnAudioNext;
    Button btnAudioPre;

    RecyclerView musicReceyclerView;
    ProgressBar musicProgressBar;
    RelativeLayout musicProgressLyt;
    AutofitTextView musicNameTxt;
    RelativeLayout musicNoLyt;
    MusicRecyclerAdapter musicRecyclerAdapter;
    LinearLayoutManager linearLayoutManager;
    private List<MusicItem> mMediaItems;
    // 保存正在播放的音乐位置
    private int mPosition = 0;
    /**
     * Holds only the delayed load from initData, so onPause can clear it with
     * removeCallbacksAndMessages(null) without touching mHandler.
     */
    private Handler searchHandler = new Handler();
    Unbinder unbinder;
    /**
     * Null until onServiceConnected and again after onServiceDisconnected; bindService returns
     * before the connection is made, so it is still null while onCreateView runs.
     */
    private IMusicPlayerService mImusicPlayerService;
    private ServiceConnection mConn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

            // asInterface wraps the binder in a proxy, or returns the local object when the
            // service runs in this process.
            mImusicPlayerService = IMusicPlayerService.Stub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            if (mImusicPlayerService != null) {
                try {
                    mImusicPlayerService.stop();
                    mImusicPlayerService = null;
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

        }
    };
    /**
     * Built on the Looper of the thread that creates the fragment; message 0 from the loader
     * thread lands here, so views are touched on that thread. The musicReceyclerView check skips
     * the update when the message arrives after onDestroyView has nulled the bound views.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (musicReceyclerView != null) {
                if (mMediaItems != null && mMediaItems.size() > 0) {
                    musicReceyclerView.setLayoutManager(linearLayoutManager);
                    // A new adapter is made per load, seeded with mPosition, the last index passed
                    // to the service.
                    musicRecyclerAdapter = new MusicRecyclerAdapter(getActivity(), mMediaItems, mPosition);
                    musicRecyclerAdapter.setOnMusicResponseListener(MusicFragment.this);
                    musicReceyclerView.setAdapter(musicRecyclerAdapter);


                    musicReceyclerView.setVisibility(View.VISIBLE);
                    musicProgressLyt.setVisibility(View.GONE);
                    musicNoLyt.setVisibility(View.GONE);
                } else {
                    musicProgressLyt.setVisibility(View.GONE);
                    musicReceyclerView.setVisibility(View.GONE);
                    musicNoLyt.setVisibility(View.VISIBLE);
                }

            }


        }
    };
    /**
     * Set only once bindService has been called, so onDestroyView unbinds only a connection this
     * fragment made; unbinding a connection that was never bound throws IllegalArgumentException.
     */
    private boolean isRegMusicPlayerService = false;
    /**
     * Both permissions must be held before the service is bound or the songs are read.
     */
    private String[] pers = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    @Override
    public void lazyLoad() {

    }

    @Override
    public boolean onFragmentBackPress() {
        return false;
    }

    @Override
    public void onFragmentDismiss() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_music, container, false);
        // The fields set here are nulled again by unbinder.unbind in onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        startSearchAnim();
        // The service is bound once per created view, not in onResume, so permissions granted
        // later do not bind it until the view is created again.
        bindAndStartService();
        return view;
    }

    private void startSearchAnim() {
        Animation rotateAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.round_rotate);
        rotateAnimation.setInterpolator(new LinearInterpolator());//设置动画匀速运动
        musicProgressBar.startAnimation(rotateAnimation);
        // The mask turns email addresses and phone numbers in the artist text into clickable
        // links.
        musicAuthorTxt.setAutoLinkMask(Linkify.EMAIL_ADDRESSES|Linkify.PHONE_NUMBERS);

    }

    @Override
    public void onResume() {
        super.onResume();

        // Registration here is paired with unregistration in onPause, so MusicItem events arrive
        // only while the fragment is resumed.
        EventBus.getDefault().register(this);
        if(DOPermissions.getInstance().hasPermission(requireContext(),pers)){
            initData();
        }
        refreshUI();
        UMPostUtils.INSTANCE.onFragmentResume(getActivity(), "MusicFragment");

    }

    private void refreshUI() {

         // Reads the mode stored by setPlayMode; any value other than 2, 3 or 4 leaves the
         // button's background unchanged.
         int tag = CacheUtils.getInt(getActivity(), "music");
        switch (tag) {


            case 2:
                // 单曲循环
                btnAudioPre.setBackgroundResource(R.drawable.single_normal);
                break;
            case 3:
                // 列表播放
                btnAudioPre.setBackgroundResource(R.drawable.liebiao_normal);
                break;
            case 4:
                // 随机播放
                btnAudioPre.setBackgroundResource(R.drawable.random_press);

                break;

            default:
                break;
        }


    }

    private void initData() {
        // Load starts 1000 ms after resume, unless onPause comes first. "notify" is posted as soon
        // as the loader thread is started, before the query has finished.
        searchHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                getDataFromLocal();
                EventBus.getDefault().post("notify");


            }
        }, 1000);


    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);


    }

    @Override
    public void onDetach() {
        super.onDetach();

    }
    @Override
    public void onPause() {
        super.onPause();
        // Cancels a load still waiting out its delay; a loader thread that has already started
        // keeps running, and its result still reaches mHandler.
        searchHandler.removeCallbacksAndMessages(null);

        try {
            if (mImusicPlayerService!=null){
                // Playback is paused each time the fragment leaves the foreground, and the DLNA
                // session is then stopped with no callback.
                mImusicPlayerService.pause();
            }

        } catch (RemoteException e) {
            e.printStackTrace();
        }
        EventBus.getDefault().unregister(this);
        UMPostUtils.INSTANCE.onFragmentPause(getActivity(), "MusicFragment");
        DlnaManager.getInstance().stop(null, getActivity());
    }
    /**
     * Called by EventBus on the main thread for each posted MusicItem. The event's own fields are
     * not read; every value is fetched from the service. Each ".mp3" substring is removed from the
     * name, so "song.mp3" shows as "song".
     */
    public void onEventMainThread(MusicItem event) {

        try {
            musicNameTxt.setText(mImusicPlayerService.getName().replace(".mp3",""));
            musicAuthorTxt.setText(mImusicPlayerService.getArtist());
            musicRecyclerAdapter.setIsClick(mImusicPlayerService.getOptenPosition());
            musicRecyclerAdapter.notifyDataSetChanged();
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onDestroyView() {
        // mConn is assigned once when the fragment is built and is never null here, so the flag
        // alone decides whether unbindService runs.
        if (mConn != null&&isRegMusicPlayerService) {
            getActivity().unbindService(mConn);

        }

        super.onDestroyView();
        unbinder.unbind();
    }

    private void bindAndStartService() {

        if(DOPermissions.getInstance().hasPermission(requireContext(),pers)){
            Intent intent = new Intent(getActivity(), MusicPlayerService.class);
            intent.setAction("com.vallelia.projection_OPENAUDIO");
            // BIND_AUTO_CREATE creates the service for the binding, and startService also starts
            // it, so it keeps running after unbindService until it is stopped.
            getActivity().bindService(intent, mConn, Context.BIND_AUTO_CREATE);
            getActivity().startService(intent);
            isRegMusicPlayerService = true;
        }

    }

    /**
     * Reads the current mode and caches it under "music" for refreshUI. It then moves the service
     * one step along the cycle 3 to 2 to 4 to 3 and shows the pressed icon of the new mode. For
     * example, in list mode (3) a tap sets single-track repeat (2) and the single_press icon.
     */
    private void setPlayMode() {
        try {
            int playmode = mImusicPlayerService.getPlayMode();

            CacheUtils.putInt(getActivity(), "music", playmode);
            switch (playmode) {


                case 3:
                    // 列表播放-》单曲循环
                    mImusicPlayerService.setPlayMode(2);
                    btnAudioPre.setBackgroundResource(R.drawable.single_press);
                    break;
                case 4:
                    // 随机播放-》列表播放
                    mImusicPlayerService.setPlayMode(3);

                    btnAudioPre.setBackgroundResource(R.drawable.liebiao_press);
                    break;
                case 2:
                    // 单曲循环-》随机播放
                    mImusicPlayerService.setPlayMode(4);

                    btnAudioPre.setBackgroundResource(R.drawable.random_press);

                    break;
                default:
                    break;

            }

        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads the list with MusicPlayerService.readSongs, the read the service plays from, so row i
     * is the service's track i. The list is replaced, not appended, on each load.
     */
    private void getDataFromLocal() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                // getContext is read on the loader thread and is null once the fragment has been
                // detached.
                mMediaItems = MusicPlayerService.readSongs(getContext());
                mHandler.sendEmptyMessage(0);

            }
        }).start();
    }

    @Override
    public void onItemClickPossion(int possion) {
        // The tapped index is kept so the play button can reopen the same track when
        // MainActivity.isConnected is set.
        mPosition = possion;
        try {
            mImusicPlayerService.openAudio(mPosition);
            btnAudioStartPause.setBackgroundResource(R.drawable.stop_music);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_audio_start_pause:
                try {
                    // The icon shows the next action: pausing shows start_music and playing shows
                    // stop_music. Pausing also stops DLNA playback and logs the outcome with the
                    // device name.
                    if (mImusicPlayerService.isPlaying()) {
                        // 暂停
                        mImusicPlayerService.pause();

                        btnAudioStartPause.setBackgroundResource(R.drawable.start_music);
                        DlnaManager.getInstance().stop(new ControlCallback() {
                            @Override
                            public void success() {
                                AnalysisLog.stopSuccess(getContext(), DlnaManager.sDeviceName);
                            }

                            @Override
                            public void fail(String msg) {
                                AnalysisLog.stopError(getContext(), DlnaManager.sDeviceName, msg);
                            }
                        }, getActivity());
                    } else {
                        // 播放
                        btnAudioStartPause.setBackgroundResource(R.drawable.stop_music);

                        mImusicPlayerService.start();
                        // When MainActivity.isConnected is set, start is followed by
                        // openAudio(mPosition), which reopens the last chosen track.
                        if (MainActivity.isConnected) {
                            mImusicPlayerService.openAudio(mPosition);
                        }

                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }


                break;
            case R.id.btn_audio_next:
                // Next always shows the stop icon, whatever the previous state.
                btnAudioStartPause.setBackgroundResource(R.drawable.stop_music);



                try {
                    mImusicPlayerService.next();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.btn_audio_pre:
                // Here btn_audio_pre is the mode button, not a previous-track button; each tap
                // advances the play mode and logs the event.
                setPlayMode();
                UMPostUtils.INSTANCE.onEvent(getContext(), "random_cycle_click");
                break;
        }
    }
}
