package com.vallelia.shadow.host;

import android.media.MediaPlayer;
import android.net.Uri;
import android.widget.VideoView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowVideoView;

/**
 * The host's VideoView. On a phone a VideoView plays its file through a MediaPlayer; Robolectric's
 * never opens one, so no video is ever prepared. This one prepares Robolectric's MediaPlayer on the
 * file (MediaFolder gives the duration) and calls the app's OnPreparedListener; while started the
 * position moves on with the main looper's clock, pause holds it and seekTo moves it. The
 * launcher registers it (@Config shadows).
 */
@Implements(VideoView.class)
public class HostVideoView extends ShadowVideoView {
    private MediaPlayer player;

    @Implementation
    @Override
    protected void setVideoURI(Uri uri) {
        super.setVideoURI(uri);
        if (player != null) {
            player.release();
        }
        player = new MediaPlayer();
        player.setOnPreparedListener(mp -> {
            if (getOnPreparedListener() != null) {
                getOnPreparedListener().onPrepared(mp);
            }
        });
        try {
            player.setDataSource(realView.getContext(), uri);
            player.prepareAsync();
        } catch (Exception e) {
            System.out.println("host: the video player cannot open " + uri + ": " + e);
        }
    }

    @Implementation
    @Override
    protected void start() {
        super.start();
        player.start();
    }

    @Implementation
    @Override
    protected void pause() {
        super.pause();
        player.pause();
    }

    @Implementation
    @Override
    protected void seekTo(int msec) {
        super.seekTo(msec);
        player.seekTo(msec);
    }

    @Implementation
    @Override
    protected boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    @Implementation
    @Override
    protected int getCurrentPosition() {
        return player == null ? 0 : player.getCurrentPosition();
    }

    @Implementation
    @Override
    protected int getDuration() {
        return player == null ? -1 : player.getDuration();
    }
}
