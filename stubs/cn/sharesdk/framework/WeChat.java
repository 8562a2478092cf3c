// Stand-in for ShareSDK (cn.sharesdk.framework), not the real library: written from its callers.
package cn.sharesdk.framework;

public class WeChat extends Platform {

    public static final String NAME = "Wechat";

    public WeChat() {
        super(NAME);
    }
}
