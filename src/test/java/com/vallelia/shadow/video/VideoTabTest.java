/*
 * Tests the Video tab of MainActivity against real files in a temporary folder served through
 * MediaFolder. video() writes small files, MediaFolder.install points the media queries at the
 * folder, and videoTab() opens the tab and idles until the loading view is gone. The video read
 * runs on a thread other than the main one, and the last test relies on this: a HeldMediaStore
 * provider blocks that read on a latch while the page is torn down. DeniedMediaStore and
 * HeldMediaStore are registered under MediaStore's authority so that later queries reach them.
 */
package com.vallelia.shadow.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallelia.shadow.R;
import com.vallelia.shadow.activity.MainActivity;
import com.vallelia.shadow.activity.VideGridActivity;
import com.vallelia.shadow.activity.VideoPlayerActivity;
import com.vallelia.shadow.host.AndroidHost;
import com.vallelia.shadow.host.MediaFolder;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Video tab from the app's main screen: folders, a folder's grid, the player it opens. */
@RunWith(RobolectricTestRunner.class)
public class VideoTabTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() {
        AndroidHost.reenableClicks();
        // Storage permissions are granted before each test, so a read fails only where a test puts
        // DeniedMediaStore in place.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Writes four bytes into the folder, creating the folder when it is missing; Files.write
     * replaces any earlier file of the same name. The tests rely only on a file's name and folder:
     * a lone .mp3 yields no video folder.
     */
    static File video(File folder, String name) throws IOException {
        folder.mkdirs();
        return Files.write(new File(folder, name).toPath(), new byte[]{0, 0, 0, 24}).toFile();
    }

    /** Starts the main screen, taps the Video tab and waits until the read has ended. */
    static MainActivity videoTab() throws InterruptedException {
        // setup() takes the activity through create, start and resume before the tab is tapped.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_video_lyt).performClick();
        // Polls for up to 5000 ms until the progress layout is gone, which marks the end of the
        // read.
        AndroidHost.idleUntil(() -> main.findViewById(R.id.video_progress_lyt).getVisibility() == View.GONE, 5000);
        return main;
    }

    /**
     * Same lookup as VideoPlayerTest.text, but on a list row instead of an activity.
     */
    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void foldersListedWithCountsOpenTheirGridAndThePlayer() throws Exception {
        File root = tmp.newFolder("media");
        video(new File(root, "Movies"), "a.mp4");
        File second = video(new File(root, "Movies"), "b.mkv");
        video(new File(root, "Camera"), "c.mp4");
        MediaFolder.install(root);

        MainActivity main = videoTab();
        RecyclerView list = main.findViewById(R.id.video_receycler_view);
        // A RecyclerView adds no child rows until it is measured and laid out, so without these
        // two calls getChildCount() would be 0.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.video_no_lyt).getVisibility());
        // Three files give two rows: Movies holds a.mp4 and b.mkv, Camera holds c.mp4, and
        // Camera's row comes first.
        assertEquals(2, list.getChildCount());
        assertEquals("Camera", text(list.getChildAt(0), R.id.video_name_txt));
        // A row's size text is the folder's file count followed by a unit: 1 here and 2 for
        // Movies.
        assertEquals("1部", text(list.getChildAt(0), R.id.video_size_txt));
        assertEquals("Movies", text(list.getChildAt(1), R.id.video_name_txt));
        assertEquals("2部", text(list.getChildAt(1), R.id.video_size_txt));

        // The grid re-reads the videos and must find the same folder at the row's index.
        list.getChildAt(1).findViewById(R.id.video_item_lyt).performClick();
        // Robolectric does not launch the started activity; the test takes the intent from the
        // shadow and builds the grid from it by hand.
        Intent gridIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(VideGridActivity.class.getName(), gridIntent.getComponent().getClassName());
        VideGridActivity grid = Robolectric.buildActivity(VideGridActivity.class, gridIntent).setup().get();
        GridView cells = grid.findViewById(R.id.video_item_gridv);
        // The adapter is set only once the grid's own read has ended, so a null adapter means that
        // read is still running.
        AndroidHost.idleUntil(() -> cells.getAdapter() != null, 5000);
        assertEquals(2, cells.getAdapter().getCount());
        assertEquals("视频", ((TextView) grid.findViewById(R.id.main_title_txt)).getText().toString());

        // Position 1 in the Movies grid is b.mkv, the second file written, and the extra checked
        // below must name it.
        cells.performItemClick(null, 1, 1);
        Intent player = shadowOf(grid).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(second.getAbsolutePath(), player.getStringExtra("videopath"));
    }

