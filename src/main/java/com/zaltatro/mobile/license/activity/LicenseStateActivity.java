/*
 * Shows a status screen where tapping state_com and pressing back do the same thing: they hand
 * navigation to the LinkageManager's handler with null and then finish this activity.
 */
package com.zaltatro.mobile.license.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.mobile.base.activity.ZDBaseActivity;
import com.zaltatro.mobile.license.R;
import com.zaltatro.mobile.linkage.LinkageManager;

/**
 * 车主信息审核状态页面
 */

public class LicenseStateActivity extends ZDBaseActivity implements View.OnClickListener {
    TextView stateComView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mushroom_license_activity_license_state);
        stateComView = (TextView) findViewById(R.id.state_com);
        bindListeners();
    }

    private void bindListeners() {
        stateComView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        LinkageManager.getInstance().getLinkageHandler().navigate(this, null);
        finish();
    }

    /**
     * Replaces the default back behaviour without calling super, so back also goes through the
     * linkage handler before finishing.
     */
    @Override
    public void onBackPressed() {
        LinkageManager.getInstance().getLinkageHandler().navigate(this, null);
        finish();
    }
}
