/*
 * Part of a small replacement for the Cling UPnP library (org.fourthline.cling), which no registry
 * serves; written from this app's callers. A device found on the network: read from the description
 * at descriptorURL, valid for maxAgeSeconds unless seen again.
 */
package org.fourthline.cling.model.meta;

import java.net.URL;
import java.util.List;

public class RemoteDevice extends Device {
    private final URL descriptorURL;
    private final int maxAgeSeconds;

    public RemoteDevice(String udn, String deviceType, DeviceDetails details, List<Service> services,
                        URL descriptorURL, int maxAgeSeconds) {
        super(udn, deviceType, details, services);
        this.descriptorURL = descriptorURL;
        this.maxAgeSeconds = maxAgeSeconds;
    }

    public URL getDescriptorURL() {
        return descriptorURL;
    }

    public int getMaxAgeSeconds() {
        return maxAgeSeconds;
    }
}
