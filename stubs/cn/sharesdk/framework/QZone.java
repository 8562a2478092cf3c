// Stand-in for ShareSDK (cn.sharesdk.framework), not the real library: written from its callers.
package cn.sharesdk.framework;

public class QZone extends Platform {

    public static final String NAME = "QZone";

    public QZone() {
        super(NAME);
    }
}
