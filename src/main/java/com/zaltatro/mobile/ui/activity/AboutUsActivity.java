/*
 * Shows the app version on the about page and closes the page when the title bar's left image is
 * tapped.
 */
package com.zaltatro.mobile.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mitador.ui.BaseActivity;
import com.mitador.ui.views.TitleBar;
import com.mitador.utils.AppUtils;
import com.mitador.utils.inject.From;
import com.zaltatro.mobile.R;

/**
 * Memo : 关于我们
 */

public class AboutUsActivity extends BaseActivity implements View.OnClickListener {

    @From(R.id.title_bar) TitleBar titleBar;
    @From(R.id.zdc_id_app_version) TextView versionView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        initViews();
    }

    private void initViews() {
        // Prefixes the version name with V, so 1.4.2 shows as V1.4.2. This runs after
        // setContentView, once the layout is set.
        versionView.setText("V" + AppUtils.getVersionName(this));
        titleBar.getLeftImage().setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Identity check against the title bar's left image; clicks from any other view do
        // nothing.
        if (v == titleBar.getLeftImage()) {
            onBackPressed();
        }
    }
}
