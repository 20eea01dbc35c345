/*
 * Hosts a camera screen. The static launchers pack an upper tip and a lower tip into an intent,
 * and two of them also add an integer source value, then start this activity for a result.
 * onCreate reads those extras back and hands them to a CameraFragment placed in the layout root,
 * which does the capturing. This activity itself only sets the layout, makes the status bar
 * translucent and switches the status bar icons to dark when it is destroyed.
 */
package com.zaltatro.mobile.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.jalnedor.utilslib.StatusBarUtil;
import com.zaltatro.mobile.base.activity.ZDBaseActivity;
import com.zaltatro.mobile.camera.CameraFragment;
import com.zaltatro.mobile.common.R;

public class CaptureActivity extends ZDBaseActivity {

    public static final int CAPTURE_MODE_ONE = 1;
    public static final int CAPTURE_MODE_TWO = 2;
    public static final int CAPTURE_MODE_THREE = 3;

    /**
     * No capture_from extra is put here, so onCreate passes the fallback 0 as the source to the
     * fragment.
     */
    public static void startCapture(Activity activity, int requestCode, String captureTip, String bottomTip) {
        Intent intent = new Intent();
        intent.putExtra("capture_tip", captureTip);
        intent.putExtra("capture_bottom_tip", bottomTip);
        intent.setClass(activity, CaptureActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * @param captureTip 上部提示
     * @param bottomTip 下部提示
     */
    public static void startCaptureWithFrom(Activity activity, int requestCode, int captureFrom, String captureTip, String bottomTip) {
        Intent intent = new Intent();
        intent.putExtra("capture_tip", captureTip);
        intent.putExtra("capture_bottom_tip", bottomTip);
        intent.putExtra("capture_from", captureFrom);
        intent.setClass(activity, CaptureActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startCaptureFromFragment(Fragment fragment, int requestCode, int captureFrom, String captureTip, String bottomTip) {
        Intent intent = new Intent();
        intent.putExtra("capture_tip", captureTip);
        intent.putExtra("capture_bottom_tip", bottomTip);
        intent.putExtra("capture_from", captureFrom);
        intent.setClass(fragment.getActivity(), CaptureActivity.class);
        // The result goes back through the fragment. The fragment must be attached, because
        // setClass needs the non-null context from getActivity.
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.camera_capture_layout);
        com.zaltatro.mobile.utils.statusbar.StatusBarUtil.setTranslucentLayout(this, false, false);

        // This runs on every onCreate, including after recreation, so a restored fragment is
        // swapped for a fresh one. The extras are read with the same string keys the launchers
        // write, so a key renamed in one place breaks the other.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.rl_root, CameraFragment.newInstance(getIntent().getIntExtra("capture_from", 0), getIntent().getStringExtra("capture_tip"), getIntent().getStringExtra("capture_bottom_tip")))
                .commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        StatusBarUtil.setDarkStatusBarIcons(this,true);
    }
}
