/*
 * Lets the user switch push notifications on or off with a checkbox and shows a tip only while
 * they are off. The stored flag in DeviceUtils sets both the checkbox's start state and the tip.
 * Each toggle writes that flag before refreshing the tip and then turns the PushManager service on
 * or off to match.
 */
package com.zaltatro.mobile.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.mitador.ui.BaseActivity;
import com.mitador.ui.views.TitleBar;
import com.mitador.utils.inject.From;
import com.igexin.sdk.PushManager;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.stats.Analytics;
import com.zaltatro.mobile.utils.DeviceUtils;

public class MessageSettingsActivity extends BaseActivity implements View.OnClickListener {

    @From(R.id.zdc_id_msg_switch)
    CheckBox switchCheckBox;

    @From(R.id.title_bar)
    TitleBar titleBar;

    @From(R.id.zdc_id_msg_tip)
    TextView tipText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_settings);
        initViews();
    }

    private void initViews() {
        // Checked before the listener is attached, so setting the start state fires neither a
        // tracking event nor a push toggle.
        switchCheckBox.setChecked(DeviceUtils.isPushEnabled());
        switchCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Analytics.trackEventWithParam("40000020", "source", String.valueOf(isChecked));
                // The flag is saved before updateTipVisibility runs because that method reads the
                // stored flag, not the checkbox.
                DeviceUtils.setPushEnabled(isChecked);
                updateTipVisibility();
                if (isChecked) {
                    PushManager.getInstance().turnOnPush(getApplicationContext());
                } else {
                    PushManager.getInstance().turnOffPush(getApplicationContext());
                }
            }
        });
        titleBar.getLeftImage().setOnClickListener(this);
        updateTipVisibility();
    }

    private void updateTipVisibility() {
        tipText.setVisibility(DeviceUtils.isPushEnabled() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v == titleBar.getLeftImage()) {
            onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.trackEvent("40000025");
    }

}
