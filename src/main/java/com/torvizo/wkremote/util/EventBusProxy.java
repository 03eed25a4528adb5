/*
 * Posts events to a bus reached by reflection: init builds the EventBus class by name, calls its
 * getOttoBus and looks up post(Object) declared directly on the returned object's class.
 * getInstance shares one instance created under a class lock; a failed init is printed and retried
 * on each post.
 */
package com.torvizo.wkremote.util;

import java.lang.reflect.Method;

public class EventBusProxy {
    private Object ottoBus;
    private static EventBusProxy instance;
    private Method postMethod;

    public EventBusProxy() {
        init();
    }

    public static EventBusProxy getInstance() {
        synchronized (EventBusProxy.class) {
            if (instance == null) {
                instance = new EventBusProxy();
            }
            return instance;
        }
    }

    private void init() {
        try {
            Class<?> class_ = Class.forName("com.torvizo.wkremote.client.bus.EventBus");
            Object eventBus = class_.newInstance();
            if (eventBus != null) {
                Method method = class_.getDeclaredMethod("getOttoBus");
                ottoBus = method.invoke(eventBus);
                postMethod = ottoBus.getClass().getDeclaredMethod("post", Object.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void post(Object event) {
        if (postMethod == null || ottoBus == null) {
            init();
        }

        try {
            // If init failed again, postMethod is null and the NullPointerException is caught, so
            // the event is dropped with a stack trace.
            postMethod.invoke(ottoBus, event);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
