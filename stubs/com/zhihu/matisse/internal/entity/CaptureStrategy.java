// Stand-in for Matisse (com.zhihu.matisse), not the real library: written from its callers.
package com.zhihu.matisse.internal.entity;

public class CaptureStrategy {

    public final boolean isPublic;
    /** FileProvider authority that shares the camera's output file. */
    public final String authority;

    public CaptureStrategy(boolean isPublic, String authority) {
        this.isPublic = isPublic;
        this.authority = authority;
    }
}
