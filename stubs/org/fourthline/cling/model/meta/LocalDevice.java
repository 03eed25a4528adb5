/*
 * Part of a small replacement for the Cling UPnP library (org.fourthline.cling), which no registry
 * serves; written from this app's callers. A device this process itself provides (the app's own
 * MediaServer); the registry keeps it beside the remote devices.
 */
package org.fourthline.cling.model.meta;

import java.util.List;

public class LocalDevice extends Device {
    public LocalDevice(String udn, String deviceType, DeviceDetails details, List<Service> services) {
        super(udn, deviceType, details, services);
    }
}
