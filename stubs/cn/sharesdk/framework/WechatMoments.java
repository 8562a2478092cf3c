// Stand-in for ShareSDK (cn.sharesdk.framework), not the real library: written from its callers.
package cn.sharesdk.framework;

public class WechatMoments extends Platform {

    public static final String NAME = "WechatMoments";

    public WechatMoments() {
        super(NAME);
    }
}
