// Stand-in for Banner 1.4 (com.youth.banner, not served): the listener of a tap on a page.
package com.youth.banner.listener;

public interface OnBannerListener {
    void onBannerClick(int position);
}
