/*
 * Drives the Music tab of MainActivity and MusicPlayerService under Robolectric. Each test writes
 * audio files into a temporary folder served through MediaFolder, then opens the tab or builds the
 * service directly. It checks both the tab's views and the service as seen through its
 * IMusicPlayerService binder. The main looper is idled by hand, and the service's background list
 * reads are joined by scanning live threads for MusicPlayerService frames, so assertions run only
 * after those reads end. When withTv is set, openMusicTab starts a TV through TvHost before the
 * activity, and tearDown disconnects DLNA and then stops that TV.
 */
package com.vallelia.shadow.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.net.Uri;
import android.os.IBinder;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallelia.shadow.DLNA.DlnaManager;
import com.vallelia.shadow.DLNA.utils.DlnaUtils;
import com.vallelia.shadow.IMusicPlayerService;
import com.vallelia.shadow.R;
import com.vallelia.shadow.activity.MainActivity;
import com.vallelia.shadow.bean.MusicItem;
import com.vallelia.shadow.host.AndroidHost;
import com.vallelia.shadow.host.MediaFolder;
import com.vallelia.shadow.host.TvHost;
import com.vallelia.shadow.service.MusicPlayerService;
import com.vallelia.shadow.utils.CacheUtils;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaPlayer;

import standin.tv.TvStandIn;

/** The Music tab of the app's main screen, played through the bound MusicPlayerService. */
@RunWith(RobolectricTestRunner.class)
public class MusicTabTest {
    /**
     * Gives each test a fresh folder; putOnPhone makes a new subfolder on every call, so a second
     * openMusicTab in one test serves its own copy of the files.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    /** The intent MusicFragment binds the service with. */
    private final Intent openAudio = new Intent(app, MusicPlayerService.class).setAction("com.vallelia.projection_OPENAUDIO");
    private MainActivity main;
    private RecyclerView list;
    /**
     * Folder of the most recent putOnPhone call; the TV test builds the expected URI from its
     * absolute path.
     */
    private File root;
    /**
     * Set by a test before openMusicTab to have a TV started first; false by default, so the other
     * tests never start one.
     */
    private boolean withTv;
    /**
     * Non-null only after openMusicTab ran with withTv set; tearDown uses this to decide whether
     * there is a connection to drop.
     */
    private TvStandIn tv;

    @Before
    public void setUp() {
        AndroidHost.reenableClicks();
        // Both storage permissions are granted before any activity or service is built, since
        // every test builds them after setUp.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        // tv stays null unless openMusicTab started one, so tests without a TV skip the
        // disconnect.
        if (tv != null) {
            // The app's DLNA connection is dropped first, while the TV it talks to is still
            // running.
            DlnaManager.getInstance().disconnection(app);
            tv.stop();
        }
    }

