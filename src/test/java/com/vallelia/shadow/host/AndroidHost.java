package com.vallelia.shadow.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import butterknife.internal.DebouncingOnClickListener;

import java.lang.reflect.Field;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The parts of Android that Robolectric leaves to the host: bound services that answer
 * bindService with their real binder, ProcessLifecycleOwner's start-up provider, and ButterKnife's
 * static click debounce flag (a click only re-enables it from a posted runnable).
 */
public final class AndroidHost {
    private AndroidHost() {
    }

    /** Creates each service and hands its onBind binder to every later bindService for it. */
    @SafeVarargs
    public static void bindServices(Class<? extends Service>... services) {
        Application app = RuntimeEnvironment.getApplication();
        for (Class<? extends Service> cls : services) {
            Service service = Robolectric.setupService(cls);
            IBinder binder = service.onBind(new Intent(app, cls));
            shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, cls), binder);
        }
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
