/*
 * Tip text and size for GuideTip; textSize -1 means unset and becomes 12 sp in show.
 */
package com.jalnedor.widgetslib.guideTip.a;

public class TextItem {
    public String text;
    public int textSize = -1;
    public TextItem(String text){
        this.text = text;
    }
    public TextItem(String text, int textSize){
        this.text = text;
        this.textSize = textSize;
    }
}
