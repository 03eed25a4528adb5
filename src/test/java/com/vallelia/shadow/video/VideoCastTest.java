/*
 * Tests VideoPlayerActivity with a TV connected through TvHost. Opening a video sends its URI, and
 * a seek, long presses and back become Seek, Play, Pause and Stop actions on the TV. received
 * waits up to 5 s for a named action and fails the test if it does not arrive. longPress sends a
 * raw down and up to the activity, with the main looper's clock advanced past the long-press
 * timeout between them.
 */
package com.vallelia.shadow.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.SeekBar;
import android.widget.TextView;

import com.vallelia.shadow.R;
import com.vallelia.shadow.activity.MainActivity;
import com.vallelia.shadow.activity.VideoPlayerActivity;
import com.vallelia.shadow.host.AndroidHost;
import com.vallelia.shadow.host.MediaFolder;
import com.vallelia.shadow.host.TvHost;
import com.vallelia.shadow.view.VideoPlayerView;

import java.io.File;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

import standin.tv.TvStandIn;

/** The video player with a TV connected: the video and the player's controls go to the TV. */
@RunWith(RobolectricTestRunner.class)
public class VideoCastTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Set only once a test starts a TV; tearDown stops it only when non-null.
     */
    private TvStandIn tv;

    @Before
    public void setUp() {
        AndroidHost.reenableClicks();
    }

    @After
    public void tearDown() {
        if (tv != null) {
            tv.stop();
        }
    }

    /** A press held past the long-press timeout where no view takes it, so the screen gets it. */
    static void longPress(VideoPlayerActivity player) {
        // Both events share this downTime, as two events of one gesture must.
        long down = SystemClock.uptimeMillis();
        player.onTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 100, 0));
        // Advances the looper's clock 200 ms past the timeout, so the long-press callback posted
        // on the down event fires before the up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
        player.onTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 100, 100, 0));
    }

    private TvStandIn.Action received(String action) {
        TvStandIn.Action got = tv.await(action, 5000);
        assertNotNull("the TV got no " + action, got);
        return got;
    }

    @Test
    public void openingAVideoCastsItAndTheControlsFollowOnTheTv() throws Exception {
        File root = tmp.newFolder("media");
        // Written into a Movies folder under the root that MediaFolder then serves.
        File movie = VideoTabTest.video(new File(root, "Movies"), "long.mp4");
        MediaFolder.install(root);
        tv = TvHost.start();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TvHost.connect(main);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayerActivity.class)
                .putExtra("videopath", movie.getAbsolutePath());
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
        TvStandIn.Action set = received("SetAVTransportURI");
        String uri = set.args.get("CurrentURI");
        // Compares only from the last ':', skipping scheme and host: port 8192 followed by the
        // file's path.
        assertEquals(":8192" + movie.getAbsolutePath(), uri.substring(uri.lastIndexOf(':')));
        assertEquals("已连接", ((TextView) player.findViewById(R.id.video_pp_txt)).getText().toString());

        // A 50-minute video: a seek to 40:00 is past what an int holds in microseconds.
        ShadowVideoView video = shadowOf((VideoPlayerView) player.findViewById(R.id.activity_videoview));
        // 50 × 60,000 = 3,000,000 ms.
        video.setDuration(50 * 60_000);
        // Fires the activity's prepared callback by hand with a new MediaPlayer.
        video.getOnPreparedListener().onPrepared(new MediaPlayer());
        SeekBar bar = player.findViewById(R.id.media_pb_time);
        // 40 × 60,000 = 2,400,000 ms, which is 2,400,000,000 µs, above Integer.MAX_VALUE
        // (2,147,483,647).
        bar.setProgress(40 * 60_000);
        // Calls the listener with fromUser set to true, as a drag would.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, bar.getProgress(), true);
        // The target is h:mm:ss, so 2,400,000 ms gives 0:40:00.
        assertEquals("0:40:00", received("Seek").args.get("Target"));

        // The first long press sends Play and the second one sends Pause.
        longPress(player);
        received("Play");
        longPress(player);
        received("Pause");

        player.findViewById(R.id.title_back).performClick();
        received("Stop");
        assertTrue(player.isFinishing());
    }
}