    /** The host's MediaStore as it answers without storage permission. */
    public static class DeniedMediaStore extends MediaFolder {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            throw new SecurityException("Permission Denial: reading MediaStore requires READ_EXTERNAL_STORAGE");
        }
    }

    @Test
    public void noVideosOrAFailedReadShowTheEmptyView() throws Exception {
        File root = tmp.newFolder("media");
        // A .mp3 in Music is the only file, so the read finds no video and the empty view shows.
        video(new File(root, "Music"), "song.mp3");
        MediaFolder.install(root);
        MainActivity main = videoTab();
        assertEquals(View.VISIBLE, main.findViewById(R.id.video_no_lyt).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.video_receycler_view).getVisibility());

        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        // Registering under MediaStore.AUTHORITY sends later MediaStore queries to this provider
        // instead of the installed one.
        Robolectric.buildContentProvider(DeniedMediaStore.class).create(info);
        // A new MainActivity is built so that a fresh read meets the denying provider.
        main = videoTab();
        assertEquals(View.VISIBLE, main.findViewById(R.id.video_no_lyt).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.video_receycler_view).getVisibility());
    }

    /** The host's MediaStore with its video read held until the test lets it go. */
    public static class HeldMediaStore extends MediaFolder {
        /**
         * The test sets this before any query arrives; a video query made while it is still null
         * throws NullPointerException.
         */
        static CountDownLatch release;
        /**
         * Volatile because the reader thread writes it while the main thread polls it in
         * idleUntil.
         */
        static volatile Thread reader;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            if (uri.getPathSegments().contains("video")) {
                reader = Thread.currentThread();
                try {
                    release.await();
                } catch (InterruptedException e) {
                    // An interrupted reader ends its query with IllegalStateException instead of
                    // going on to read without a release.
                    throw new IllegalStateException(e);
                }
            }
            return super.query(uri, projection, selection, args, sortOrder);
        }
    }

    @Test
    public void aReadEndingAfterTheVideoPageIsGoneChangesNothing() throws Exception {
        File root = tmp.newFolder("media");
        video(new File(root, "Movies"), "a.mp4");
        MediaFolder.install(root);
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        Robolectric.buildContentProvider(HeldMediaStore.class).create(info);
        // Both fields are static and outlive a test, so they are reset here before the activity
        // starts its query.
        HeldMediaStore.release = new CountDownLatch(1);
        HeldMediaStore.reader = null;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // No tab is tapped; the wait ends once the video read started by the main screen is
        // blocked in query.
        AndroidHost.idleUntil(() -> HeldMediaStore.reader != null, 5000);

        // The More tab takes the Video page's view down while its read is still running.
        main.findViewById(R.id.main_more_lyt).performClick();
        // One second of looper time lets the pager's page change advance before the two scroll
        // calls below finish it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        main.findViewById(R.id.viewpager).computeScroll(); // the frames that end the page scroll
        main.findViewById(R.id.viewpager).computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
        // The Video page's views are gone while its read is still blocked.
        assertNull(main.findViewById(R.id.video_receycler_view));
        HeldMediaStore.release.countDown();
        // join waits up to 5000 ms for the reader to finish; the idle after it runs whatever the
        // read posted back to the main thread, which must not touch the removed page.
        HeldMediaStore.reader.join(5000);
        shadowOf(Looper.getMainLooper()).idle();

        // Clicks are re-enabled before this second tap, as in setUp.
        AndroidHost.reenableClicks();
        main.findViewById(R.id.main_video_lyt).performClick();
        // The latch is already at zero, so this new read passes straight through await.
        AndroidHost.idleUntil(() -> main.findViewById(R.id.video_progress_lyt).getVisibility() == View.GONE, 5000);
        // The list shows again, so the late result left the rebuilt page working.
        assertEquals(View.VISIBLE, main.findViewById(R.id.video_receycler_view).getVisibility());
    }
}
