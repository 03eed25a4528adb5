/*
 * Robolectric tests of the praise dialog across repeated MainActivity launches. They count the
 * PraiseDialogs ShadowDialog has recorded: none on the first launch, one on a later day, none
 * after complaining, and none after the checkbox is left ticked.
 */
package com.vallelia.shadow.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;

import com.dotools.privacy.PraiseDialog;
import com.dotools.privacy.WebFeedBackActivity;
import com.vallelia.shadow.utils.GlobalConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The praise dialog: not on the first launch, then at most once a calendar day while the flag is on. */
@RunWith(RobolectricTestRunner.class)
public class PraiseTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static Dialog latestPraise() {
        Dialog latest = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof PraiseDialog) {
                latest = d;
            }
        }
        return latest;
    }

    /**
     * Counts every PraiseDialog shown so far in this test, so a launch that adds none leaves the
     * count unchanged.
     */
    private static int praiseCount() {
        int n = 0;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            n += d instanceof PraiseDialog ? 1 : 0;
        }
        return n;
    }

    private void yesterday() {
        // Sets the stored last-shown time a full 24 hours back, so the next launch counts as a new
        // day.
        GlobalConfig.setLongMillisPraise(app, System.currentTimeMillis() - 24 * 3600 * 1000L);
    }

    @Test
    public void praise_onceADay_complainOpensFeedbackAndStopsIt() {
        MainScreenTest.launch(true);
        assertEquals("first launch", 0, praiseCount());

        // The second launch is the first to show the dialog.
        MainScreenTest.launch(true);
        assertEquals(1, praiseCount());
        MainScreenTest.launch(true);
        assertEquals("same day", 1, praiseCount());

        yesterday();
        MainScreenTest.launch(true);
        assertEquals(2, praiseCount());
        // button2 is the complaint button: it opens WebFeedBackActivity and stops the dialog for
        // good, as the last launch checks.
        latestPraise().findViewById(android.R.id.button2).performClick();
        assertEquals(WebFeedBackActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        yesterday();
        MainScreenTest.launch(true);
        assertEquals("after complaining", 2, praiseCount());
    }

    @Test
    public void praise_checkBoxStopsIt() {
        // Marks the first launch as done, so this launch shows the dialog at once.
        GlobalConfig.setIsFirstPraise(app, true);
        MainScreenTest.launch(true);
        Dialog praise = latestPraise();
        praise.findViewById(android.R.id.checkbox).performClick();
        assertFalse(GlobalConfig.getIsPraise(app));
        praise.findViewById(android.R.id.checkbox).performClick();
        assertTrue(GlobalConfig.getIsPraise(app));
        // Three clicks leave the box ticked and isPraise false, so the next day shows no further
        // dialog.
        praise.findViewById(android.R.id.checkbox).performClick();

        yesterday();
        MainScreenTest.launch(true);
        assertEquals(1, praiseCount());
    }
}
