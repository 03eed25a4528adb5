package com.vallelia.shadow.bean;

/**
 * One folder that holds videos: its name, how many videos it holds and the first video's path,
 * which serves as the folder's thumbnail.
 */
public class VideoTotal {
    private String folderName;
    private int photoCount;
    private String topPhotoPath;

    public VideoTotal(String folderName, int photoCount, String topPhotoPath) {
        this.folderName = folderName;
        this.photoCount = photoCount;
        this.topPhotoPath = topPhotoPath;
    }

    public String getFolderName() {
        return folderName;
    }

    public int getPhotoCount() {
        return photoCount;
    }

    public String getTopPhotoPath() {
        return topPhotoPath;
    }
}
