/*
 * Lets the user turn push messages on or off with one switch. The value saved in AppSettings sets
 * the switch's starting state and the tip. Each toggle saves the choice, refreshes the tip and
 * turns the push SDK on or off to match.
 */
package com.zaltatro.mobile.business.mine.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.mitador.injector.annotations.From;
import com.mitador.ui.views.TitleBar;
import com.igexin.sdk.PushManager;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.analytics.EventTracker;
import com.zaltatro.mobile.base.activity.ZDBaseActivity;
import com.zaltatro.mobile.storage.prefs.AppSettings;

public class MessageSettingsActivity extends ZDBaseActivity implements View.OnClickListener {
    @From(R.id.title_bar)
    TitleBar titleBar;
    @From(R.id.zdc_id_msg_switch)
    CheckBox switcher;
    @From(R.id.zdc_id_msg_tip)
    TextView tip;

    @Override
    protected void onCreate(Bundle b) {
        super.onCreate(b);
        setContentView(R.layout.mushroom_mine_activity_message_settings);
        bindListeners();
    }

    private void bindListeners() {
        // Set before the listener is attached, so restoring the saved state fires no tracking,
        // saving or push call.
        switcher.setChecked(AppSettings.isReceivePushMsg());
        switcher.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                EventTracker.track("40000020");
                AppSettings.setReceivePushMsg(isChecked);
                // Runs after the new value is saved, because the tip reads it back from
                // AppSettings.
                updateTipVisibility();
                if (isChecked) {
                    PushManager.getInstance().turnOnPush(getApplicationContext());
                } else {
                    PushManager.getInstance().turnOffPush(getApplicationContext());
                }
            }
        });
        titleBar.getLeftImage().setOnClickListener(this);
        // Sets the starting tip state, since the listener only runs on later changes.
        updateTipVisibility();
    }

    private void updateTipVisibility() {
        // The tip shows only while push messages are off.
        tip.setVisibility(AppSettings.isReceivePushMsg() ? View.GONE : View.VISIBLE);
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
        EventTracker.track("40000025");
    }
}
