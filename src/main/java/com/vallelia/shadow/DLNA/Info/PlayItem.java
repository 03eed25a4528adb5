/*
 * A mutable holder for one item to cast; every field starts at its Java default until set, and
 * only path, title and creator have setters here.
 */
package com.vallelia.shadow.DLNA.Info;

/**
 * 投屏的媒体项：本地文件路径，以及可选的标题和作者（标题为 null 时写空标题，作者为 null 时不写）
 */
public class PlayItem {
    private String path;
    private String url;
    private String title;
    private String creator;
    /**
     * Only read through getOriginType; nothing in this class assigns it, so a new item reports 0.
     */
    private int originType;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public int getOriginType() {
        return originType;
    }
}
