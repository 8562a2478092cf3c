// Stand-in for the Youzan X5 SDK adapter (com.youzan.androidsdkx5), not the real library: written
// from its callers. It names the X5 web kernel as the one the shop pages run in.
package com.youzan.androidsdkx5;

public class YouZanSDKX5Adapter {
}
