/*
 * Part of a small replacement for the Cling UPnP library (org.fourthline.cling), which no registry
 * serves; written from this app's callers. The AVTransport action SetAVTransportURI: the renderer loads uri, described by the DIDL-Lite metadata.
 * Subclasses give failure (and may extend success); ControlPoint.execute sends it.
 */
package org.fourthline.cling.support.avtransport.callback;

import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.meta.Service;

public abstract class SetAVTransportURI extends ActionCallback {
    public SetAVTransportURI(Service service, String uri, String metadata) {
        super(new ActionInvocation(service, "SetAVTransportURI"));
        getActionInvocation().setInput("InstanceID", "0");
        getActionInvocation().setInput("CurrentURI", uri);
        getActionInvocation().setInput("CurrentURIMetaData", metadata);
    }

    @Override
    public void success(ActionInvocation invocation) {
    }
}
