/*
 * Shows the call-car page: a layout with a title bar set to the call-car title, whose left icon
 * closes the page. start opens it from another activity.
 */
package com.zaltatro.mobile.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mitador.ui.BaseActivity;
import com.mitador.ui.views.TitleBar;
import com.mitador.utils.inject.From;
import com.zaltatro.mobile.R;

/**
 * 叫车: the page of the road-condition sheet's call-car scene. Its one caller only opens it, and
 * nothing in the tree tells more of it, so it is the titled page that goes back.
 */
public class CallCarActivity extends BaseActivity {

    /**
     * onCreate uses this only after setContentView, so the activity_call_car layout must contain
     * R.id.title_bar.
     */
    @From(R.id.title_bar)
    TitleBar titleBar;

    /**
     * Starting from an Activity keeps the page in the caller's task, so no NEW_TASK flag is
     * needed.
     */
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, CallCarActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_car);
        titleBar.setTitle(getString(R.string.str_call_car));
        // The title bar's left image acts as the back control and finishes this activity.
        titleBar.getLeftImage().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
