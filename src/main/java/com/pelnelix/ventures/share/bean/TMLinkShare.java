/*
 * A data holder for a shared link. Each field stays null until its setter is called, and the class
 * defines no getters.
 */
package com.pelnelix.ventures.share.bean;

/**
 * A link to share: title, description, url and thumbnail image.
 */
public class TMLinkShare {
    private String title;
    private String description;
    private String url;
    private String thumb;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }
}
