/*
 * Shows entries for local videos, car videos and car photos, plus a back button in the title bar,
 * and records an analytics event with the type on each entry tap. Car videos go through a probe:
 * loadCarVideos calls the wifi file service, and success sets the static VideoManager.enabled and
 * opens the remote video screen. Failure shows a non-cancelable dialog whose OK button starts the
 * wifi guide for a result, and the probe runs again when the guide returns. The status bar is set
 * white on resume and back to dark on destroy.
 */
package com.zaltatro.mobile.carlife.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mitador.network.RequestOptions2;
import com.mitador.ui.views.TitleBar;
import com.jalnedor.utilslib.CommonUtils;
import com.zaltatro.mobile.analytics.EventTracker;
import com.zaltatro.mobile.api.CommonParams;
import com.zaltatro.mobile.api.ResultSubscriber;
import com.zaltatro.mobile.base.dialog.ConfirmDialog;
import com.zaltatro.mobile.carlife.R;
import com.zaltatro.mobile.carlife.activity.CarPhotoActivity;
import com.zaltatro.mobile.carlife.activity.LocalVideoActivity;
import com.zaltatro.mobile.carlife.activity.SimpleRemoteVideoActivity;
import com.zaltatro.mobile.carlife.activity.WifiGuideStepOneActivity;
import com.zaltatro.mobile.carlife.binding.CarLifeApiProvider;
import com.zaltatro.mobile.carlife.model.WifiFileData;
import com.zaltatro.mobile.carlife.util.VideoManager;
import com.zaltatro.mobile.map.PushNaviHelper;
import com.zaltatro.mobile.utils.statusbar.StatusBarUtil;

import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class VideoManagerFragment extends CarBaseFragment implements View.OnClickListener {

    /**
     * Attaches an empty Bundle, so no arguments are passed in.
     */
    public static VideoManagerFragment newInstance() {

        Bundle args = new Bundle();

        VideoManagerFragment fragment = new VideoManagerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The private carType, localType and pictureType below are what recordVideoType sends as
     * video_type: 1 car, 2 local, 3 pictures.
     */
    public final static int TYPE_CAR = 1;
    public final static int TYPE_LOCAL = 2;
    private final int carType = 1;
    private final int localType = 2;
    private final int pictureType = 3;
    /**
     * This is set in onAttach and onActivityCreated and cleared in onDestroyView and onDestroy. The dialog's OK handler
     * checks it for null, so a tap after the view is gone does nothing.
     */
    private Context context;

    TitleBar titleBar;
    View localVideoView;
    View carVideoView;
    View pictureView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_video_manager, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Reloaded here because onDestroyView nulls it while the fragment stays attached, and a
        // new view may be created later.
        context = getContext();
        // initViews calls getView, which is only set after onCreateView returns.
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        StatusBarUtil.setTranslucentLayoutWithColor(getActivity(), true, Color.parseColor("#ffffff"), false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        context = null;
        StatusBarUtil.setTranslucentLayoutWithColor(getActivity(), false, Color.parseColor("#292C3C"), false);
    }

    private void initViews() {
        titleBar = getView().findViewById(R.id.titleBar);
        carVideoView = getView().findViewById(R.id.zd_id_video_manager_car);
        localVideoView = getView().findViewById(R.id.zd_id_video_manager_local);
        pictureView = getView().findViewById(R.id.zd_id_picture_manager);
        titleBar.getLeftImage().setOnClickListener(this);
        localVideoView.setOnClickListener(this);
        carVideoView.setOnClickListener(this);
        pictureView.setOnClickListener(this);
        // Hidden when PushNaviHelper reports isFreshUserDriveAvailable as true, shown otherwise.
        localVideoView.setVisibility(PushNaviHelper.getInstance().isFreshUserDriveAvailable() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        if (view == localVideoView) {
            // Only this entry is debounced: a tap that isRapidClick flags returns before tracking
            // or starting LocalVideoActivity.
            if (CommonUtils.isRapidClick()) {
                return;
            }
            recordVideoType(localType);
            // Passes 2, the same value as TYPE_LOCAL and localType.
            LocalVideoActivity.start(getContext(), 2);
        } else if (view == carVideoView) {
            recordVideoType(carType);
            // Car videos are not opened directly; the wifi file service is asked first.
            loadCarVideos();
        } else if (pictureView == view) {
            recordVideoType(pictureType);
            CarPhotoActivity.start(getContext());
        } else if (titleBar.getLeftImage() == view) {
            if (getActivity() != null) getActivity().onBackPressed();
        }
    }

    /**
     * Sends only the common parameters, on the io scheduler with callbacks on the main thread.
     * Runs on a car entry tap and again each time the wifi guide returns.
     */
    private void loadCarVideos() {
        Map<String, Object> params = new CommonParams.ParamsBuilder(getContext()).build();
        CarLifeApiProvider.getWifiApi().getAllFilePaths(params)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultSubscriber<WifiFileData>(
                        RequestOptions2.create(this).setMessage("加载中...")) {

                    @Override
                    protected void onFailure(int code, String message) {
                        super.onFailure(code, message);
                        showWifiDialog();
                    }

                    @Override
                    protected void onSuccess(WifiFileData data) {
                        super.onSuccess(data);
                        // Static flag shared with other screens; showWifiDialog sets it back to
                        // false.
                        VideoManager.enabled = true;
                        SimpleRemoteVideoActivity.start(VideoManagerFragment.this.getContext());
                    }

                    @Override
                    protected void hideLoading() {
                        super.hideLoading();
                        showWifiDialog();
                    }
                });
    }

    /**
     * Built on the first showWifiDialog and reused, so repeated failures reconfigure and show the
     * same dialog rather than new ones.
     */
    private ConfirmDialog dialog;

    private void showWifiDialog() {
        // Cleared before the activity check, so it turns false even when the activity is finishing
        // and no dialog appears.
        VideoManager.enabled = false;
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (dialog == null)
                dialog = new ConfirmDialog(getActivity());
            dialog.setTitleText("温馨提示");
            dialog.setContentText("请连接您的车机wifi才能读取影像");
            // With both cancel settings off, outside taps and the back key cannot close it,
            // leaving the two buttons.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            // The cancel handler's body is empty, so choosing it starts no retry and leaves
            // VideoManager.enabled false.
            dialog.setCancelButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            dialog.setOkButton("重新连接", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context == null) {
                        return;
                    }
                    Intent intent = new Intent(context, WifiGuideStepOneActivity.class);
                    // Started for a result so onActivityResult can run loadCarVideos again when
                    // the guide returns.
                    startActivityForResult(intent, REQUEST_CODE_WIFI_GUIDE);
                }
            });
            dialog.show();
        }
    }

    /**
     * Lets onActivityResult tell the wifi guide's result apart; other request codes are passed
     * over.
     */
    private static final int REQUEST_CODE_WIFI_GUIDE = 10000;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode and data are ignored, so even backing out of the guide triggers another
        // probe, which on failure shows the dialog again.
        if (requestCode == REQUEST_CODE_WIFI_GUIDE) {
            loadCarVideos();
        }
    }

    private void recordVideoType(int type) {
        // The event id stays fixed; only video_type changes, sent as the decimal string of 1, 2 or
        // 3.
        EventTracker.trackPairs("20000040", "video_type", String.valueOf(type));
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // An event is recorded only when the fragment becomes visible, not when it is hidden.
        if (isVisibleToUser) {
            EventTracker.track("20000021");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.context = null;
    }
}
