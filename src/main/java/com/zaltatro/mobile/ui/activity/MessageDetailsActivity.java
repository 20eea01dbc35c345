/*
 * Shows a message detail layout whose only wired behaviour is the title bar's left image, which
 * closes the screen; its listener is attached in onCreate right after the layout is inflated.
 */
package com.zaltatro.mobile.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.mitador.ui.BaseActivity;
import com.mitador.ui.views.TitleBar;
import com.mitador.utils.inject.From;
import com.zaltatro.mobile.R;

public class MessageDetailsActivity extends BaseActivity implements View.OnClickListener {

    @From(R.id.title_bar)
    TitleBar titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_details);
        initTitleBar();
    }

    private void initTitleBar() {
        titleBar.getLeftImage().setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Matched by reference against the left image, so any other view routed here does nothing.
        if (v == titleBar.getLeftImage()) {
            finish();
        }
    }
}
