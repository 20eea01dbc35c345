/*
 * Snaps raw device orientation readings to the nearest right angle and keeps the result for
 * getOrientation. The field is volatile so that a read from another thread sees the latest write.
 */
package com.zaltatro.mobile.c;

import android.content.Context;
import android.view.OrientationEventListener;

public class OrientationListener extends OrientationEventListener {
    private final static String TAG = "OrientationEventListenerImpl";

    private volatile int orientation;

    public OrientationListener(Context context) {
        super(context);
    }

    @Override
    public void onOrientationChanged(int orientation) {
        // For example, 30 and 330 both map to 0, 100 maps to 90 and 300 maps to 270. A reading
        // outside 0–359, such as the -1 sent when the orientation is unknown, leaves the stored
        // value unchanged.
        if (orientation >= 0 && orientation < 45) {
            this.orientation = 0;
        } else if (orientation >= 45 && orientation < 135) {
            this.orientation = 90;
        } else if (orientation >= 135 && orientation < 225) {
            this.orientation = 180;
        } else if (orientation >= 225 && orientation < 315) {
            this.orientation = 270;
        } else if (orientation >= 315 && orientation < 360) {
            this.orientation = 0;
        }
    }

    public int getOrientation() {
        return orientation;
    }
}
