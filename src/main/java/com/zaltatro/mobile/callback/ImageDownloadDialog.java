/*
 * A dialog anchored to the bottom of the screen and as wide as the screen, built from the
 * image-selector layout. The constructor relabels the first option with a download text and hides
 * the album option. Any tap dismisses the dialog, and only a tap on the first option is reported
 * to the OptionListener, as ACTION_TAKE_PHOTO.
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

/**
 * Allows a user to save an image to his device.
 */
public class ImageDownloadDialog extends Dialog implements View.OnClickListener {

  /**
   * Callback called when a user taps on an option.
   */
  public interface OptionListener {

    /**
     * Respond to a user's choice.
     * @param index the index chosen
     */
    void onSelected(int index);
  }

  public static final int ACTION_TAKE_PHOTO = 0;
  public static final int ACTION_ALBUM = 1;
  TextView takePhotoView;
  TextView albumView;
  TextView cancelView;

  private OptionListener listener;

  public OptionListener getListener() {
    return listener;
  }

  /**
   * Returns this so the call can be chained right after the constructor.
   */
  public ImageDownloadDialog setListener(OptionListener listener) {
    this.listener = listener;
    return this;
  }

  public ImageDownloadDialog(Context context) {
    super(context, R.style.BottomPopupDialog);
    setContentView(R.layout.dialog_image_selector);
    takePhotoView = (TextView) findViewById(R.id.zdc_id_take_photo);
    albumView = (TextView) findViewById(R.id.zdc_id_album);
    cancelView = (TextView) findViewById(R.id.zdc_id_cancel);
    WindowManager.LayoutParams lp = getWindow().getAttributes();
    // The window width is taken from DisplayUtils so the sheet spans the screen, and BOTTOM
    // gravity pins it to the lower edge.
    lp.width = DisplayUtils.getScreenWidth(context);
    lp.gravity = Gravity.BOTTOM;
    getWindow().setAttributes(lp);
    takePhotoView.setText("下载图片");
    takePhotoView.setOnClickListener(this);
    albumView.setVisibility(View.GONE);
    albumView.setOnClickListener(this);
    cancelView.setOnClickListener(this);
  }


  @Override
  public void onClick(final View v) {
    // Every click dismisses, including cancel and the hidden album view. The identity check below
    // then decides whether the listener hears anything, so a cancel tap closes the dialog
    // silently.
    dismiss();
    if (takePhotoView == v) {
      if (getListener() != null) {
        getListener().onSelected(ACTION_TAKE_PHOTO);
      }
    }
  }
}
