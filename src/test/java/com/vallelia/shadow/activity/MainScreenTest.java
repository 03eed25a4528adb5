/*
 * Robolectric tests of MainActivity's tab bar and More page, plus the launch, click and bg helpers
 * the other activity tests use. Tabs change title, icon and text colour whether tapped or paged,
 * and a tab asks for storage permission when it is missing. The More rows open their screens, and
 * the app wall entry shows when the GJX switch in kgs_switches is on and is hidden by default.
 */
package com.vallelia.shadow.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dotools.privacy.AgreementActivity;
import com.dotools.privacy.PrivacyPolicyActivity;
import com.dotools.privacy.WebFeedBackActivity;
import com.sydo.appwall.AppWallActivity;
import com.vallelia.shadow.R;
import com.vallelia.shadow.host.AndroidHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowToast;

/** The main screen's tabs and its More page. MainActivity is never destroyed (System.exit). */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AndroidHost.reenableClicks();
    }

    /**
     * With storage true, read and write storage are granted before the activity is built, so it
     * has them at creation; false leaves them denied. Idling runs what setup posted to the main
     * looper.
     */
    static MainActivity launch(boolean storage) {
        if (storage) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /**
     * Idles after each click so posted work and started activities are recorded before the caller
     * checks them.
     */
    static void click(MainActivity main, int id) {
        main.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the drawable resource the background was created from, so tests compare against
     * R.drawable ids.
     */
    static int bg(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    @Test
    public void tabs_tapAndSwipe_switchPageTitleIconAndColour() {
        MainActivity main = launch(true);
        assertEquals("相册", main.mainTitleTxt.getText().toString());
        assertEquals(R.drawable.picture_press, bg(main.mainPhotoImg));

        click(main, R.id.main_video_lyt);
        // The video tab is page 0 of the viewpager.
        assertEquals(0, main.viewpager.getCurrentItem());
        assertEquals("视频", main.mainTitleTxt.getText().toString());
        assertEquals(R.drawable.movie_press, bg(main.mainVideoImg));
        assertEquals(R.drawable.picture_nolmal, bg(main.mainPhotoImg));
        // The selected tab's text is #edb72c and the others are #636161.
        assertEquals(Color.parseColor("#edb72c"), main.mainVideoTxt.getCurrentTextColor());
        assertEquals(Color.parseColor("#636161"), main.mainPhotoTxt.getCurrentTextColor());

        // Page 2 is the music tab; the title, icons and colours must follow the page change
        // itself, not only taps.
        main.viewpager.setCurrentItem(2); // where a swipe ends
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("音乐", main.mainTitleTxt.getText().toString());
        assertEquals(R.drawable.music_press, bg(main.mainMusicImg));
        assertEquals(R.drawable.movie_normal, bg(main.mainVideoImg));
        assertEquals(Color.parseColor("#edb72c"), main.mainMusicTxt.getCurrentTextColor());
    }

    @Test
    public void tabs_withoutStoragePermission_askForIt() {
        MainActivity main = launch(false);
        // launch already asked once at start-up; the tab click must make a new request, which
        // assertNotSame checks against the first.
        PermissionsRequest first = shadowOf(main).getLastRequestedPermission();
        click(main, R.id.main_more_lyt);
        PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertNotSame(first, asked);
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
    }

    private String nextStarted() {
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void more_rowsOpenTheirScreens() {
        // The GJX switch is turned on before launch, so the More page shows the app wall icon.
        app.getSharedPreferences("kgs_switches", Context.MODE_PRIVATE).edit().putBoolean("GJX", true).commit();
        MainActivity main = launch(true);
        click(main, R.id.main_more_lyt);

        click(main, R.id.guide_lyt);
        assertEquals(GuideActivity.class.getName(), nextStarted());
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        assertEquals("连接指南", ((TextView) guide.findViewById(R.id.main_title_txt)).getText().toString());

        // Each row click starts one activity; nextStarted takes it off the queue, so the next
        // check sees only the next row's screen.
        click(main, R.id.feedback_lyt);
        assertEquals(WebFeedBackActivity.class.getName(), nextStarted());
        click(main, R.id.private_lyt);
        assertEquals(PrivacyPolicyActivity.class.getName(), nextStarted());
        click(main, R.id.yhxy_lyt);
        assertEquals(AgreementActivity.class.getName(), nextStarted());

        assertEquals(View.VISIBLE, main.findViewById(R.id.img_appwall).getVisibility());
        click(main, R.id.img_appwall);
        assertEquals(AppWallActivity.class.getName(), nextStarted());

        // The update row shows a toast and starts no screen.
        click(main, R.id.guide_update_lyt);
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void more_appWallEntryHiddenWhileTheSwitchIsOff() {
        MainActivity main = launch(true);
        click(main, R.id.main_more_lyt);
        // A fresh test has empty kgs_switches, so the icon stays GONE.
        assertEquals(View.GONE, main.findViewById(R.id.img_appwall).getVisibility());
    }
}
