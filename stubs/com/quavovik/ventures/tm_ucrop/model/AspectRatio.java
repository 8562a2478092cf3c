// Stand-in for the crop module (com.quavovik.ventures.tm_ucrop), not the real module: written from
// its callers.
package com.quavovik.ventures.tm_ucrop.model;

public class AspectRatio {

    public final String title;
    /** 0:0 means the picture's own ratio. */
    public final float x;
    public final float y;

    public AspectRatio(String title, float x, float y) {
        this.title = title;
        this.x = x;
        this.y = y;
    }
}
