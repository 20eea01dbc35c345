/*
 * Starts and hosts the message centre: start builds and sends the Intent, and onCreate puts
 * ReviseMessageFragment into the window's content view under its TAG.
 */
package com.zaltatro.mobile.business.community.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zaltatro.mobile.base.activity.ZDBaseActivity;
import com.zaltatro.mobile.business.community.fragment.ReviseMessageFragment;

/**
 * The message centre page: hosts ReviseMessageFragment, reached by the "message_center" scheme.
 */
public class ReviseMessageActivity extends ZDBaseActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, ReviseMessageActivity.class);
        // A Context that is not an Activity, such as the application context, has no task to start
        // into, so Android requires FLAG_ACTIVITY_NEW_TASK there.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a recreation the fragment manager restores the fragment by itself, so it is added
        // only on a fresh start to keep a single copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, ReviseMessageFragment.newInstance(), ReviseMessageFragment.TAG)
                    .commit();
        }
    }
}
