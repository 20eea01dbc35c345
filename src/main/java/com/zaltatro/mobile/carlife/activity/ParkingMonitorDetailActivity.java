/*
 * Shows one parking monitor record passed as a Serializable intent extra: its time, address and
 * type as text, plus a front and a rear photo loaded by URL. Each photo has its own empty view and
 * RotateRefreshView. An empty URL shows the empty view, no network or a failed load leaves the
 * refresh view showing as a retry button, and a running load spins it. Tapping a retry reloads
 * only that photo, with clickRefresh set so that a failure also shows a toast, and tapping a photo
 * with a URL opens it in the image browser.
 */
package com.zaltatro.mobile.carlife.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.common.toast.ToastUtils;
import com.mitador.ui.views.TitleBar;
import com.jalnedor.utilslib.CommonUtils;
import com.jalnedor.widgetslib.roundimage.RoundedImageView;
import com.zaltatro.mobile.AppEnvironment;
import com.zaltatro.mobile.analytics.EventTracker;
import com.zaltatro.mobile.base.activity.ZDBaseActivity;
import com.zaltatro.mobile.carlife.R;
import com.zaltatro.mobile.carlife.model.ParkingMonitor;
import com.zaltatro.mobile.utils.image.GlideUtils;
import com.zaltatro.mobile.widget.RotateRefreshView;

public class ParkingMonitorDetailActivity extends ZDBaseActivity implements View.OnClickListener {
    private static final String PARKING_MONITOR_KEY = "parking_monitor";

    TitleBar titleBar;

    RoundedImageView frontImageView;

    RoundedImageView behindImageView;

    TextView timeText;

    TextView addressText;

    TextView thingsText;

    RotateRefreshView behindRefresh;

    RotateRefreshView frontRefresh;

    View frontEmptyView;

    View behindEmptyView;

    private ParkingMonitor monitor;

