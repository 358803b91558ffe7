// Stand-in for the banner library's click listener (library not served on Maven Central).
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
