/*
 * Part of a small replacement for the Cling UPnP library (org.fourthline.cling), which no registry
 * serves; written from this app's callers. A UPnP device: its UDN (identity), device type, details
 * and services. Two devices are equal when their UDNs are.
 */
package org.fourthline.cling.model.meta;

import org.fourthline.cling.model.types.ServiceType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class Device {
    private final String udn;
    private final String deviceType;
    private final DeviceDetails details;
    private final List<Service> services;

    protected Device(String udn, String deviceType, DeviceDetails details, List<Service> services) {
        this.udn = udn;
        this.deviceType = deviceType;
        this.details = details;
        this.services = Collections.unmodifiableList(new ArrayList<>(services));
    }

    public String getUdn() {
        return udn;
    }

    public DeviceDetails getDetails() {
        return details;
    }

    /** The first service that implements the given type (same or higher version), or null. */
    public Service findService(ServiceType serviceType) {
        for (Service service : services) {
            if (service.getServiceType() != null && service.getServiceType().implementsVersion(serviceType)) {
                return service;
            }
        }
        return null;
    }

    /** Manufacturer and model name, or the device type when the description has neither. */
    public String getDisplayString() {
        String text = "";
        if (details != null) {
            text = ((details.getManufacturer() == null ? "" : details.getManufacturer()) + " "
                    + (details.getModelName() == null ? "" : details.getModelName())).trim();
        }
        return text.isEmpty() ? deviceType : text;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Device && udn.equals(((Device) o).udn);
    }

    @Override
    public int hashCode() {
        return udn.hashCode();
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "(" + udn + ", " + deviceType + ")";
    }
}