    public static void start(Context context, ParkingMonitor monitor) {
        Intent intent = new Intent(context, ParkingMonitorDetailActivity.class);
        intent.putExtra(PARKING_MONITOR_KEY, monitor);
        // the scheme route starts it from the application context
        if (!(context instanceof Activity)) {
            // Starting an activity from a context that is not an Activity without this flag makes
            // the platform throw, so the flag is added only in that case.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parking_monitor_detail);
        bindViews();
        showMonitorInfo();
    }

    private void bindViews() {
        titleBar = findViewById(R.id.title_bar);

        frontImageView = findViewById(R.id.zd_id_monitor_detail_front);
        behindImageView = findViewById(R.id.zd_id_monitor_detail_behind);

        timeText = findViewById(R.id.zd_id_monitor_detail_time);
        addressText = findViewById(R.id.zd_id_monitor_detail_address);
        thingsText = findViewById(R.id.zd_id_monitor_detail_things);

        behindRefresh = findViewById(R.id.zd_id_monitor_detail_behind_refresh);
        frontRefresh = findViewById(R.id.zd_id_monitor_detail_front_refresh);

        frontEmptyView = findViewById(R.id.zd_id_monitor_front_empty_photo);
        behindEmptyView = findViewById(R.id.zd_id_monitor_behind_empty_photo);

        frontRefresh.setOnClickListener(this);
        behindRefresh.setOnClickListener(this);

        titleBar.getLeftImage().setOnClickListener(this);
        frontImageView.setOnClickListener(this);
        behindImageView.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Tracked in onResume, so the event fires on every return to the screen and not only when
        // it is created.
        EventTracker.track("20000038");
    }

    private void showMonitorInfo() {
        // If the extra is missing, monitor stays null and the views keep their layout defaults;
        // the image taps in onClick check for null before opening anything.
        monitor = (ParkingMonitor) getIntent().getSerializableExtra(PARKING_MONITOR_KEY);
        if (monitor != null) {
            timeText.setText(monitor.getTime());
            addressText.setText(monitor.getAddr());
            thingsText.setText(monitor.getType());
            // The first loads pass false, so a failure shows the retry view without a toast.
            loadFrontImage(monitor.getImgFront(), false);
            loadBehindImage(monitor.getImgReverse(), false);
        }
    }

    private void loadBehindImage(String url, boolean clickRefresh) {
        // An empty URL means there is no photo: only the empty view is shown, and the refresh view
        // keeps whatever state it had.
        if (TextUtils.isEmpty(url)) {
            behindEmptyView.setVisibility(View.VISIBLE);
            return;
        } else {
            behindEmptyView.setVisibility(View.GONE);
            behindRefresh.setVisibility(View.VISIBLE);
        }

        // When offline, no request is made and the refresh view is shown as a retry button at
        // once.
        if (!CommonUtils.isNetworkAvailable(this)) {
            showLoadError(behindRefresh, clickRefresh);
            return;
        }

        behindRefresh.startRotate();
        // The load is bound to the application context rather than this activity, so it can finish
        // after the screen closes; the isFinishing checks keep late results from touching the
        // views.
        GlideUtils.loadBitmapInto(AppEnvironment.getAppContext(), url, new SimpleTarget() {
            @Override
            public void onResourceReady(Object resource, Transition transition) {
                setBitmap((Bitmap) resource, transition);
            }

            public void setBitmap(Bitmap bitmap, Transition<? super Bitmap> transition) {
                if (!isFinishing()) {
                    hideRefresh(behindRefresh);
                    behindImageView.setImageBitmap(bitmap);
                }
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                // A failed load stops the spinner and shows the retry view; the toast appears only
                // when the user started this load.
                if (!isFinishing()) {
                    showLoadError(behindRefresh, clickRefresh);
                }
            }
        });
    }

    private void loadFrontImage(String url, boolean clickRefresh) {
        if (TextUtils.isEmpty(url)) {
            frontEmptyView.setVisibility(View.VISIBLE);
            return;
        } else {
            frontEmptyView.setVisibility(View.GONE);
            frontRefresh.setVisibility(View.VISIBLE);
        }

        if (!CommonUtils.isNetworkAvailable(this)) {
            showLoadError(frontRefresh, clickRefresh);
            return;
        }

        frontRefresh.startRotate();
        GlideUtils.loadBitmapInto(AppEnvironment.getAppContext(), url, new SimpleTarget() {
            @Override
            public void onResourceReady(Object resource, Transition transition) {
                setBitmap((Bitmap) resource, transition);
            }

            public void setBitmap(Bitmap bitmap, Transition<? super Bitmap> transition) {
                if (!isFinishing()) {
                    frontImageView.setImageBitmap(bitmap);
                    hideRefresh(frontRefresh);
                }
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                if (!isFinishing()) {
                    showLoadError(frontRefresh, clickRefresh);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == titleBar.getLeftImage()) {
            finish();
        } else if (v == frontRefresh) {
            EventTracker.track("20000039");
            // Hides the retry icon before reloading; loadFrontImage then spins the view, or shows
            // the icon again if the load fails.
            frontRefresh.setRefreshVisible(false);
            loadFrontImage(monitor.getImgFront(), true);
        } else if (v == behindRefresh) {
            EventTracker.track("20000039");
            behindRefresh.setRefreshVisible(false);
            loadBehindImage(monitor.getImgReverse(), true);
        } else if (v == frontImageView) {
            // Opens the full image only when a front URL exists.
            if(monitor != null && !TextUtils.isEmpty(monitor.getImgFront())){
                CarLifeImageBrowserActivity.startWithUrlNoDownload(this, monitor.getImgFront());
            }
        } else if (v == behindImageView) {
            if(monitor != null && !TextUtils.isEmpty(monitor.getImgReverse())){
                CarLifeImageBrowserActivity.startWithUrlNoDownload(this, monitor.getImgReverse());
            }
        }
    }

    /**
     * Shared by both photos: stops the spin, keeps the view visible and switches it to its retry
     * icon.
     */
    private void showLoadError(RotateRefreshView refreshView, boolean clickRefresh) {
        if (clickRefresh) {
            ToastUtils.show("下载图片失败");
        }
        refreshView.stopRotate();
        refreshView.setVisibility(View.VISIBLE);
        refreshView.setRefreshVisible(true);
    }

    /**
     * Called on success and hides the whole refresh view, so it no longer covers the loaded photo.
     */
    private void hideRefresh(RotateRefreshView refreshView) {
        refreshView.stopRotate();
        refreshView.setVisibility(View.GONE);
    }
}
