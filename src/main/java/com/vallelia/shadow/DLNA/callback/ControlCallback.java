/*
 * Reports the outcome of one cast control request: success, or failure with a message.
 */
package com.vallelia.shadow.DLNA.callback;

/**
 * 投屏控制结果回调，在控制点的后台线程里调用
 */
public interface ControlCallback {
    void success();

    void fail(String msg);
}
