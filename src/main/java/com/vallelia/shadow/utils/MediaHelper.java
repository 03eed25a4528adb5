package com.vallelia.shadow.utils;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.vallelia.shadow.bean.MediaBean;
import com.vallelia.shadow.bean.VideoMessage;
import com.vallelia.shadow.bean.VideoTotal;
import com.vallelia.shadow.listener.MediaCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the phone's videos from MediaStore on a background thread and groups them by folder.
 * Videos are read in path order, so every read lists the folders in the same order and a folder
 * index from one read finds the same folder in the next. The callback runs on the main thread.
 */
public class MediaHelper {
    private Context context;
    private MediaCallBack mediaCallBack;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private List<List<MediaBean>> childLists = new ArrayList<>();

    public MediaHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public void readVideoListener(MediaCallBack mediaCallBack) {
        this.mediaCallBack = mediaCallBack;
    }

    public void startReadVideo() {
        mediaCallBack.onStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Map<String, List<MediaBean>> folders = new LinkedHashMap<>();
                try {
                    // Without storage permission the query throws; that is reported through onError.
                    Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                            new String[]{MediaStore.Video.Media.DATA}, null, null, MediaStore.Video.Media.DATA + " ASC");
                    try {
                        while (cursor.moveToNext()) {
                            String path = cursor.getString(0);
                            String folder = new File(path).getParent();
                            List<MediaBean> children = folders.get(folder);
                            if (children == null) {
                                children = new ArrayList<>();
                                folders.put(folder, children);
                            }
                            children.add(new MediaBean(path));
                        }
                    } finally {
                        cursor.close();
                    }
                } catch (final Exception e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            VideoMessage message = new VideoMessage();
                            message.message = e.toString();
                            mediaCallBack.onError(message);
                        }
                    });
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ArrayList<VideoTotal> totals = new ArrayList<>();
                        childLists.clear();
                        for (Map.Entry<String, List<MediaBean>> entry : folders.entrySet()) {
                            List<MediaBean> children = entry.getValue();
                            totals.add(new VideoTotal(new File(entry.getKey()).getName(), children.size(),
                                    children.get(0).getOriginalFilePath()));
                            childLists.add(children);
                        }
                        mediaCallBack.onSuccess(totals, "success");
                    }
                });
            }
        }).start();
    }

    /**
     * The videos of the folder at this index of the last successful read.
     */
    public List<MediaBean> getVideoChildPathList(int index) {
        return childLists.get(index);
    }
}
