package com.vallelia.shadow.host;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import butterknife.internal.DebouncingOnClickListener;

import java.lang.reflect.Field;

import org.robolectric.Robolectric;

/**
 * The parts of Android that Robolectric leaves to the host: ProcessLifecycleOwner's start-up
 * provider, and ButterKnife's static click debounce flag (a click only re-enables it from a posted
 * runnable). Bound services are real through robolectric.bindRealServices (pom.xml).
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
}
