/*
 * Confirmation screen shown after the licences are submitted. Its button and the back key both
 * open MainActivity and finish, so going back never returns to the licence form.
 */
package com.zaltatro.mobile.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.mitador.ui.BaseActivity;
import com.mitador.utils.inject.From;
import com.zaltatro.mobile.R;

public class LicenseStateActivity extends BaseActivity implements View.OnClickListener {

    @From(R.id.state_com)
    private Button stateButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_license_state);
        initViews();
    }

    private void initViews() {
        stateButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        openActivity(MainActivity.class);
        finish();
    }

    @Override
    public void onBackPressed() {
        // onClick ignores its argument, so passing null runs the same route to MainActivity as the
        // button does.
        onClick(null);
    }
}
