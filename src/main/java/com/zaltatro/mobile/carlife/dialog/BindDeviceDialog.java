/*
 * Modal confirmation dialog with a title, a content line, an optional car id line, and cancel and
 * confirm buttons. The constructor inflates the layout, binds the views, sizes the window and
 * wires both buttons to this class's onClick. Callers chain setDialogContent or setTitleWithSize,
 * which return the same dialog, and register a ConfirmListener before showing it. Either button
 * dismisses the dialog, and only confirm also notifies the listener.
 */
package com.zaltatro.mobile.carlife.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zaltatro.mobile.carlife.R;

public class BindDeviceDialog extends Dialog implements View.OnClickListener{

    TextView cancelButton;
    TextView confirmButton;
    TextView titleView;
    TextView contentView;
    TextView carIdView;
    public ConfirmListener confirmListener;

    /**
     * The order matters: the layout must be inflated before bindViews can find the views, and
     * setListeners needs the buttons bound. Theme 0 selects the default dialog theme.
     */
    public BindDeviceDialog(Context context) {
        super(context, 0);
        setContentView(R.layout.dialog_bind_device);
        setCanceledOnTouchOutside(false);
        bindViews();
        initWindow();
        setListeners();
    }

    /**
     * An empty or null carID hides the id line. Nothing here sets it back to visible, so a later
     * call with an id sets the text on a hidden view.
     */
    public BindDeviceDialog setDialogContent(String title, String content, String carID){
        titleView.setText(title);
        contentView.setText(content);
        if (!TextUtils.isEmpty(carID)) {
            carIdView.setText(carID);
        } else {
            carIdView.setVisibility(View.GONE);
        }
        return this;
    }

    /**
     * The size goes to TextView.setTextSize(float), which reads it in sp. The subtitle line is
     * shown or hidden by the flag alone, whatever subTitle holds.
     */
    public BindDeviceDialog setTitleWithSize(String title, int size, String subTitle, boolean hasSubtitle) {
        titleView.setText(title);
        titleView.setTextSize(size);
        if (hasSubtitle) {
            contentView.setVisibility(View.VISIBLE);
            contentView.setText(subTitle);
        } else {
            contentView.setVisibility(View.GONE);
        }
        return this;
    }

    private void bindViews() {
        cancelButton = (TextView) findViewById(R.id.bind_device_dialog_cancle);
        confirmButton = (TextView) findViewById(R.id.bind_device_dialog_confirm);
        titleView = (TextView) findViewById(R.id.bind_device_dialog_title);
        contentView = (TextView) findViewById(R.id.bind_device_dialog_content);
        carIdView = (TextView) findViewById(R.id.bind_device_dialog_car_id);
    }

    /**
     * The width is 80% of the display width, so a 1080px display gives 864px, and the height wraps
     * the content, centred on screen.
     */
    private void initWindow(){
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        Display d = window.getWindowManager().getDefaultDisplay();
        lp.width = (int) (d.getWidth() * 0.8);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
    }

    private void setListeners() {
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }


    /**
     * Any click not on the cancel button counts as confirm. The dialog is dismissed before the
     * listener runs, so confirmListener must be set by then.
     */
    @Override
    public void onClick(View v) {
        if (v == cancelButton) {
            dismiss();
        } else {
            dismiss();
            confirmListener.onConfirm();
        }
    }

    public void setConfirmListener(ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public interface ConfirmListener {
        void onConfirm();
    }
}
