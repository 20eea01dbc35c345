/*
 * Pairs a view with a style number and reports the view's rectangle in screen coordinates, from
 * its on-screen position plus width and height.
 */
package com.jalnedor.widgetslib.guideTip.a;

import android.graphics.RectF;
import android.view.View;

public class HighlightArea {
    public View view;
    public int style;
    public HighlightArea(View view, int style){
        this.view = view;
        this.style = style;
    }

    public RectF getBounds(){
        RectF rectF = new RectF();
        // A null view leaves every edge of the RectF at zero, an empty area at the origin.
        if(view != null){
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            rectF.left = location[0];
            rectF.top = location[1];
            rectF.right = location[0] + view.getWidth();
            rectF.bottom = location[1] + view.getHeight();
        }
        return rectF;
    }
}
