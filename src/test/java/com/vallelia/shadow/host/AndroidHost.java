package com.vallelia.shadow.host;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import butterknife.internal.DebouncingOnClickListener;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/**
 * The parts of Android that Robolectric leaves to the host: ProcessLifecycleOwner's start-up
 * provider, and ButterKnife's static click debounce flag (a click only re-enables it from a posted
 * runnable), and the main looper's own running: a test idles it while the app's background threads
 * post their results to it. Bound services are real through robolectric.bindRealServices (pom.xml).
 */
public final class AndroidHost {
    private AndroidHost() {
    }

    /** What the library manifest's provider does on a device: ProcessLifecycleOwner starts. */
    public static void startProcessLifecycle() {
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
    }

    public static void reenableClicks() {
        try {
            Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Idles the main looper until the condition holds, for at most timeoutMs of real time (the
     * app's reads and searches run on background threads and post to it).
     */
    public static void idleUntil(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        long deadline = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
