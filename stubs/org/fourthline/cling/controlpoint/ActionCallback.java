/*
 * Part of a small replacement for the Cling UPnP library (org.fourthline.cling), which no registry
 * serves; written from this app's callers. An action to run through ControlPoint.execute: the
 * control point sends it on a background thread and then calls success or failure there.
 */
package org.fourthline.cling.controlpoint;

import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.message.UpnpResponse;

public abstract class ActionCallback {
    protected final ActionInvocation actionInvocation;

    protected ActionCallback(ActionInvocation actionInvocation) {
        this.actionInvocation = actionInvocation;
    }

    public ActionInvocation getActionInvocation() {
        return actionInvocation;
    }

    public abstract void success(ActionInvocation invocation);

    /**
     * operation is null when no HTTP answer came (connection error); defaultMsg says what failed.
     */
    public abstract void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg);
}
