package com.zaltatro.mobile.business.mine.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mitador.injector.annotations.From;
import com.mitador.ui.views.TitleBar;
import com.jalnedor.utilslib.UrlEncodeUtils;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.analytics.EventTracker;
import com.zaltatro.mobile.base.activity.ZDBaseActivity;
import com.zaltatro.mobile.helper.UpdateChecker;
import com.zaltatro.mobile.widget.NamedView;

/**
 * 关于我们
 *
 */
public class AboutUsActivity extends ZDBaseActivity implements View.OnClickListener{
    @From(R.id.title_bar)
    TitleBar titleBar;
    @From(R.id.zdc_id_app_version)
    TextView appVersion;
    @From(R.id.txt_copyright)
    TextView txtCopyright;
    @From(R.id.nv_check_version)
    NamedView nvCheckVersion;

    @Override
    protected void onCreate(Bundle b) {
        super.onCreate(b);
        setContentView(R.layout.mushroom_mine_activity_about_us);
        // initViews and bindListeners dereference the @From fields, so they must stay after
        // setContentView.
        initViews();
        bindListeners();
    }

    private void bindListeners() {
        nvCheckVersion.setOnClickListener(this::onCheckVersionClick);
    }

    private void onCheckVersionClick(View view) {
        // The click is tracked before this activity is passed to the shared UpdateChecker
        // instance.
        EventTracker.track("80005001");
        UpdateChecker.getInstance().update(this, true);
    }

    private void initViews() {
        // A version name of 2.4.0 would display as V2.4.0.
        appVersion.setText("V" + UrlEncodeUtils.getVersionName(getApplicationContext()));
        titleBar.getLeftImage().setOnClickListener(this);
        initCopyright();
    }

    private void initCopyright() {
        txtCopyright.setText(R.string.mushroom_mine_str_old_copyright);
    }


    @Override
    public void onClick(View v){
        // Only the title bar's left image is registered with this listener; the check-version row
        // has its own method reference, so no other view reaches here.
        if(v == titleBar.getLeftImage()){// 返回按钮
          onBackPressed();
        }
    }
}
