/*
 * Tests the photo viewer sending each shown page to a TV started through TvHost, reusing
 * PhotoAlbumTest's image and photoTab helpers. setUp writes three images into one album and starts
 * the TV. openViewer walks the Photo tab, the album grid and PhotoDetailActivity by replaying each
 * recorded intent. tearDown drops the DLNA connection and then stops the TV. sent counts
 * SetAVTransportURI actions for one file by URI suffix, so the tests can check that each photo was
 * cast exactly once.
 */
package com.vallelia.shadow.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallelia.shadow.DLNA.DlnaManager;
import com.vallelia.shadow.DLNA.utils.DlnaUtils;
import com.vallelia.shadow.R;
import com.vallelia.shadow.activity.MainActivity;
import com.vallelia.shadow.activity.PhotoDetailActivity;
import com.vallelia.shadow.activity.PhotoGridActivity;
import com.vallelia.shadow.host.AndroidHost;
import com.vallelia.shadow.host.MediaFolder;
import com.vallelia.shadow.host.TvHost;
import com.vallelia.shadow.view.GalleryViewPager;
import com.vallelia.shadow.view.TouchImageView;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.tv.TvStandIn;

/** The photo viewer casting each page it shows to the TV stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PhotoCastTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    private TvStandIn tv;
    /**
     * The tests expect viewer page i to send photos[i].
     */
    private File[] photos;

    @Before
    public void setUp() throws Exception {
        AndroidHost.reenableClicks();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // One album, Trip, inside a media root, so photoTab waits for exactly one row.
        File trip = new File(tmp.newFolder("media"), "Trip");
        photos = new File[] {PhotoAlbumTest.image(trip, "p0.jpg"), PhotoAlbumTest.image(trip, "p1.jpg"),
                PhotoAlbumTest.image(trip, "p2.png")};
        // The media root is served, not the album folder itself.
        MediaFolder.install(trip.getParentFile());
        // Started in setUp, so every test has a running TV before MainActivity exists.
        tv = TvHost.start();
    }

    @After
    public void tearDown() {
        // The app side is disconnected while the TV is still up, then the TV stops.
        DlnaManager.getInstance().disconnection(app);
        tv.stop();
    }

    /** Photo tab -> the album -> the image at position: the viewer, started. */
    private PhotoDetailActivity openViewer(MainActivity main, int position) throws Exception {
        RecyclerView albums = PhotoAlbumTest.photoTab(main, 1);
        albums.getChildAt(0).findViewById(R.id.photo_item_lyt).performClick();
        // Builds the grid from the intent the album tap recorded.
        PhotoGridActivity grid = Robolectric.buildActivity(PhotoGridActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ((GridView) grid.findViewById(R.id.album_item_gridv)).performItemClick(null, position, position);
        Intent detail = shadowOf(grid).getNextStartedActivity();
        PhotoDetailActivity viewer = Robolectric.buildActivity(PhotoDetailActivity.class, detail).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return viewer;
    }

    private long sent(File photo) {
        // Matches on ":8192" plus the absolute path, so the host part is ignored; a result above 1
        // means the same photo was sent again.
        return tv.actions().stream().filter(a -> a.name.equals("SetAVTransportURI")
                && a.args.get("CurrentURI").endsWith(":8192" + photo.getAbsolutePath())).count();
    }

    private static String text(PhotoDetailActivity viewer) {
        return ((TextView) viewer.findViewById(R.id.photo_pp_txt)).getText().toString();
    }

    @Test
    public void eachNewPageIsCastOnceAndBackStopsTheTv() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Connected before the viewer opens, so the first page is cast as it appears and the
        // status reads main_text_press.
        TvHost.connect(main);
        PhotoDetailActivity viewer = openViewer(main, 0);
        assertEquals(viewer.getString(R.string.main_text_press), text(viewer));

        TvStandIn.Action first = tv.await("SetAVTransportURI", 15000);
        assertNotNull(first);
        assertEquals("http://" + DlnaUtils.getIPAddress(true) + ":8192" + photos[0].getAbsolutePath(),
                first.args.get("CurrentURI"));
        // The metadata marks the cast as an image item rather than audio or video.
        assertTrue(first.args.get("CurrentURIMetaData").contains("object.item.imageItem"));

        GalleryViewPager pager = viewer.findViewById(R.id.photo_detail_galler);
        // mCurrentView is the page shown now, kept to check its zoom after the pager leaves it.
        TouchImageView firstPhoto = pager.mCurrentView;
        // Scaled by 2 so that a reset to 1 can be seen.
        firstPhoto.setScaleX(2f);
        pager.setCurrentItem(1, false);
        // Setting page 1 twice must still cast it only once, as the final count checks.
        pager.setCurrentItem(1, false);
        // The layout request and idle let the pager settle on page 1 before moving to page 2.
        pager.requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
        pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        // The page left is shown unzoomed when it comes back.
        assertEquals(1f, firstPhoto.getScaleX(), 0f);

        // Back sends Stop to the TV and finishes the viewer.
        viewer.findViewById(R.id.title_back).performClick();
        assertNotNull(tv.await("Stop", 15000));
        assertTrue(viewer.isFinishing());
        // Each of the three photos was sent exactly once, despite the repeated setCurrentItem.
        assertEquals(1, sent(photos[0]));
        assertEquals(1, sent(photos[1]));
        assertEquals(1, sent(photos[2]));
    }

    @Test
    public void castButtonPicksTheTvFromTheSheetAndFollowsTheConnection() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Nothing is connected yet; the wait is only until discovery puts a device into the static
        // MainActivity.mDeviceList.
        AndroidHost.idleUntil(() -> !MainActivity.mDeviceList.isEmpty(), 15000);
        PhotoDetailActivity viewer = openViewer(main, 0);
        // Not connected, so the status reads main_text_nor.
        assertEquals(viewer.getString(R.string.main_text_nor), text(viewer));

        viewer.findViewById(R.id.photo_pp_lyt).performClick();
        // The cast button opens a PopupWindow, and the most recently created one is this sheet.
        PopupWindow sheet = shadowOf(app).getLatestPopupWindow();
        assertTrue(sheet.isShowing());
        ListView devices = sheet.getContentView().findViewById(R.id.list);
        assertEquals(View.VISIBLE, devices.getVisibility());
        assertEquals(1, devices.getAdapter().getCount());
        // Picking the only listed device connects to the TV and flips the status text.
        devices.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(viewer.getString(R.string.main_text_press), text(viewer));

        // Connected from the viewer: the next page reaches the TV.
        ((GalleryViewPager) viewer.findViewById(R.id.photo_detail_galler)).setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(tv.await("SetAVTransportURI", 15000));
        assertEquals(1, sent(photos[1]));

        // Clicks are re-enabled before this second tap on the same button.
        AndroidHost.reenableClicks();
        viewer.findViewById(R.id.photo_pp_lyt).performClick();
        sheet = shadowOf(app).getLatestPopupWindow();
        // While connected, the sheet shows duan_lyt; pressing duan_true_txt drops the connection,
        // and the status returns to main_text_nor.
        assertEquals(View.VISIBLE, sheet.getContentView().findViewById(R.id.duan_lyt).getVisibility());
        sheet.getContentView().findViewById(R.id.duan_true_txt).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(viewer.getString(R.string.main_text_nor), text(viewer));
    }
}
