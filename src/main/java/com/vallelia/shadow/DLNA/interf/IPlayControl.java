/*
 * The control surface a cast session exposes: play starts an item with a type code and reports
 * through its callback, and the other commands report success or failure asynchronously through
 * ControlCallback. setPlayState and getPlayState keep the session's state as a plain int.
 */
package com.vallelia.shadow.DLNA.interf;

import com.vallelia.shadow.DLNA.Info.PlayItem;
import com.vallelia.shadow.DLNA.callback.ControlCallback;

/**
 * 播放器控制接口
 */
public interface IPlayControl {
    boolean play(PlayItem item, ControlCallback callback, int type);

    void playContinue(ControlCallback callback);

    void pause(ControlCallback callback);

    void stop(ControlCallback callback);

    void seek(long pos, ControlCallback callback);

    void setMute(boolean target, ControlCallback callback);

    void setPlayState(int state);

    int getPlayState();
}
