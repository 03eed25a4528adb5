package com.vallelia.shadow.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One album (a MediaStore bucket) with its images; the first image is the cover. Serializable,
 * because the whole bucket travels in the "imagelist" intent extra.
 */
public class PhotoUpImageBucket implements Serializable {
    private String bucketName;
    private List<PhotoUpImageItem> imageList = new ArrayList<>();

    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public int getCount() {
        return imageList.size();
    }

    public List<PhotoUpImageItem> getImageList() {
        return imageList;
    }
}
