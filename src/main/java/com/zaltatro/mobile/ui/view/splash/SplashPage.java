package com.zaltatro.mobile.ui.view.splash;

/**
 * One page of the first-run guide (GuideActivity); the page is itself the pager's view.
 */
public interface SplashPage {

    /** The pager has moved to this page. */
    void onSelected();

    /** The pager has moved away from this page. */
    void onUnselected();
}
