/*
 * Holds reassignable static drawable ids used as completion button backgrounds; BrowserActivity
 * reads the browser one.
 */
package com.darsh.multipleimageselect;

public class MISConfigs {
    public static int mis_selector_completed_button_background = R.drawable.image_counter_selector;
    public static int mis_browser_completed_button_background = R.drawable.image_counter_selector;
}
