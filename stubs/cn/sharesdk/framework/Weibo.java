// Stand-in for ShareSDK (cn.sharesdk.framework), not the real library: written from its callers.
package cn.sharesdk.framework;

public class Weibo extends Platform {

    public static final String NAME = "SinaWeibo";

    public Weibo() {
        super(NAME);
    }
}
