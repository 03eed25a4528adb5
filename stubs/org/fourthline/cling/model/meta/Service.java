/*
 * Part of a small replacement for the Cling UPnP library (org.fourthline.cling), which no registry
 * serves; written from this app's callers. One service of a device: its type and, for a remote
 * device, the URL its SOAP actions are posted to.
 */
package org.fourthline.cling.model.meta;

import org.fourthline.cling.model.types.ServiceType;

import java.net.URL;

public class Service {
    private final ServiceType serviceType;
    private final URL controlURL;

    public Service(ServiceType serviceType, URL controlURL) {
        this.serviceType = serviceType;
        this.controlURL = controlURL;
    }

    public ServiceType getServiceType() {
        return serviceType;
    }

    /** Null for a service of a local device. */
    public URL getControlURL() {
        return controlURL;
    }
}
