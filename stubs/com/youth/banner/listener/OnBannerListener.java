// Stand-in for Banner 1.4 (com.youth.banner), not the real library: written from its callers.
package com.youth.banner.listener;

public interface OnBannerListener {

    void OnBannerClick(int position);
}
