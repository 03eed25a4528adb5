package com.vallelia.shadow.listener;

import com.vallelia.shadow.bean.VideoMessage;
import com.vallelia.shadow.bean.VideoTotal;

import java.util.ArrayList;

/**
 * Results of a MediaHelper video read, all delivered on the main thread.
 */
public interface MediaCallBack {
    void onStart();

    void onSuccess(ArrayList<VideoTotal> objects, String msg);

    void onError(VideoMessage message);
}
