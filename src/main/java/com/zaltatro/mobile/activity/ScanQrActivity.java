/*
 * Drives a QR scan page on top of ZDScanQRBaseActivity, using its inherited cameraManager, beep,
 * reScan and preview refresh. onCreate goes fullscreen, reads whether to show the my-code entry
 * and binds the views. It then asks for the camera and storage group if that is missing, and the
 * annotated callbacks refresh the preview on a grant or close the page on a denial. From each
 * onResume where permission is held, a task calls reScan every second until the page is destroyed.
 * dealDecode turns an empty result into a toast and otherwise returns the text and closes.
 */
package com.zaltatro.mobile.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;

import com.common.toast.ToastUtils;
import com.jalnedor.utilslib.StatusBarUtil;
import com.jalnedor.utilslib.UiThreadUtils;
import com.google.zxing.Result;
import com.google.zxing.client.android.AutoScannerView;
import com.zaltatro.mobile.analytics.EventTracker;
import com.zaltatro.mobile.base.activity.ZDScanQRBaseActivity;
import com.zaltatro.mobile.common.R;
import com.zaltatro.mobile.qrcode.QrCodeResultManager;
import com.zaltatro.mobile.scheme.SchemeLauncher;
import com.zaltatro.mobile.utils.SystemUtils;
import com.zaltatro.mobile.utils.permissiongen.PermissionMessages.PermissionGroups;
import com.zaltatro.mobile.utils.permissiongen.PermissionFail;
import com.zaltatro.mobile.utils.permissiongen.PermissionRequest;
import com.zaltatro.mobile.utils.permissiongen.PermissionRequester;
import com.zaltatro.mobile.utils.permissiongen.PermissionSuccess;
import com.zaltatro.mobile.widget.IMTitleBar;

import java.util.List;

/**
 * Scans with the camera set up by the base class. Decoded text goes to QrCodeResultManager in an
 * intent under EXTRA_QR_DATA, and then the page closes.
 * A caller that started it for a result gets the text back under EXTRA_QR_DATA instead.
 */
public class ScanQrActivity extends ZDScanQRBaseActivity {

    public static final String EXTRA_QR_SHOW = "qrShow";
    public static final String EXTRA_QR_DATA = "qrData";

    /**
     * Request code for the permission request; the success callback acts only on this value.
     */
    private static final int REQUEST_CAMERA_PERMISSION = 1000;

    IMTitleBar titleBar;
    SurfaceView surfaceView;
    AutoScannerView scannerView;
    RelativeLayout myQrLayout;

    /**
     * startScanWithShow forces false, so the my-code entry shows only for intents built by other
     * code.
     */
    private boolean showQr;

    private QrCodeResultManager qrResultSender;

    //定时重新扫描
    private Runnable rescanTask = new Runnable() {
        @Override
        public void run() {
            reScan();
            UiThreadUtils.postDelayed(this, 1000L);
        }
    };

    public static void startScan(Context context) {
        startScanWithShow(context, false);
    }

    public static void startScanWithShow(Context context, Boolean isShow) {
        //始终不显示我的二维码入口
        isShow = false;
        Intent intent = new Intent(context, ScanQrActivity.class);
        intent.putExtra(EXTRA_QR_SHOW, isShow);
        // A non-activity context, such as the application context, needs FLAG_ACTIVITY_NEW_TASK to
        // start an activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setFullscreen(this);
        setContentView(R.layout.scan_qr_layout);
        initData();
        initViews();
        // This asks only when permission is missing; when it is already held, scanning starts from
        // onResume.
        requestCameraPermission();
    }

    private void initData() {
        showQr = getIntent().getBooleanExtra(EXTRA_QR_SHOW, false);
        qrResultSender = new QrCodeResultManager(this);
    }

    private void initViews() {
        titleBar = findViewById(R.id.msg_scan_add_title_bar);
        surfaceView = findViewById(R.id.preview_view);
        scannerView = findViewById(R.id.auto_scanner_view);
        myQrLayout = findViewById(R.id.msg_rv_my_qr);
        if (showQr) {
            titleBar.setTitle(getString(R.string.str_scan));
            myQrLayout.setVisibility(View.VISIBLE);
        } else {
            titleBar.setTitle("");
            myQrLayout.setVisibility(View.GONE);
        }
        titleBar.getLeftImage().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        myQrLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the my-code page through the scheme launcher.
                SchemeLauncher.launch(getContext(), "zhidaoauto://phoenix/my_qrcode");
            }
        });
    }


    private void requestCameraPermission() {
        if (!hasCameraPermission()) {
            PermissionRequester.requestPermissions(ScanQrActivity.this, REQUEST_CAMERA_PERMISSION, PermissionGroups.CAMERA_STORAGE_PERMISSIONS);
        }
    }


    private boolean hasCameraPermission() {
        return SystemUtils.hasPermissions(getContext(), PermissionGroups.CAMERA_STORAGE_PERMISSIONS);
    }


    private void startScanning() {
        if (hasCameraPermission()) {
            scannerView.setCameraManager(cameraManager);
            // Removing before posting keeps a single rescan chain when onResume runs repeatedly,
            // instead of stacking one chain per resume.
            UiThreadUtils.removeCallbacks(rescanTask);
            UiThreadUtils.postDelayed(rescanTask, 1000L);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        EventTracker.track("200517");//wa统计对应，勿删
        // Exceptions from scanner setup are swallowed, so the page stays open without the rescan
        // loop if this fails.
        try {
            startScanning();
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the self-reposting task; otherwise it would keep calling reScan after the page is
        // gone.
        UiThreadUtils.removeCallbacks(rescanTask);
    }


    @Override
    public SurfaceView getSurfaceView() {
        return surfaceView;
    }

    @Override
    public void dealDecode(Result rawResult, Bitmap barcode, float scaleFactor) {

        // The beep plays for every decode that reaches this method, including empty results.
        playBeepSoundAndVibrate(true, false);

        // A null or empty text only shows a toast and keeps the page open, so the rescan task
        // keeps trying.
        if (rawResult == null || TextUtils.isEmpty(rawResult.getText())) {
            ToastUtils.show(getString(R.string.mushroom_mine_qr_fail_to_identify));
            return;
        }

        Intent intent = new Intent();
        intent.putExtra(EXTRA_QR_DATA, rawResult.getText());
        setResult(RESULT_OK, intent);
        // getCallingActivity is non-null only for a start for a result. Such callers read the text
        // from setResult, while plain starts pass it to QrCodeResultManager.
        if (null != qrResultSender && getCallingActivity() == null) {
            qrResultSender.handleIntent(intent);
        }
        finish();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result to PermissionRequest; the annotated methods below react by request
        // code.
        PermissionRequest.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //返回后重新申请相机权限
        if (requestCode == 65535) {
            requestCameraPermission();
        }
    }

    @PermissionSuccess
    public void onCameraPermissionGranted(int requestCode) {
        if (requestCode == REQUEST_CAMERA_PERMISSION) {
            // The group is checked again after the grant; if the check still fails, the page
            // closes instead of showing a preview.
            if (hasCameraPermission()) {
                refreshCameraPreview();
            } else {
                finish();
            }
        }
    }

    @PermissionFail
    public void onCameraPermissionDenied(int requestCode, List<String> deniedPermissions) {
        // Any denial closes the page, whatever the request code.
        finish();
    }
}
