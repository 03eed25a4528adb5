/*
 * Lists audio files from MediaStore and controls playback through a bound PlayerService.
 * onCreateView binds the views, starts the spinner, and binds and starts MusicPlayerService.
 * musicService is set only when the connection callback fires. Each onResume registers with
 * EventBus and schedules a delayed load. The load queries MediaStore on a worker thread and hands
 * the list to listHandler, which fills the RecyclerView or shows the empty layout. AudioInfo
 * events refresh the title, artist and playing row. The buttons and list taps call the service,
 * and onPause pauses it, stops device playback and cancels any pending load.
 */
package com.vallelia.projection.fragment;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dotools.umlibrary.UMPostUtils;
import com.vallelia.projection.PlayerService;
import com.vallelia.projection.device.DeviceController;
import com.vallelia.projection.device.callback.PlayerCallback;
import com.vallelia.projection.activity.MainActivity;
import com.vallelia.projection.adapter.MusicRecyclerAdapter;
import com.vallelia.projection.bean.AudioInfo;
import com.vallelia.projection.util.EventLogger;
import com.vallelia.projection.util.PlayModePrefs;
import com.vallelia.projection.service.MusicPlayerService;
import com.vallelia.projection.view.AutofitTextView;
import com.vallelia.shadow.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MusicFragment extends BaseFragment implements View.OnClickListener,
		MusicRecyclerAdapter.ItemClickListener {

	@BindView(value = R.id.music_author_txt) TextView musicAuthorTxt;
	@BindView(value = R.id.btn_audio_pre) Button btnAudioPre;
	@BindView(value = R.id.btn_audio_start_pause) Button btnAudioStartPause;
	@BindView(value = R.id.btn_audio_next) Button btnAudioNext;
	@BindView(value = R.id.music_receycler_view) RecyclerView musicReceyclerView;
	@BindView(value = R.id.music_progress_bar) ProgressBar musicProgressBar;
	@BindView(value = R.id.music_progress_lyt) RelativeLayout musicProgressLyt;
	@BindView(value = R.id.music_name_txt) AutofitTextView musicNameTxt;
	@BindView(value = R.id.music_no_lyt) RelativeLayout musicNoLyt;

	Unbinder unbinder;
	/**
	 * This is created once per view in onCreateView and reused by listHandler each time a list
	 * arrives.
	 */
	LinearLayoutManager layoutManager;
	MusicRecyclerAdapter adapter;

	/**
	 * The loader thread writes this and listHandler reads it on its own thread. Each load replaces
	 * it with a new list.
	 */
	private List<AudioInfo> musicList;
	/**
	 * This is null until onServiceConnected runs, and it is null again after a successful release
	 * in onServiceDisconnected.
	 */
	private PlayerService musicService;

	/**
	 * Holds the row last tapped in the list. It is passed to each new adapter and replayed by the
	 * start button when MainActivity.connected is set.
	 */
	private int selectedPosition = 0;
	/**
	 * This handler is bound to the looper of the thread that creates the fragment and carries only
	 * the delayed load, so onPause can clear it without touching listHandler.
	 */
	private Handler handler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_music, container, false);
		unbinder = ButterKnife.bind(this, view);

		layoutManager = new LinearLayoutManager(getActivity());
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

		// Both calls use bound views and the activity, so they must come after ButterKnife.bind.
		showLoadingAnimation();
		bindPlaybackService();
		return view;
	}

	private void showLoadingAnimation(){
		Animation rotate = AnimationUtils.loadAnimation(getContext(), R.anim.round_rotate);
		// The LinearInterpolator keeps the round_rotate animation turning at a constant speed.
		rotate.setInterpolator(new LinearInterpolator());
		musicProgressBar.startAnimation(rotate);
		// Email addresses and phone numbers in the artist text become links.
		musicAuthorTxt.setAutoLinkMask(Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
	}

	@Override
	public void onResume() {
		super.onResume();
		// This registration pairs with the unregister in onPause, so onEventMainThread receives
		// events only while the fragment is resumed.
		EventBus.getDefault().register(this);
		// Runs one second after every resume unless onPause comes first. "notify" is posted once
		// the query thread has started, not once it has finished.
		scheduleMusicLoad();
		updatePlayModeIcon();
		UMPostUtils.INSTANCE.onFragmentResume(getActivity(), "MusicFragment");
	}

	private void updatePlayModeIcon() {
		// Reads the mode last saved under "music". Each of 2, 3 and 4 picks a drawable, and any
		// other value leaves the button background unchanged.
		switch (PlayModePrefs.getMode(getActivity(), "music")) {
			case 2:
				btnAudioPre.setBackgroundResource(R.drawable.single_normal);
				break;
			case 3:
				btnAudioPre.setBackgroundResource(R.drawable.liebiao_normal);
				break;
			case 4:
				btnAudioPre.setBackgroundResource(R.drawable.random_press);
				break;
		}
	}

	private void scheduleMusicLoad() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				loadMusicList();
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
	public void onVisible() {

	}

	@Override
	public void onInvisible() {

	}

	@Override
	public void onPause() {
		super.onPause();
		// Drops a load still waiting to run; onResume schedules it again.
		handler.removeCallbacksAndMessages(null);
		try {
			// The service may not have connected yet, and in that case the pause is skipped.
			if(musicService != null){
				musicService.pause();
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		EventBus.getDefault().unregister(this);
		UMPostUtils.INSTANCE.onFragmentPause(getActivity(), "MusicFragment");
		// The null callback means no result is reported, and unlike the pause button, no
		// EventLogger entry is made.
		DeviceController.getInstance().stopPlay(null, getActivity());
	}

	/**
	 * EventBus calls this on the main thread for each posted AudioInfo. The event object is
	 * unused, and every value is read back from the service.
	 */
	public void onEventMainThread(AudioInfo result) {
		try {
			// replace removes every ".mp3" in the name, so "song.mp3" becomes "song".
			musicNameTxt.setText(musicService.getSongName().replace(".mp3", "") + "");
			musicAuthorTxt.setText(musicService.getArtist());
			// The adapter takes the service's current index, and notifyDataSetChanged then redraws
			// all rows.
			adapter.setPlayingPosition(musicService.getCurrentIndex());
			adapter.notifyDataSetChanged();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroyView() {
		// Each onCreateView binds the service once, and this undoes that binding before the views
		// are unbound.
		if (serviceConnection != null) {
			getActivity().unbindService(serviceConnection);
		}
		super.onDestroyView();
		unbinder.unbind();
	}

	private void bindPlaybackService() {
		Intent it = new Intent(getActivity(),MusicPlayerService.class);
		// The Intent carries this action to the service through both the bind and the start.
		it.setAction("com.vallelia.projection_OPENAUDIO");
		// BIND_AUTO_CREATE creates the service if needed, and startService keeps it running after
		// this fragment unbinds.
		getActivity().bindService(it, serviceConnection, Context.BIND_AUTO_CREATE);
		getActivity().startService(it);
	}

	private ServiceConnection serviceConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName name, IBinder service) {
			// Wraps the binder in the PlayerService interface, and only from this point is
			// musicService non-null.
			musicService= PlayerService.PlayerStub.asInterface(service);
		}

		public void onServiceDisconnected(ComponentName name) {
			if (musicService != null) {
				try {
					// musicService is set to null only when release returns normally.
					musicService.release();
					musicService = null;
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}
	};

	// Saves the current play mode, then switches to the next one: 2 -> 4 -> 3 -> 2
	private void togglePlayMode(){
		try {
			int playMode = musicService.getPlayMode();
			PlayModePrefs.saveMode(getActivity(), "music", playMode);
			// Mode is saved before the switch, so any mode other than 2, 3 or 4 is still stored
			// but changes nothing in the service or on the button.
			switch (playMode) {
				case 2:
					musicService.setPlayMode(4);
					btnAudioPre.setBackgroundResource(R.drawable.random_press);
					break;
				case 3:
					musicService.setPlayMode(2);
					btnAudioPre.setBackgroundResource(R.drawable.single_press);
					break;
				case 4:
					musicService.setPlayMode(3);
					btnAudioPre.setBackgroundResource(R.drawable.liebiao_press);
					break;
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	private void loadMusicList() {
		// Each load starts its own thread. When two loads overlap, whichever assigns musicList
		// last decides what later messages show.
		new Thread( new Runnable() {
			@Override
			public void run() {
				// Published only once full, so an overlapping load never hands over a partial list.
				List<AudioInfo> list = new ArrayList<>();
				// With no selection or sort order, every external audio row is returned. The five
				// columns are read below by index in this order, with 0 as the name and 4 as the
				// artist.
				Cursor cursor=getContext().getContentResolver().query(
						MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
						new String[] {
								MediaStore.Audio.Media.DISPLAY_NAME,
								MediaStore.Audio.Media.DURATION,
								MediaStore.Audio.Media.SIZE,
								MediaStore.Audio.Media.DATA,
								MediaStore.Audio.Media.ARTIST
						}, null, null, null);
				// A null cursor leaves the list empty, and listHandler then shows the no-music
				// layout.
				if(cursor != null){
					while(cursor.moveToNext()){
						AudioInfo audioInfo = new AudioInfo();
						audioInfo.setName(cursor.getString(0));
						audioInfo.setDuration(cursor.getLong(1));
						audioInfo.setSize(cursor.getLong(2));
						audioInfo.setPath(cursor.getString(3));
						audioInfo.setArtist(cursor.getString(4));
						list.add(audioInfo);
					}
					cursor.close();
				}
				musicList = list;
				// The message carries no data because listHandler reads musicList directly.
				listHandler.sendEmptyMessage(0);
			}
		}).start();
	}

	/**
	 * Built with no looper argument, so handleMessage runs on the looper of the creating thread.
	 */
	private Handler listHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The message can arrive after onDestroyView has unbound the views and nulled this
			// field, and in that case the result is dropped.
			if(musicReceyclerView == null)
				return;

			if( musicList != null && musicList.size() > 0){
				musicReceyclerView.setLayoutManager(layoutManager);
				// Each load builds a new adapter with the current selectedPosition and this
				// fragment as the row listener.
				adapter = new MusicRecyclerAdapter(MusicFragment.this.getActivity(), musicList, selectedPosition);
				adapter.setItemClickListener(MusicFragment.this);
				musicReceyclerView.setAdapter(adapter);
				musicReceyclerView.setVisibility(View.VISIBLE);
				musicProgressLyt.setVisibility(View.GONE);
				musicNoLyt.setVisibility(View.GONE);
			}else{
				musicProgressLyt.setVisibility(View.GONE);
				musicReceyclerView.setVisibility(View.GONE);
				musicNoLyt.setVisibility(View.VISIBLE);
			}
		}
	};

	@Override
	public void onItemClick(int position) {
		// The row is stored first, so the start button can play it again later.
		selectedPosition = position;
		try {
			musicService.play(selectedPosition);
			btnAudioStartPause.setBackgroundResource(R.drawable.stop_music);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	@OnClick
	@Override
	public void onClick(View view) {
		switch(view.getId()) {
			case R.id.btn_audio_pre:
				togglePlayMode();
				UMPostUtils.INSTANCE.onEvent(getContext(), "random_cycle_click");
				break;
			case R.id.btn_audio_start_pause:
				try {
					// The branch follows the service's own playing state rather than the button's
					// drawable.
					if(musicService.isPlaying()){
						musicService.pause();
						btnAudioStartPause.setBackgroundResource(R.drawable.start_music);
						// Pausing also stops playback on the device. A success is logged with
						// currentDevice, and a failure is logged with the status added.
						DeviceController.getInstance().stopPlay(new PlayerCallback() {
							@Override
							public void onSuccess() {
								EventLogger.log(getContext(), DeviceController.currentDevice);
							}

							@Override
							public void onFailure(String status) {
								EventLogger.log(getContext(), DeviceController.currentDevice, status);
							}
						}, this.getActivity());
					}else{
						btnAudioStartPause.setBackgroundResource(R.drawable.stop_music);
						musicService.resume();
						// When MainActivity.connected is set, resume is followed by
						// play(selectedPosition).
						if(MainActivity.connected)
							musicService.play(selectedPosition);
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				break;
			case R.id.btn_audio_next:
				// The stop drawable is set before next() is called, so it stays in place even if
				// next() throws.
				btnAudioStartPause.setBackgroundResource(R.drawable.stop_music);
				try {
					musicService.next();
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				break;
		}
	}
}
