/*
 * Shows a reason string passed to start under EXTRA_VALUE, with a white status bar. The title
 * bar's left image acts as the back key, and the re-auth button opens DriverIdVerifyActivity.
 * LicenseService.fetchLicenseInfo starts this screen when the server reports status -1.
 */
package com.zaltatro.mobile.license.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mitador.ui.views.TitleBar;
import com.zaltatro.mobile.base.activity.ZDBaseActivity;
import com.zaltatro.mobile.license.R;
import com.zaltatro.mobile.utils.statusbar.StatusBarUtil;

/**
 * 车主信息审核状态页面
 */

public class StateActivity extends ZDBaseActivity implements View.OnClickListener {
    public static final String EXTRA_VALUE = "value";
    TitleBar titleBar;
    TextView reasonView;
    View reAuthButton;

    /**
     * Callers such as LicenseService pass the application context, which is why the new-task flag
     * is added for non-Activity contexts.
     */
    public static void start(Context context, String reasonExtra) {
        Intent intent = new Intent(context, StateActivity.class);
        intent.putExtra(EXTRA_VALUE, reasonExtra);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mushroom_license_activity_state);
        StatusBarUtil.setStatusBarColorCompat(this, Color.WHITE);
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        reasonView = (TextView) findViewById(R.id.zd_id_fail_reason);
        reAuthButton = findViewById(R.id.zd_id_fail_re_auth);
        // If the activity was started without this extra, the reason is null and the TextView
        // shows nothing.
        String reason = getIntent().getStringExtra(EXTRA_VALUE);
        reasonView.setText(reason);
        titleBar.getLeftImage().setOnClickListener(this);
        reAuthButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        // Compares against the exact view objects registered in onCreate, so the left image must
        // be fetched from the same title bar.
        if (titleBar.getLeftImage() == view) {
            onBackPressed();
        } else if (reAuthButton == view) {
            openActivity(DriverIdVerifyActivity.class);
        }
    }
}
