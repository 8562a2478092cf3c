// Stand-in for ShareSDK (cn.sharesdk.framework), not the real library: written from its callers.
package cn.sharesdk.framework;

public class QQ extends Platform {

    public static final String NAME = "QQ";

    public QQ() {
        super(NAME);
    }
}
