/*
 * Camera QR scanner built on AbstractCaptureActivity: the base class decodes frames from the
 * preview surface that getSurfaceView() supplies and hands each result to dealDecode(). A
 * self-repeating task calls reScan() once a second, from onResume() until onDestroy() removes it.
 * A readable code is returned to the caller as text under EXTRA_QR_RESULT with RESULT_OK, and the
 * screen then finishes.
 */
package com.zaltatro.mobile.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import com.mitador.ui.views.TitleBar;
import com.mitador.utils.DelayUtils;
import com.mitador.utils.inject.From;
import com.google.zxing.Result;
import com.google.zxing.client.android.AutoScannerView;
import com.zaltatro.mobile.R;

public class ScanQrActivity extends AbstractCaptureActivity {

  public static final String EXTRA_QR_DATA = "qrData";
  public static final String EXTRA_QR_RESULT = "qrData";
  @From(R.id.title_bar) private TitleBar titleBar;
  @From(R.id.preview_view) private SurfaceView previewView;
  @From(R.id.auto_scanner_view) private AutoScannerView scannerView;

  private boolean returnQrData = true;
  /**
   * Posts itself again after each run, so a single post in onResume() keeps a rescan going every
   * second until removeCallbacks() in onDestroy().
   */
  private Runnable rescanTask = new Runnable() {
    @Override public void run() {
      reScan();
      DelayUtils.postDelayed(this, 1000);
    }
  };

  public static void start(Activity activity, int requestCode, boolean returnQrData) {
    Intent intent = new Intent(activity, ScanQrActivity.class);
    intent.putExtra(EXTRA_QR_DATA, returnQrData);
    activity.startActivityForResult(intent, requestCode);
  }

  public static void startFromFragment(Fragment fragment, int requestCode, boolean returnQrData) {
    Intent intent = new Intent(fragment.getActivity(), ScanQrActivity.class);
    intent.putExtra(EXTRA_QR_DATA, returnQrData);
    fragment.startActivityForResult(intent, requestCode);
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.scan_qr_layout);
    // Defaults to true when the caller did not pass the extra.
    returnQrData = getIntent().getBooleanExtra(EXTRA_QR_DATA, true);
    setupViews();
  }

  private void setupViews() {
    titleBar.setLeftButton(R.drawable.back_icon, new View.OnClickListener() {
      @Override public void onClick(View v) {
        onBackPressed();
      }
    });
    scannerView.setBottomText("将二维码放入框内，即可自动扫描");
    scannerView.setTopText("扫描二维码");
  }

  @Override protected void onResume() {
    super.onResume();
    // Hands the base class's cameraManager to the scanner overlay on every resume.
    scannerView.setCameraManager(cameraManager);
    DelayUtils.postDelayed(rescanTask, 1000);
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    DelayUtils.removeCallbacks(rescanTask);
  }

  @Override public SurfaceView getSurfaceView() {
    return previewView;
  }

  @Override public void dealDecode(Result rawResult, Bitmap barcode, float scaleFactor) {
    try {
      playBeepSoundAndVibrate(true, false);
      // A null or empty decode shows a toast and keeps the screen open, where the repeating task
      // triggers another scan.
      if (rawResult == null || TextUtils.isEmpty(rawResult.getText())) {
        Toast.makeText(ScanQrActivity.this, "无法识别的二维码", Toast.LENGTH_SHORT).show();
        return;
      }
      Intent result = new Intent();

      result.putExtra(EXTRA_QR_RESULT, rawResult.getText());
      setResult(RESULT_OK, result);
      finish();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
