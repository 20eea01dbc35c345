/*
 * Host page for a single fragment. start launches it, and onCreate inflates the common host layout
 * and adds VideoManagerFragment to flContent on a fresh start.
 */
package com.zaltatro.mobile.carlife.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zaltatro.mobile.base.activity.ZDBaseActivity;
import com.zaltatro.mobile.carlife.R;
import com.zaltatro.mobile.carlife.fragment.VideoManagerFragment;

/**
 * Holds VideoManagerFragment (videos and photos) as a page of its own.
 */
public class VideoManagerFragmentActivity extends ZDBaseActivity {

    /**
     * Callers may pass the application context, so the page then opens in a new task.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, VideoManagerFragmentActivity.class);
        // Without an Activity context there is no task to join, so the flag starts one; an
        // Activity caller keeps its own task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_fragment_host);
        // After recreation the fragment manager brings the existing fragment back, so a second add
        // here would leave two copies.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.flContent, VideoManagerFragment.newInstance())
                    .commit();
        }
    }
}
