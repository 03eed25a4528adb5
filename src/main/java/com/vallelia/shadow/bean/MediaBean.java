package com.vallelia.shadow.bean;

/**
 * One video file, by its absolute path.
 */
public class MediaBean {
    private String originalFilePath;

    public MediaBean(String originalFilePath) {
        this.originalFilePath = originalFilePath;
    }

    public String getOriginalFilePath() {
        return originalFilePath;
    }
}
