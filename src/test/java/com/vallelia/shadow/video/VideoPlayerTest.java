/*
 * Tests VideoPlayerActivity on one small file from a temporary media folder, with no TV connected.
 * open() writes the file, installs the folder through MediaFolder and starts the player with the
 * file's path in the "videopath" extra. Each test then acts for Robolectric's VideoView shadow by
 * setting a duration and calling the prepared listener itself. The main looper is idled after each
 * action so posted work runs. The second test checks that the player leaves no task scheduled once
 * it is destroyed.
 */
package com.vallelia.shadow.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.vallelia.shadow.R;
import com.vallelia.shadow.activity.VideoPlayerActivity;
import com.vallelia.shadow.host.AndroidHost;
import com.vallelia.shadow.host.MediaFolder;
import com.vallelia.shadow.host.TvHost;
import com.vallelia.shadow.view.OptionBottomDialog;
import com.vallelia.shadow.view.VideoPlayerView;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

/** The video player without a TV: local play/pause, seek and times, and its cast button. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() {
        // Called before every test, and again in the first test just before its second click.
        AndroidHost.reenableClicks();
        // Static TV host state is reset before each test; the cast sheet below expects no device
        // to be found.
        TvHost.reset();
    }

    /**
     * Throws ClassCastException if the view with this id is not a TextView, and
     * NullPointerException if the activity has no such view.
     */
    static String text(VideoPlayerActivity player, int id) {
        return ((TextView) player.findViewById(id)).getText().toString();
    }

    /** Opens the player on a one-minute video in a new media folder. */
    private ActivityController<VideoPlayerActivity> open() throws Exception {
        File root = tmp.newFolder("media");
        File movie = VideoTabTest.video(new File(root, "Movies"), "a.mp4");
        MediaFolder.install(root);
        // The player takes the file's absolute path from the "videopath" extra; the first test
        // checks that the video view got the same string as its URI.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayerActivity.class)
                .putExtra("videopath", movie.getAbsolutePath());
        // setup() runs create, start, resume and the visible pass, so the player's views exist
        // when the controller is returned.
        return Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup();
    }

    @Test
    public void playsLocallyWithPlayPauseSeekTimesAndTheCastButton() throws Exception {
        VideoPlayerActivity player = open().get();
        VideoPlayerView view = player.findViewById(R.id.activity_videoview);
        ShadowVideoView video = shadowOf(view);
        assertEquals(player.getIntent().getStringExtra("videopath"), video.getVideoURIString());
        assertEquals("未连接", text(player, R.id.video_pp_txt));

        // The video is ready: total time shown, loading hint and controls hidden, nothing plays yet.
        video.setDuration(MediaFolder.DURATION_MS);
        // The shadow never prepares on its own; calling its prepared listener with a fresh
        // MediaPlayer is what makes the player read the duration just set.
        video.getOnPreparedListener().onPrepared(new MediaPlayer());
        assertEquals("01:00", text(player, R.id.media_tv_totalTime));
        assertEquals(View.GONE, player.findViewById(R.id.ll_loading_tv).getVisibility());
        assertEquals(View.GONE, player.findViewById(R.id.media_rl_controller).getVisibility());
        assertEquals(View.VISIBLE, player.findViewById(R.id.video_play_lyt).getVisibility());

        player.findViewById(R.id.btn_video_start_pause).performClick();
        // Idling runs the tasks the click posted to the main looper before the play state is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(view.isPlaying());
        assertEquals(View.GONE, player.findViewById(R.id.video_play_lyt).getVisibility());

        SeekBar bar = player.findViewById(R.id.media_pb_time);
        bar.setProgress(30_000);
        // The listener is called by hand with fromUser true, as a drag would deliver it; the next
        // line shows the video view moved to 30,000 ms.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, bar.getProgress(), true);
        assertEquals(30_000, view.getCurrentPosition());
        // 1100 ms of looper time lets a delayed update run, which rewrites the current time from
        // the new position as 00:30.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals("00:30", text(player, R.id.media_tv_currentTime));

        AndroidHost.reenableClicks();
        // performClick reaches the listener even though this layout was hidden when playback
        // started; the asserts show the click pauses the video and brings the layout back.
        player.findViewById(R.id.video_play_lyt).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(view.isPlaying());
        assertEquals(View.VISIBLE, player.findViewById(R.id.video_play_lyt).getVisibility());

        // The cast button opens the device sheet, here with nothing found, and follows the events.
        player.findViewById(R.id.video_pp_lyt).performClick();
        // The sheet is a PopupWindow, so Robolectric records it as the application's latest popup
        // rather than as a started activity.
        PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(sheet instanceof OptionBottomDialog && sheet.isShowing());
        // With no device found, the sheet shows its empty layout.
        assertEquals(View.VISIBLE, sheet.getContentView().findViewById(R.id.no_find_lyt).getVisibility());
        sheet.dismiss();
        EventBus.getDefault().post("ConnectedSuccess");
        // Each assert follows its post with no idle, so the player handles these string events on
        // the posting thread.
        assertEquals(player.getString(R.string.main_text_press), text(player, R.id.video_pp_txt));
        // Fails with ClassCastException if the background is anything other than a ColorDrawable.
        assertEquals(0xffedb72c, ((ColorDrawable) player.findViewById(R.id.video_pp_lyt).getBackground()).getColor());
        EventBus.getDefault().post("disconnect");
        assertEquals(player.getString(R.string.main_text_nor), text(player, R.id.video_pp_txt));
    }

    @Test
    public void progressTicksEndWhenThePlayerCloses() throws Exception {
        ActivityController<VideoPlayerActivity> controller = open();
        ShadowVideoView video = shadowOf((VideoPlayerView) controller.get().findViewById(R.id.activity_videoview));
        video.setDuration(MediaFolder.DURATION_MS);
        video.getOnPreparedListener().onPrepared(new MediaPlayer());
        // 1100 ms of looper time lets the progress updates start before the player closes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));

        // The lifecycle is run down in the order Android uses when a screen closes: pause, stop,
        // destroy.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric gives Duration.ZERO when the main looper has nothing scheduled, so any
        // update the player left pending would fail this.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }
}
