/*
 * Tests the Photo tab of MainActivity with real images written into album folders under a
 * temporary root served by MediaFolder. The static helpers are shared with PhotoCastTest: image
 * writes a small encoded bitmap, albums lays out the album list at a fixed size, and photoTab
 * polls until the expected row count appears. The first test walks the album list,
 * PhotoGridActivity and PhotoDetailActivity by taking each recorded started intent and building
 * the next activity from it. The second checks the banner slot against a stored preference.
 */
package com.vallelia.shadow.photo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallelia.shadow.R;
import com.vallelia.shadow.activity.MainActivity;
import com.vallelia.shadow.activity.PhotoDetailActivity;
import com.vallelia.shadow.activity.PhotoGridActivity;
import com.vallelia.shadow.host.AndroidHost;
import com.vallelia.shadow.host.MediaFolder;
import com.vallelia.shadow.view.GalleryViewPager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The Photo tab from the app's main screen: albums, an album's grid, the viewer's start page. */
@RunWith(RobolectricTestRunner.class)
public class PhotoAlbumTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() {
        AndroidHost.reenableClicks();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Writes a small real image; the album folder is made as needed. */
    static File image(File album, String name) throws IOException {
        // The mkdirs result is ignored, so repeated calls for one album simply reuse the folder.
        album.mkdirs();
        File file = new File(album, name);
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        // The red part is 20 per name character: "a.jpg" has 5 characters, giving red 100.
        bitmap.eraseColor(Color.rgb(name.length() * 20, 90, 160));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The encoder follows the extension: .png names get PNG, anything else JPEG at quality
            // 90.
            bitmap.compress(name.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** The Photo tab's album list (the main screen opens on it), laid out. */
    static RecyclerView albums(MainActivity main) {
        // Measured and laid out on every call, so its child rows match the adapter's current data.
        RecyclerView list = main.findViewById(R.id.photo_fragment_lyt);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    /** Waits for the album rows. */
    static RecyclerView photoTab(MainActivity main, int count) throws InterruptedException {
        // Re-lays out on every poll, for up to 15 s, because rows exist only after the albums load
        // and a layout runs.
        AndroidHost.idleUntil(() -> albums(main).getChildCount() == count, 15000);
        return albums(main);
    }

    static String text(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void albumsListedWithCountsOpenTheirGridAndTheViewer() throws Exception {
        File root = tmp.newFolder("media");
        File camera = new File(root, "Camera");
        // Camera gets three images of mixed types and Screenshots one, so the rows show counts of
        // 3 and 1, in that order.
        image(camera, "a.jpg");
        image(camera, "b.png");
        image(camera, "c.jpg");
        File shots = new File(root, "Screenshots");
        image(shots, "s.png");
        MediaFolder.install(root);

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        RecyclerView list = photoTab(main, 2);
        assertEquals("Camera", text(list, 0, R.id.photo_name_txt));
        // The size label is the image count followed by a fixed suffix.
        assertEquals("3张", text(list, 0, R.id.photo_size_txt));
        assertEquals("Screenshots", text(list, 1, R.id.photo_name_txt));
        assertEquals("1张", text(list, 1, R.id.photo_size_txt));
        // Every resume reads the albums again.
        image(shots, "t.png");
        // Pausing and resuming triggers the reread; the wait below polls until Screenshots shows
        // 2.
        controller.pause().resume();
        AndroidHost.idleUntil(() -> "2张".equals(text(albums(main), 1, R.id.photo_size_txt)), 15000);
        // The banner switch is off unless set: the slot takes no room.
        assertEquals(View.GONE, main.findViewById(R.id.tt_layout).getVisibility());

        list.getChildAt(0).findViewById(R.id.photo_item_lyt).performClick();
        // Robolectric records the started intent instead of launching it, so the test builds the
        // grid from it.
        Intent gridIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(PhotoGridActivity.class.getName(), gridIntent.getComponent().getClassName());
        PhotoGridActivity grid = Robolectric.buildActivity(PhotoGridActivity.class, gridIntent).setup().get();
        GridView cells = grid.findViewById(R.id.album_item_gridv);
        assertEquals(3, cells.getAdapter().getCount());

        // Clicks position 2 with a null view; the viewer intent carries it as the "index" extra.
        cells.performItemClick(null, 2, 2);
        Intent detail = shadowOf(grid).getNextStartedActivity();
        assertEquals(PhotoDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(2, detail.getIntExtra("index", -1));
        PhotoDetailActivity viewer = Robolectric.buildActivity(PhotoDetailActivity.class, detail).setup().get();
        // Idles so posted setup work finishes before the pager's adapter and current page are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        GalleryViewPager pager = viewer.findViewById(R.id.photo_detail_galler);
        assertEquals(3, pager.getAdapter().getCount());
        // The viewer opens on the tapped image, with all three Camera images as pages.
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void bannerSlotShownWhenTheSwitchIsOn() throws Exception {
        // An empty media root leaves no albums to load.
        MediaFolder.install(tmp.newFolder("empty"));
        // Committed synchronously, so the value is stored before setup below reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("kgs_switches", Context.MODE_PRIVATE)
                .edit().putBoolean("NATIVEEXPRESS", true).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.tt_layout).getVisibility());
    }
}
