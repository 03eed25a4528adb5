/*
 * Part of a small replacement for the Cling UPnP library (org.fourthline.cling), which no registry
 * serves; written from this app's callers. The RenderingControl action SetMute on the Master channel.
 * Subclasses give failure (and may extend success); ControlPoint.execute sends it.
 */
package org.fourthline.cling.support.renderingcontrol.callback;

import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.meta.Service;

public abstract class SetMute extends ActionCallback {
    public SetMute(Service service, boolean desiredMute) {
        super(new ActionInvocation(service, "SetMute"));
        getActionInvocation().setInput("InstanceID", "0");
        getActionInvocation().setInput("Channel", "Master");
        getActionInvocation().setInput("DesiredMute", desiredMute ? "1" : "0");
    }

    @Override
    public void success(ActionInvocation invocation) {
    }
}
