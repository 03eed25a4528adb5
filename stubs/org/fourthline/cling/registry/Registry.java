/*
 * Part of a small replacement for the Cling UPnP library (org.fourthline.cling), which no registry
 * serves; written from this app's callers. The devices known to this process: its own local
 * devices and the remote ones the control point found, with the listeners told of remote arrivals
 * and departures (on the thread that adds or removes).
 */
package org.fourthline.cling.registry;

import org.fourthline.cling.model.meta.LocalDevice;
import org.fourthline.cling.model.meta.RemoteDevice;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class Registry {
    private final List<RegistryListener> listeners = new CopyOnWriteArrayList<>();
    private final Map<String, LocalDevice> localDevices = new LinkedHashMap<>();
    private final Map<String, RemoteDevice> remoteDevices = new LinkedHashMap<>();
    /** When each remote device (by UDN) stops being valid unless it is seen again. */
    private final Map<String, Long> expiries = new LinkedHashMap<>();

    public synchronized void addDevice(LocalDevice device) {
        localDevices.put(device.getUdn(), device);
    }

    /** A device already known only has its validity renewed; listeners hear of new ones. */
    public void addDevice(RemoteDevice device) {
        synchronized (this) {
            boolean known = remoteDevices.containsKey(device.getUdn());
            expiries.put(device.getUdn(), System.currentTimeMillis() + device.getMaxAgeSeconds() * 1000L);
            if (known) {
                return;
            }
            remoteDevices.put(device.getUdn(), device);
        }
        for (RegistryListener listener : listeners) {
            listener.remoteDeviceAdded(this, device);
        }
    }

    public boolean removeDevice(RemoteDevice device) {
        synchronized (this) {
            expiries.remove(device.getUdn());
            if (remoteDevices.remove(device.getUdn()) == null) {
                return false;
            }
        }
        for (RegistryListener listener : listeners) {
            listener.remoteDeviceRemoved(this, device);
        }
        return true;
    }

    /** The remote devices whose validity has run out at the given time. */
    public synchronized List<RemoteDevice> getExpiredRemoteDevices(long now) {
        List<RemoteDevice> expired = new ArrayList<>();
        for (RemoteDevice device : remoteDevices.values()) {
            if (expiries.get(device.getUdn()) <= now) {
                expired.add(device);
            }
        }
        return expired;
    }

    public void addListener(RegistryListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(RegistryListener listener) {
        listeners.remove(listener);
    }
}
