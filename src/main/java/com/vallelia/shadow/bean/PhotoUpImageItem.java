package com.vallelia.shadow.bean;

import java.io.Serializable;

/**
 * One image of an album. Serializable, because it travels inside PhotoUpImageBucket in intents.
 */
public class PhotoUpImageItem implements Serializable {
    private String imagePath;

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
