/*
 * Card view that shows a device's binding state, switching between a bound-device panel and an
 * error panel that take the same area. updateBindState reads the stored serial number and SIM
 * status from UserSettings to pick the image, the texts, the button label and which controls show.
 * updateScanImage changes only the image, and only while nothing is bound. The host supplies click
 * listeners through the setters, and initViews fills every view field during construction.
 */
package com.zaltatro.mobile.carlife.widget;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalnedor.base.glide.GlideHelper;
import com.zaltatro.mobile.carlife.R;
import com.zaltatro.mobile.storage.prefs.UserSettings;

public class CarBindStateView extends LinearLayout {
    ScrollView bindDeviceScroll;

    ScrollView bindErrorScroll;

    TextView contentText;

    TextView bindInfoText;

    TextView bindSnText;

    TextView unbindButton;

    TextView bindAuthButton;

    TextView activeErrorText;

    ImageView bindStatusImage;

    View refreshButton;

    View activeErrorContainer;

    public CarBindStateView(Context context) {
        this(context, null);
    }

    public CarBindStateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CarBindStateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Inflates the layout straight into this LinearLayout. Every looked-up id must exist in
        // that layout, or its field stays null and later calls throw.
        inflate(getContext(), R.layout.layout_car_bind_state_view, this);
        contentText = (TextView) findViewById(R.id.txt_content);
        refreshButton = findViewById(R.id.btn_state_refresh);

        bindDeviceScroll = (ScrollView) findViewById(R.id.sv_bind_device);
        bindErrorScroll = (ScrollView) findViewById(R.id.sv_bind_error);
        unbindButton = (TextView) findViewById(R.id.zdc_id_bind_device_cancle);
        bindInfoText = (TextView) findViewById(R.id.zdc_id_bind_device_info);
        bindSnText = (TextView) findViewById(R.id.zdc_id_bind_device_sn);
        bindAuthButton = (TextView) findViewById(R.id.zdc_id_bind_device);

        activeErrorText = (TextView) findViewById(R.id.activeErrorMsg);
        bindStatusImage = (ImageView) findViewById(R.id.ivBindStatus);
        activeErrorContainer = findViewById(R.id.activeErrorMsgContainer);
    }

    public void setTxtContent(String txt) {
        // Null or empty input is shown as an empty string.
        txt = TextUtils.isEmpty(txt) ? "" : txt;
        contentText.setText(txt);
    }

    public void setBtnRefreshClickListener(OnClickListener l) {
        refreshButton.setOnClickListener(l);
    }

    public void setBtnBindAuthClickListener(OnClickListener l) {
        bindAuthButton.setOnClickListener(l);
    }

    public void setBtnUnBindClickListener(OnClickListener l) {
        unbindButton.setOnClickListener(l);
    }

    /**
     * Also makes the card itself visible. The two panels are kept exclusive: passing VISIBLE hides
     * the error panel, while GONE or INVISIBLE shows it.
     */
    public void setBindDeviceVisible(int visible) {
        setVisibility(VISIBLE);
        bindDeviceScroll.setVisibility(visible);
        bindErrorScroll.setVisibility(visible == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    /**
     * Mirror of setBindDeviceVisible with the panels swapped; for example, passing GONE here shows
     * the device panel.
     */
    public void setBindErrorVisible(int visible) {
        setVisibility(VISIBLE);
        bindErrorScroll.setVisibility(visible);
        bindDeviceScroll.setVisibility(visible == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    /**
     * First resets to the device panel with the error note hidden and the button enabled, so state
     * left by an earlier call, such as a button disabled while authorizing, does not carry over.
     */
    public void updateBindState(String businessInfo) {
        setVisibility(VISIBLE);
        bindErrorScroll.setVisibility(View.GONE);
        bindDeviceScroll.setVisibility(View.VISIBLE);
        activeErrorContainer.setVisibility(View.GONE);
        bindAuthButton.setEnabled(true);

        // An empty stored serial means no device is bound. The view then shows the scan animation
        // and the bind-now action, and hides the unbind link and the serial line; INVISIBLE keeps
        // their space in the layout.
        if (TextUtils.isEmpty(UserSettings.getSn())) {
            GlideHelper.with(this)
                    .load(R.drawable.car_life_not_bind_scan_gif)
                    .into(bindStatusImage);

            bindInfoText.setText(R.string.bind_device_fail_info);
            bindAuthButton.setText(R.string.str_bind_device_right_now);
            unbindButton.setVisibility(View.INVISIBLE);
            bindSnText.setVisibility(View.INVISIBLE);
        } else {
            // Bound branch: the success icon, the serial filled into a format string, and an
            // underlined unbind link.
            Drawable ok = getResources().getDrawable(R.drawable.icon_binding_success);
            bindStatusImage.setImageDrawable(ok);

            bindInfoText.setText(getResources().getString(R.string.bind_device_succ_info));
            String sn = getResources().getString(R.string.bind_device_sn_temp, UserSettings.getSn());
            bindSnText.setText(sn);
            unbindButton.setVisibility(View.VISIBLE);

            TextPaint paint = unbindButton.getPaint();
            // setFlags replaces all of the paint's flags with the underline flag, which is why
            // anti-aliasing has to be turned back on right after.
            paint.setFlags(Paint.UNDERLINE_TEXT_FLAG);
            paint.setAntiAlias(true);

            bindSnText.setVisibility(View.VISIBLE);

            // 授权失败
            if (UserSettings.getSimStatus() == -1) {
                // The error note appears only when businessInfo has text; otherwise the reset
                // above keeps it hidden.
                if (!TextUtils.isEmpty(businessInfo)) {
                    activeErrorContainer.setVisibility(View.VISIBLE);
                    activeErrorText.setText(businessInfo);
                }
                bindAuthButton.setText(R.string.rebind_device_goto_authen);
            } else if (UserSettings.getSimStatus() == 1) {
                // 授权中
                bindAuthButton.setEnabled(false);
                // SIM status 1 keeps the button disabled, so authorization can't be started again
                // while it is in progress.
                bindAuthButton.setText(R.string.bind_device_goto_authening);
            } else {
                // Any SIM status other than -1 or 1 lands here and gets the normal authorize
                // label.
                bindAuthButton.setText(R.string.bind_device_goto_authen);
            }
        }
    }

    /**
     * Acts only when no serial is stored: true plays the scan animation and false clears the
     * image. When a device is bound, the success icon is left as it is. Exceptions are caught and
     * printed.
     */
    public void updateScanImage(boolean isScan){
        try {
            if(TextUtils.isEmpty(UserSettings.getSn())){
                if(isScan){
                    GlideHelper.with(this)
                            .load(R.drawable.car_life_not_bind_scan_gif)
                            .into(bindStatusImage);
                }else{
                    bindStatusImage.setImageBitmap(null);
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
}
