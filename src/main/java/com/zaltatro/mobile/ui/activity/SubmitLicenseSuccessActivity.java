/*
 * Confirmation screen whose only behavior is its next button, which opens IdCardVerifyActivity
 * without finishing this activity, so back returns here.
 */
package com.zaltatro.mobile.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.mitador.ui.BaseActivity;
import com.mitador.utils.inject.From;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.carlife.bind.activity.IdCardVerifyActivity;

/**
 * 提交驾驶证信息成功页面
 */
public class SubmitLicenseSuccessActivity extends BaseActivity implements View.OnClickListener {

    @From(R.id.btn_next)
    private Button nextButton;       // 下一步按钮

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.submit_license_success_layout);

        setupButton();
    }

    private void setupButton() {
        nextButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // equals on a View is identity, so only the bound button matches.
        if (v.equals(nextButton)) {
            openActivity(IdCardVerifyActivity.class);
        }
    }
}