    /**
     * Runs every task already due on the main looper without advancing the clock; delayed posts
     * need idleFor, as in openMusicTab.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the service's own reads of the audio list (background threads) to end. */
    static void awaitServiceLoads() throws InterruptedException {
        // Finds threads by their stacks: a thread with any frame in MusicPlayerService or its
        // nested and anonymous classes (their names share the prefix) is joined. A thread that is
        // not inside service code at this moment is not waited for.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            for (StackTraceElement frame : t.getStackTrace()) {
                if (frame.getClassName().startsWith(MusicPlayerService.class.getName())) {
                    // join(5000) returns after 5 s even if the thread still runs, so a hung read
                    // surfaces as a later assertion failure rather than a hang.
                    t.join(5000);
                    // One matching frame is enough; the break keeps the same thread from being
                    // joined once per frame.
                    break;
                }
            }
        }
    }

    /** Puts the named audio files on the phone, in a new folder its MediaStore serves. */
    private void putOnPhone(String... names) throws Exception {
        root = tmp.newFolder();
        for (String name : names) {
            // Three arbitrary bytes; the tests check names and play state, never the audio
            // content.
            Files.write(new File(root, name).toPath(), new byte[] {1, 2, 3});
        }
        // Serves root to everything that queries MediaStore afterwards, so this runs before the
        // activity or service is built.
        MediaFolder.install(root);
    }

    /**
     * Puts the named audio files on the phone, starts the service and the main screen, opens the
     * Music tab and waits until its list (or empty view) shows.
     */
    private void openMusicTab(String... names) throws Exception {
        putOnPhone(names);
        if (withTv) {
            // Started before the activity, so the TV is already running when MainActivity sets up.
            tv = TvHost.start();
        }
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_music_ly).performClick();
        idle();
        // Looked up before the wait so the polling lambda below can read its visibility.
        View progress = main.findViewById(R.id.music_progress_lyt);
        // The tab reads the list one second after it resumes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        list = main.findViewById(R.id.music_receycler_view);
        // Polls for up to 5 s until the progress overlay is gone.
        AndroidHost.idleUntil(() -> progress.getVisibility() == View.GONE, 5000);
        // The tab hiding its progress does not prove the service finished its own reads, so those
        // threads are joined too.
        awaitServiceLoads();
        layout();
        // With no names the expected count is 0, which the empty-view test relies on.
        assertEquals(names.length, list.getChildCount());
    }

    /**
     * Idles, then measures and lays out the list at a fixed 480 by 800, so getChildAt and
     * getChildCount see rows for the adapter's latest data.
     */
    private void layout() {
        idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * A row counts as the playing one only when its play-state icon is VISIBLE; GONE or INVISIBLE
     * both count as not marked.
     */
    private boolean marked(int row) {
        return list.getChildAt(row).findViewById(R.id.music_playstate).getVisibility() == View.VISIBLE;
    }

    /**
     * Returns the resource id the button's background was created from, so tests compare
     * R.drawable ids rather than images.
     */
    private int background(int id) {
        return shadowOf(main.findViewById(id).getBackground()).getCreatedFromResId();
    }

    /**
     * Clicks are re-enabled before each press and the list is laid out after it, so the icons and
     * rows read next show the state after the click.
     */
    private void click(int id) {
        AndroidHost.reenableClicks();
        main.findViewById(id).performClick();
        layout();
    }

    private IBinder bind(Intent intent) {
        // A one-element array lets the anonymous callback hand the binder back to this method.
        IBinder[] bound = new IBinder[1];
        app.bindService(intent, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                bound[0] = binder;
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
        // onServiceConnected runs only when the main looper is idled; without this the method
        // returns null.
        idle();
        return bound[0];
    }

    /** The service as another client sees it through bindService. */
    private IMusicPlayerService service() {
        // Binds with the same intent the tab uses and reads playback state through the AIDL
        // interface, as another component would.
        return IMusicPlayerService.Stub.asInterface(bind(openAudio));
    }

    @Test
    public void tappedRowPlaysInTheServiceAndPlayPauseToggles() throws Exception {
        openMusicTab("a.mp3", "b.mp3", "c.mp3");
        // The row shows the name without its extension, while service.getName returns the full
        // file name.
        assertEquals("a", text(list.getChildAt(0), R.id.music_item_name));
        assertEquals("<unknown>", text(list.getChildAt(0), R.id.music_item_auther));

        // Tapping row 1 plays b.mp3; the service then reports position 1 and playing, and only row
        // 1 carries the mark.
        list.getChildAt(1).performClick();
        layout();
        IMusicPlayerService service = service();
        assertTrue(service.isPlaying());
        assertEquals("b.mp3", service.getName());
        assertEquals(1, service.getOptenPosition());
        assertEquals("b", ((TextView) main.findViewById(R.id.music_name_txt)).getText().toString());
        assertEquals("<unknown>", ((TextView) main.findViewById(R.id.music_author_txt)).getText().toString());
        assertTrue(marked(1));
        assertFalse(marked(0));
        // While playing, the play/pause button shows stop_music; after a pause it shows
        // start_music.
        assertEquals(R.drawable.stop_music, background(R.id.btn_audio_start_pause));

        click(R.id.btn_audio_start_pause);
        assertFalse(service.isPlaying());
        assertEquals(R.drawable.start_music, background(R.id.btn_audio_start_pause));
        click(R.id.btn_audio_start_pause);
        assertTrue(service.isPlaying());
        assertEquals(R.drawable.stop_music, background(R.id.btn_audio_start_pause));
    }

    @Test
    public void noAudioShowsTheEmptyView() throws Exception {
        openMusicTab();
        assertEquals(View.VISIBLE, main.findViewById(R.id.music_no_lyt).getVisibility());
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void nextInListModeWrapsFromTheLastRowToTheFirst() throws Exception {
        openMusicTab("a.mp3", "b.mp3", "c.mp3");
        // Tapping the last row (index 2) and then pressing next wraps to index 0 in the default
        // mode, moving the mark from row 2 to row 0.
        list.getChildAt(2).performClick();
        layout();

        click(R.id.btn_audio_next);
        IMusicPlayerService service = service();
        assertEquals("a.mp3", service.getName());
        assertEquals(0, service.getOptenPosition());
        assertTrue(service.isPlaying());
        assertEquals("a", ((TextView) main.findViewById(R.id.music_name_txt)).getText().toString());
        assertTrue(marked(0));
        assertFalse(marked(2));
    }

    @Test
    public void playModeCyclesListSingleRandomAndSurvivesARestart() throws Exception {
        openMusicTab("a.mp3");
        IMusicPlayerService service = service();
        // A fresh service starts in mode 3, shown as liebiao_normal on btn_audio_pre, which
        // switches modes here.
        assertEquals(3, service.getPlayMode());
        assertEquals(R.drawable.liebiao_normal, background(R.id.btn_audio_pre));

        // Each press moves the mode 3 → 2 → 4 → 3, and the icon after a press uses the _press
        // variant.
        click(R.id.btn_audio_pre);
        assertEquals(2, service.getPlayMode());
        assertEquals(R.drawable.single_press, background(R.id.btn_audio_pre));
        click(R.id.btn_audio_pre);
        assertEquals(4, service.getPlayMode());
        assertEquals(R.drawable.random_press, background(R.id.btn_audio_pre));
        click(R.id.btn_audio_pre);
        assertEquals(3, service.getPlayMode());
        assertEquals(R.drawable.liebiao_press, background(R.id.btn_audio_pre));
        // A fourth press leaves the mode at 2, the value the restarted service must report.
        click(R.id.btn_audio_pre);

        // A new service and main screen read the mode back.
        MusicPlayerService restarted = Robolectric.buildService(MusicPlayerService.class, openAudio).create().get();
        // A service built from scratch reports 2, so the mode is stored outside the service
        // instance.
        assertEquals(2, IMusicPlayerService.Stub.asInterface(restarted.onBind(openAudio)).getPlayMode());
        // A second openMusicTab makes a new folder and activity; the button starts from the stored
        // mode, in its _normal variant.
        openMusicTab("a.mp3");
        assertEquals(R.drawable.single_normal, background(R.id.btn_audio_pre));
    }

    @Test
    public void tappedRowIsSentToAConnectedTvAsAudio() throws Exception {
        withTv = true;
        openMusicTab("a.mp3", "b.mp3");
        // Connects the activity to the running TV before the tap, so the tapped track is sent
        // there.
        TvHost.connect(main);
        list.getChildAt(1).performClick();
        layout();

        TvStandIn.Action set = tv.await("SetAVTransportURI", 5000);
        assertNotNull(set);
        // The URI points back at the phone: its address, port 8192, then the file's absolute path.
        assertEquals("http://" + DlnaUtils.getIPAddress(true) + ":8192" + new File(root, "b.mp3").getAbsolutePath(),
                set.args.get("CurrentURI"));
        // The DIDL metadata marks it as an audio item titled with the full file name.
        assertTrue(set.args.get("CurrentURIMetaData").contains("object.item.audioItem"));
        assertTrue(set.args.get("CurrentURIMetaData").contains("<dc:title>b.mp3</dc:title>"));

        // Pause also stops the TV.
        assertTrue(tv.actions().stream().noneMatch(action -> action.name.equals("Stop")));
        // No Stop was recorded before this press, so the Stop awaited below comes from the pause.
        click(R.id.btn_audio_start_pause);
        assertFalse(service().isPlaying());
        assertNotNull(tv.await("Stop", 5000));
    }

    /** Puts the named audio files on the phone and starts the service alone, its list read. */
    private ServiceController<MusicPlayerService> serviceWith(String... names) throws Exception {
        // Files go in before the service is created, so its first read finds them.
        putOnPhone(names);
        ServiceController<MusicPlayerService> controller =
                Robolectric.buildService(MusicPlayerService.class, openAudio).create();
        // create() starts the reads on background threads, and they are joined before the
        // controller is returned.
        awaitServiceLoads();
        return controller;
    }

    @Test
    public void aTrackRequestedDuringARescanPlaysFromTheListBefore() throws Exception {
        MusicPlayerService service = serviceWith("a.mp3").get();
        CountDownLatch querying = new CountDownLatch(1);
        CountDownLatch release = new CountDownLatch(1);
        // Replaces the MediaStore provider with one whose query signals that it started and then
        // blocks until released or 5 s pass, holding the rescan mid-query.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new MediaFolder() {
            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                querying.countDown();
                try {
                    release.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
                return super.query(uri, projection, selection, args, order);
            }
        });
        try {
            // The notify event starts a new read of the list, which now blocks in query.
            service.onEventMainThread("notify");
            // Once the query is known to be blocked, openAudio(0) runs while the rescan is
            // unfinished and must use the list read before it.
            assertTrue(querying.await(5, TimeUnit.SECONDS));
            IMusicPlayerService binder = IMusicPlayerService.Stub.asInterface(service.onBind(openAudio));
            binder.openAudio(0);
            assertEquals("a.mp3", binder.getName());
        } finally {
            // Released in finally so the blocked thread ends even if an assertion failed, and it
            // is joined before the next test.
            release.countDown();
            awaitServiceLoads();
        }
    }

    @Test
    public void aTrackPlayedWithoutATvStartsOncePrepared() throws Exception {
        // The media player then acts as a phone's does on a call in the wrong state.
        System.setProperty("robolectric.shadowMediaPlayer.invalidStateBehavior", "EMULATE");
        try {
            // No TV is connected, so playback goes through the local media player.
            IMusicPlayerService binder = IMusicPlayerService.Stub.asInterface(serviceWith("a.mp3").get().onBind(openAudio));
            binder.openAudio(0);
            // Idling delivers the prepared callback; isPlaying is true only if playback starts
            // once the player is prepared.
            idle();
            assertTrue(binder.isPlaying());
        } finally {
            // Cleared in finally because the property is process-wide and would otherwise change
            // players in later tests.
            System.clearProperty("robolectric.shadowMediaPlayer.invalidStateBehavior");
        }
    }

    @Test
    public void eachPlayerIsReleasedWhenTheNextTrackPlaysAndWhenTheServiceEnds() throws Exception {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Records each player's shadow in creation order, which the index checks below rely on.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        ServiceController<MusicPlayerService> controller = serviceWith("a.mp3", "b.mp3");
        IMusicPlayerService binder = IMusicPlayerService.Stub.asInterface(controller.get().onBind(openAudio));
        binder.openAudio(0);
        binder.openAudio(1);
        idle();
        // Opening the second track has ended the first player, and the second one plays.
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
        assertTrue(binder.isPlaying());

        // Destroying the service ends the player still in use.
        controller.destroy();
        assertEquals(ShadowMediaPlayer.State.END, players.get(1).getState());
    }

    @Test
    public void aSavedMediaItemReadsBackWithItsArtistAndName() {
        MusicItem item = new MusicItem();
        item.setArtist("Ann");
        item.setName("song.mp3");
        // Stored and read back under the key "last"; only the artist and the name are checked.
        CacheUtils.putMediaItem(app, item, "last");
        MusicItem read = CacheUtils.getMediaItem(app, "last");
        assertEquals("Ann", read.getArtist());
        assertEquals("song.mp3", read.getName());
    }
}
