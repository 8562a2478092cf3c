// Stand-in for ShareSDK (cn.sharesdk.framework), not the real library: written from its callers.
package cn.sharesdk.framework;

public class ShortMessage extends Platform {

    public static final String NAME = "ShortMessage";

    public ShortMessage() {
        super(NAME);
    }
}
