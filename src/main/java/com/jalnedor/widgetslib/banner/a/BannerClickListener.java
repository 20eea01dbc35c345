package com.jalnedor.widgetslib.banner.a;

/**
 * Called with the index of the banner page that was clicked.
 */
public interface BannerClickListener {
    /**
     * 点击banner时回调
     * @param position 点击的位置
     */
    void OnBannerClick(int position);
}
