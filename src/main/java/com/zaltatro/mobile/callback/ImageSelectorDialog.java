/*
 * Bottom popup offering take-photo, album and cancel choices. The constructor finds the three text
 * views, stretches the window to screen width at the bottom and routes their clicks to onClick.
 * onClick dismisses the dialog, then reports one of the ACTION_ constants to the listener set
 * through setListener.
 */
package com.zaltatro.mobile.callback;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.jalnedor.utilslib.DisplayUtils;
import com.zaltatro.mobile.common.R;

public class ImageSelectorDialog extends Dialog implements View.OnClickListener {

    public static final int ACTION_TAKE_PHOTO = 1;
    public static final int ACTION_ALBUM = 2;
    public static final int ACTION_CANCEL = 3;

    public ImageSelectorDialog(Context context) {
        super(context, R.style.BottomPopupDialog);
        setContentView(R.layout.dialog_image_selector);

        takePhotoView = findViewById(R.id.zdc_id_take_photo);
        albumView = findViewById(R.id.zdc_id_album);
        cancelView = findViewById(R.id.zdc_id_cancel);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Width comes from DisplayUtils.getScreenWidth, and gravity keeps the window at the bottom
        // edge.
        lp.width = DisplayUtils.getScreenWidth(context);
        lp.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(lp);

        takePhotoView.setOnClickListener(this);
        albumView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
    }

    private OnActionListener listener;

    TextView takePhotoView;
    TextView albumView;
    TextView cancelView;

    public OnActionListener getListener() {
        return listener;
    }

    /**
     * Returns this so the listener can be chained onto the constructor call before show().
     */
    public ImageSelectorDialog setListener(OnActionListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onClick(View v) {
        // Every click closes the dialog first; with no listener nothing else happens. Cancel is
        // reported too, as ACTION_CANCEL, so callers can tell it apart from dismissals that never
        // reach onClick, such as back press.
        dismiss();

        if (takePhotoView == v) {
            if (getListener() != null) getListener().onAction(ACTION_TAKE_PHOTO);
        } else if (albumView == v) {
            if (getListener() != null) getListener().onAction(ACTION_ALBUM);
        } else if (cancelView == v) {
            if (getListener() != null) getListener().onAction(ACTION_CANCEL);
        }
    }

    public interface OnActionListener {
        void onAction(int which);
    }
}
