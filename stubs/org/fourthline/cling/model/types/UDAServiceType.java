/*
 * Part of a small replacement for the Cling UPnP library (org.fourthline.cling), which no registry
 * serves; written from this app's callers. A service type of the UPnP Forum's own namespace,
 * version 1: "urn:schemas-upnp-org:service:<type>:1".
 */
package org.fourthline.cling.model.types;

public class UDAServiceType extends ServiceType {
    public static final String DEFAULT_NAMESPACE = "schemas-upnp-org";

    public UDAServiceType(String type) {
        super(DEFAULT_NAMESPACE, type, 1);
    }
}
