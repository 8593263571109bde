// Stand-in for the Banner library's OnBannerListener (com.youth.banner): told which page was
// tapped.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
