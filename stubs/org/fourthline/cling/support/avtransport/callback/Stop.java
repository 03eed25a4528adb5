/*
 * Part of a small replacement for the Cling UPnP library (org.fourthline.cling), which no registry
 * serves; written from this app's callers. The AVTransport action Stop.
 * Subclasses give failure (and may extend success); ControlPoint.execute sends it.
 */
package org.fourthline.cling.support.avtransport.callback;

import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.meta.Service;

public abstract class Stop extends ActionCallback {
    public Stop(Service service) {
        super(new ActionInvocation(service, "Stop"));
        getActionInvocation().setInput("InstanceID", "0");
    }

    @Override
    public void success(ActionInvocation invocation) {
    }
}
