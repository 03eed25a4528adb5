/*
 * Plays the device's audio files with a MediaPlayer and sends each command to DlnaManager as well,
 * with clients driving it through an IMusicPlayerService binder. The track list is read from
 * MediaStore on a background thread at creation, and again whenever a "notify" string arrives on
 * EventBus. openAudio leads to playTrack, which builds a new player and starts async preparation.
 * PreparedListener then posts the current song on EventBus and starts playback, and
 * CompletionListener picks the following track from the play mode. The mode is saved to CacheUtils
 * under "music" and read back in onCreate.
 */
package com.vallelia.shadow.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.provider.MediaStore;
import android.widget.Toast;

import com.vallelia.shadow.IMusicPlayerService;
import com.vallelia.shadow.DLNA.DlnaManager;
import com.vallelia.shadow.DLNA.Info.PlayItem;
import com.vallelia.shadow.DLNA.callback.ControlCallback;
import com.vallelia.shadow.activity.MainActivity;
import com.vallelia.shadow.bean.MusicItem;
import com.vallelia.shadow.utils.AnalysisLog;
import com.vallelia.shadow.utils.CacheUtils;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MusicPlayerService extends Service {


    private MediaPlayer player;
    /**
     * Index into songList of the current track, set by playTrack and advanced by playNext and
     * CompletionListener.
     */
    private int position;
    /**
     * Volatile because the loader thread swaps in a whole new list while binder calls read this
     * field from other threads.
     */
    private volatile List<MusicItem> songList = new ArrayList<>();
    // play modes: 2 = repeat current, 3 = in order, 4 = random
    private int playMode = 3;
    private MusicItem currentSong;
    /**
     * One PlayItem is reused for every track; playTrack overwrites its path, title and creator
     * before each DLNA play.
     */
    private PlayItem playItem=new PlayItem();
    @Override
    public void onCreate() {
        super.onCreate();
        loadSongs();
        // Replaces the default mode 3 with the value saved by setPlayMode.
        playMode = CacheUtils.getInt(this, "music");
        // Registers for onEventMainThread, so a "notify" post triggers a rescan; onDestroy
        // unregisters.
        EventBus.getDefault().register(this);
    }

    @Override
    public IBinder onBind(Intent intent) {

        // Hands out the single binder field, so every client shares this service's player and
        // track list.
        return binder;
    }

    private void loadSongs() {
        // Runs off the main thread and fills a new list that replaces songList once complete, so a
        // track request during a rescan still sees the previous list.
        new Thread(new Runnable() {
            @Override
            public void run() {
                songList = readSongs(MusicPlayerService.this);
            }
        }).start();
    }

    /**
     * The phone's audio files, read from MediaStore into a new list. The Music tab reads its rows
     * here too, so its row i is track i of this service. Call it off the main thread.
     */
    public static List<MusicItem> readSongs(Context context) {
        String[] projection = {
                MediaStore.Audio.Media.DISPLAY_NAME,
                MediaStore.Audio.Media.DURATION,
                MediaStore.Audio.Media.SIZE,
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.ARTIST
        };
        List<MusicItem> songs = new ArrayList<>();

        Cursor cursor = context.getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, null,
                null, null);
        // A null cursor leaves the result an empty list, which playTrack later treats as "no
        // audio".
        if (cursor != null) {
            while (cursor.moveToNext()) {

                MusicItem song = new MusicItem();
                // Column indexes follow the projection order: 0 name, 1 duration, 2
                // size, 3 path, 4 artist.
                song.setName(cursor.getString(0));
                song.setDuration(cursor.getLong(1));
                song.setSize(cursor.getLong(2));
                song.setData(cursor.getString(3));
                song.setArtist(cursor.getString(4));
                songs.add(song);
            }
            cursor.close();
        }
        return songs;
    }

    private int getTrackIndex() {
        return position;
    }

    /**
     * Precondition: position must lie in 0..size-1 whenever the list is non-empty, since
     * songList.get is not range-checked. The index is stored before the empty check, so
     * getOptenPosition reports it even when nothing plays.
     */
    private void playTrack(int position) {
        this.position = position;
        if (songList != null && songList.size() > 0) {
            currentSong = songList.get(position);
            // Each track gets a new MediaPlayer; the previous one is released and dropped.
            if (player != null) {
                player.release();
                player = null;
            }
            player = new MediaPlayer();
            player.setOnPreparedListener(new PreparedListener());
            player.setOnCompletionListener(new CompletionListener());
            player.setOnErrorListener(new ErrorListener());
            try {
                playItem.setPath(currentSong.getData());
                playItem.setTitle(currentSong.getName());
                playItem.setCreator(currentSong.getArtist());
                // The DLNA command is sent before the local source is set; its result is only
                // logged, with the device name, through AnalysisLog.
                DlnaManager.getInstance().play(playItem, new ControlCallback() {
                    @Override
                    public void success() {
                        AnalysisLog.playSuccess(MusicPlayerService.this, DlnaManager.sDeviceName);
                    }

                    @Override
                    public void fail(String msg) {
                        AnalysisLog.playError(MusicPlayerService.this, DlnaManager.sDeviceName, msg);
                    }
                }, 1);



                player.setDataSource(currentSong.getData());
                // When connected, the local player is muted; either way it starts once prepared,
                // through resumePlayback.
                if (MainActivity.isConnected) {
                    player.setVolume(0f,0f);
                }else{
                    applySystemVolume();
                }
                // Preparation is asynchronous; playback begins in PreparedListener, not here.
                player.prepareAsync();
            } catch (IOException e) {
                e.printStackTrace();
            }

        } else {
            // Shown when the list is empty, including while the first background read has not
            // finished.
            Toast.makeText(this, "没有发现音频", Toast.LENGTH_SHORT).show();
        }
    }


