/*
 * Robolectric tests of start-up. On first launch SplashActivity shows the agreement dialog:
 * agreeing stores consent, asks for permissions and opens MainActivity even if they are refused,
 * while declining stores the refusal and stays; later launches skip the dialog. The hot-start test
 * leaves MainActivity and backdates App's lifecycle observer so the time away passes
 * hot_interval_time. It checks that hot_mode 1 brings back the splash, mode 2 brings
 * FullVideoActivity, and a stay under the interval starts nothing.
 */
package com.vallelia.shadow.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.dotools.privacy.AgreementDialog;
import com.vallelia.shadow.App;
import com.vallelia.shadow.FullVideoActivity;
import com.vallelia.shadow.dialog.LoadingDialog;
import com.vallelia.shadow.host.AndroidHost;
import com.vallelia.shadow.utils.SpfresUtils;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;

import kotlin.Lazy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;

/** Launch with the agreement, later launches, and the hot start back from the background. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Advances the main looper's clock so delayed posts run, such as the splash's delayed start of
     * the main screen.
     */
    private void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static String started(Intent intent) {
        // Null when nothing was started, so assertNull can check that no activity opened.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void firstLaunch_ok_storesConsentAsksPermissionsAndOpensMain() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertTrue(agreement instanceof AgreementDialog && agreement.isShowing());

        // button1 is the positive button; agreeing sets SpfresUtils.isFirst to true, which later
        // launches read to skip the dialog.
        agreement.findViewById(android.R.id.button1).performClick();
        assertTrue(SpfresUtils.isFirst(app));
        PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        assertTrue(Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.READ_PHONE_STATE));

        // a refusal still goes on to the splash ad and the main screen
        int[] denied = new int[asked.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, denied);
        // Three seconds covers the splash's delay before it starts MainActivity and finishes.
        idle(3);
        assertEquals(MainActivity.class.getName(), started(shadowOf(app).getNextStartedActivity()));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void firstLaunch_decline_storesRefusalAndStays() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // button2 declines: isFirst stays false, and the splash neither moves on nor finishes.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button2).performClick();
        idle(3);
        assertFalse(SpfresUtils.isFirst(app));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(splash.isFinishing());
    }

    @Test
    public void laterLaunch_goesToMainWithoutAgreement() {
        // Marks the agreement as accepted on an earlier run.
        SpfresUtils.setFirst(app, true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNull(ShadowDialog.getLatestDialog());
        idle(3);
        assertEquals(MainActivity.class.getName(), started(shadowOf(app).getNextStartedActivity()));
        assertTrue(splash.isFinishing());
    }

    /**
     * Leaves the app for the given time and comes back. System.currentTimeMillis runs on the real
     * clock under Robolectric, so the time away is set back on the observer's record of leaving.
     */
    private Intent awayFor(ActivityController<?> screen, int seconds) throws Exception {
        screen.pause().stop();
        idle(1); // ProcessLifecycleOwner sends ON_STOP 700 ms after the last activity stops
        // App keeps its observer behind a kotlin Lazy in the field lifecycleObserver$delegate;
        // getValue returns the observer.
        Field delegate = App.class.getDeclaredField("lifecycleObserver$delegate");
        delegate.setAccessible(true);
        Object observer = ((Lazy<?>) delegate.get(app)).getValue();
        Field lastTime = observer.getClass().getDeclaredField("lastTime");
        lastTime.setAccessible(true);
        // Moving lastTime back by the given seconds makes the return look that long after leaving;
        // for example, 70 s back exceeds the 30 s interval set in the hot-start test.
        lastTime.setLong(observer, lastTime.getLong(observer) - seconds * 1000L);
        // Restarting and resuming brings the app back to the foreground, where the observer
        // decides whether to start a hot-start screen.
        screen.restart().resume();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void hotStart_afterTheInterval_mode1Splash_mode2FullVideo() throws Exception {
        SpfresUtils.setFirst(app, true);
        SharedPreferences switches = app.getSharedPreferences("switch_model", Context.MODE_PRIVATE);
        // Sets mode 1 and a 30 s interval; commit writes them at once, so this start reads them.
        switches.edit().putInt("hot_mode", 1).putInt("hot_interval_time", 30).commit();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Without ProcessLifecycleOwner running, the observer gets no foreground or background
        // events, so no hot start could happen.
        AndroidHost.startProcessLifecycle();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        assertNull("cold start", shadowOf(app).getNextStartedActivity());

        // Ten seconds is under the 30 s interval, so coming back starts nothing.
        assertNull("under the interval", awayFor(main, 10));

        // over a minute away counts in full
        Intent hot = awayFor(main, 70);
        assertEquals(SplashActivity.class.getName(), started(hot));
        // The hot-start intent sets isIcon to false; with it, the splash finishes without opening
        // another MainActivity, as checked below.
        assertFalse(hot.getBooleanExtra("isIcon", true));
        main.pause().stop(); // the splash comes on top
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, hot).setup();
        idle(3);
        assertTrue(splash.get().isFinishing());
        assertNull("no second main screen", shadowOf(app).getNextStartedActivity());
        // Leaving and returning while the splash is up must not start another hot-start screen.
        assertNull("the splash is not interrupted", awayFor(splash, 70));
        splash.pause().stop().destroy();
        main.restart().resume();

        // Switching to mode 2 makes the next hot start open FullVideoActivity.
        switches.edit().putInt("hot_mode", 2).commit();
        hot = awayFor(main, 70);
        assertEquals(FullVideoActivity.class.getName(), started(hot));
        ActivityController<FullVideoActivity> full = Robolectric.buildActivity(FullVideoActivity.class, hot).setup();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof LoadingDialog);
        // Running the posted work closes the loading dialog and finishes the screen.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(loading.isShowing());
        assertTrue(full.get().isFinishing());
        full.pause().stop().destroy();
    }
}
