/*
 * Checks that GlobalConfig.isOverDay compares the stored time with today by calendar day. No
 * stored value, or any earlier day, counts as over, while any time today or later does not. Each
 * case stores a time built by at() through setLongMillisPraise and then asks again.
 */
package com.vallelia.shadow.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GlobalConfigTest {

    /**
     * Today shifted by dayOffset days at the given hour and minute; seconds and milliseconds stay
     * at the current ones, so at(-1, 23, 59) is yesterday at 23:59 and some seconds.
     */
    private long at(int dayOffset, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, dayOffset);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        return c.getTimeInMillis();
    }

    @Test
    public void isOverDay_comparesCalendarDaysNotHours() {
        Context context = RuntimeEnvironment.getApplication();
        // Runs before anything is stored in this test's application.
        assertTrue("nothing stored", GlobalConfig.isOverDay(context));

        GlobalConfig.setLongMillisPraise(context, at(-1, 23, 59));
        assertTrue("yesterday late", GlobalConfig.isOverDay(context));

        GlobalConfig.setLongMillisPraise(context, at(0, 0, 0));
        assertFalse("earlier today", GlobalConfig.isOverDay(context));

        // at(1, 0, 1) is tomorrow just after midnight: later than now, not an earlier day.
        GlobalConfig.setLongMillisPraise(context, at(1, 0, 1));
        assertFalse("a time after now", GlobalConfig.isOverDay(context));

        GlobalConfig.setLongMillisPraise(context, at(-40, 12, 0));
        assertTrue("over a month boundary", GlobalConfig.isOverDay(context));
    }
}