/**
 * Sets the player to the music stream, then uses the current STREAM_SYSTEM level from AudioManager
 * as the left and right volume. Requires player to be non-null, which playTrack ensures.
 */
public void applySystemVolume(){
    AudioManager mAudioService = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
    player.setAudioStreamType(AudioManager.STREAM_MUSIC);
    player.setVolume(mAudioService.getStreamVolume(AudioManager.STREAM_SYSTEM),mAudioService.getStreamVolume(AudioManager.STREAM_SYSTEM));

}
    /**
     * Starts the local player and tells the DLNA device to continue; called both by
     * PreparedListener and by the binder's start.
     */
    private void resumePlayback() {
        if (player != null){
            player.start();
            DlnaManager.getInstance().playContinue(new ControlCallback() {
                @Override
                public void success() {
                    AnalysisLog.continueSuccess(MusicPlayerService.this, DlnaManager.sDeviceName);
                }

                @Override
                public void fail(String msg) {
                    AnalysisLog.continueError(MusicPlayerService.this, DlnaManager.sDeviceName, msg);
                }
            });

        }

    }

    /**
     * Pauses locally and sends a DLNA pause; the remote result is only logged.
     */
    private void pausePlayback() {
        if (player != null){
            player.pause();
            DlnaManager.getInstance().pause(new ControlCallback() {
                @Override
                public void success() {
                    AnalysisLog.pauseSuccess(MusicPlayerService.this, DlnaManager.sDeviceName);
                }

                @Override
                public void fail(String msg) {
                    AnalysisLog.pauseError(MusicPlayerService.this, DlnaManager.sDeviceName, msg);
                }
            });
        }
    }

    /**
     * Stops only the local player; no DLNA command is sent.
     */
    private void stopPlayback() {
        if (player != null) {
            player.stop();
        }
    }

    private String getTitle() {
        // Empty strings stand in for title and artist until a track has been chosen.
        return currentSong != null ? currentSong.getName() : "";
    }

    private String getArtist() {
        return currentSong != null ? currentSong.getArtist() : "";
    }

    /**
     * Each AIDL method forwards to the matching private method of the enclosing service.
     */
    private IMusicPlayerService.Stub binder = new IMusicPlayerService.Stub() {
        MusicPlayerService service = MusicPlayerService.this;

        @Override
        public void openAudio(int position){
            service.playTrack(position);
        }
        @Override
        public void start(){
            service.resumePlayback();
        }
        @Override
        public void pause(){
            service.pausePlayback();
        }
        @Override
        public void stop(){
            service.stopPlayback();
        }
        @Override
        public String getArtist(){
            return service.getArtist();
        }
        @Override
        public String getName(){
            return service.getTitle();
        }
        @Override
        public void next(){
            service.playNext();
        }
        @Override
        public void setPlayMode(int mode){
            service.setPlayMode(mode);
        }
        @Override
        public int getPlayMode(){
            return service.getPlayMode();
        }
        @Override
        public boolean isPlaying(){
            return service.isPlaying();
        }

        @Override
        public int getOptenPosition(){
            return service.getTrackIndex();
        }
    };

    /**
     * In every mode except random, next advances in order, even in repeat-current mode. Example:
     * with 5 songs at position 4, position becomes 5, exceeds 4 and wraps to 0. In random mode
     * nothing happens while the list is empty.
     */
    private void playNext() {
        if(getPlayMode() != 4){
            position++;
            if(position>songList.size()-1){
                position = 0;
            }
            playTrack(position);
        }else if(songList.size()>0){
            Random random = new Random();
            position = random.nextInt(songList.size());
            playTrack(position);
        }


    }

    private void setPlayMode(int mode){
        playMode = mode;
        // Persisted at once, so the mode survives the service being recreated.
        CacheUtils.putInt(this, "music", playMode);
    }

    private int getPlayMode(){
        return playMode;
    }
    /**
     * EventBus delivers String posts here on the main thread by method-name convention; any string
     * other than "notify" is ignored.
     */
    public void onEventMainThread(String event) {
        if (event.equals("notify")) {
            loadSongs();
        }
    }
    private boolean isPlaying(){
        // False when no track has been started yet.
        return player!=null?player.isPlaying():false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (player != null) {
            player.release();
        }
        // Clears the list and unregisters after releasing the player; the released player is not
        // set to null.
        songList.clear();
        EventBus.getDefault().unregister(this);
    }

    class PreparedListener implements MediaPlayer.OnPreparedListener {

        @Override
        public void onPrepared(MediaPlayer mp) {
            // The current MusicItem is posted as the event object, so subscribers learn which song
            // is about to start.
            EventBus.getDefault().post(currentSong);
            resumePlayback();

        }
    }

    class CompletionListener implements MediaPlayer.OnCompletionListener {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // 2 replays the same index, 3 moves on with wrap-around as in playNext, and 4 picks
            // any index at random (possibly the same one). Other values do nothing, and playback
            // stops at the end of the track.
            switch (playMode){
                case 2: playTrack(position);break;
                case 3:
                    position++;
                    if(position>songList.size()-1){
                        position = 0;
                    }
                    playTrack(position);
                    break;
                case 4:
                    Random random = new Random();
                    position = random.nextInt(songList.size());
                    playTrack(position);
                    break;
            }
        }
    }

    class ErrorListener implements MediaPlayer.OnErrorListener {

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            System.out.println("erro");
            // Returning true marks the error as handled, so MediaPlayer does not go on to call the
            // completion listener.
            return true;
        }
    }

}
