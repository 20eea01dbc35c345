/*
 * Text, size and optional click handler for the overlay's button; textSize -1 means unset, which
 * GuideTip.show turns into 13 sp, and a null listener makes the button close the guide.
 */
package com.jalnedor.widgetslib.guideTip.a;

import android.view.View;

public class GuideButton {
    public String text;
    public int textSize = -1;
    public View.OnClickListener listener;//null-点击时自动消失
    public GuideButton(String text){
        this.text = text;
    }
    public GuideButton(String text, int textSize){
        this.text = text;
        this.textSize = textSize;
    }
    public GuideButton(String text, int textSize, View.OnClickListener listener){
        this.text = text;
        this.textSize = textSize;
        this.listener = listener;
    }
}
