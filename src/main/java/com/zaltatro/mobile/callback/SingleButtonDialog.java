/*
 * A centered, non-cancelable dialog with one message and one confirm button. The constructor
 * inflates the layout, binds the views, sizes the window and wires the button, and setMessage
 * fills in the text afterwards. A tap dismisses the dialog and then calls the ConfirmCallback, if
 * one is set.
 */
package com.zaltatro.mobile.callback;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.zaltatro.mobile.common.R;

public class SingleButtonDialog extends Dialog implements View.OnClickListener {

  Button confirmButton;
  TextView titleView;
  public ConfirmCallback listener;


  /**
   * Relies on titleView having been bound by the constructor. The flag changes only outside-touch
   * cancelling, and the method returns this for chaining.
   */
  public SingleButtonDialog setMessage(final String str, final boolean canCanel) {
    setCanceledOnTouchOutside(canCanel);
    titleView.setText(str);
    return this;
  }

  public SingleButtonDialog(Context context) {
    super(context, 0);
    setContentView(R.layout.dialog_single_btn);
    setCancelable(false);
    setCanceledOnTouchOutside(false);
    initViews();
    setupExtras();
    setupListeners();
  }

  private void initViews() {
    confirmButton = (Button) findViewById(R.id.dialog_single_title_confirm);
    titleView = (TextView) findViewById(R.id.dialog_single_title);
    Window window = getWindow();
    WindowManager.LayoutParams lp = window.getAttributes();
    // The width is 80% of the display width; for example, a 1080 px display gives (int)(864.0),
    // which is 864 px.
    lp.width = (int) (window.getWindowManager().getDefaultDisplay().getWidth() * 0.8);
    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
    lp.gravity = Gravity.CENTER;
  }

  private void setupExtras() {

  }

  private void setupListeners() {
    confirmButton.setOnClickListener(this);
  }

  @Override
  public void onClick(final View v) {
    // Dismisses first, then notifies the callback. The listener field is public, so it may be
    // assigned directly as well as through setListener.
    dismiss();
    if (listener != null) {
      listener.onConfirm();
    }
  }

  public void setListener(ConfirmCallback listener) {
    this.listener = listener;
  }

  public interface ConfirmCallback {
    void onConfirm();
  }
}
