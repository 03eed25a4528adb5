package com.vallelia.shadow.bean;

/**
 * One folder that holds videos: its name, how many videos it holds and the first video's path,
 * which serves as the folder's thumbnail.
 */
public class VideoTotal {
    private String folderName;
    private int videoCount;
    private String topVideoPath;

    public VideoTotal(String folderName, int videoCount, String topVideoPath) {
        this.folderName = folderName;
        this.videoCount = videoCount;
        this.topVideoPath = topVideoPath;
    }

    public String getFolderName() {
        return folderName;
    }

    public int getVideoCount() {
        return videoCount;
    }

    public String getTopVideoPath() {
        return topVideoPath;
    }
}
