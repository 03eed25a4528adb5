/*
 * A bean with no logic: every field stays at its Java default (null or 0) until its setter runs,
 * so readers should expect a null name, data or artist.
 */
package com.vallelia.shadow.bean;

/**
 * One audio file of the phone: display name, duration, size, file path (data) and artist.
 */
public class MusicItem {
    private String name;
    private long duration;
    private long size;
    /**
     * Kept exactly as setData received it; nothing here checks that the file exists.
     */
    private String data;
    private String artist;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }
}
