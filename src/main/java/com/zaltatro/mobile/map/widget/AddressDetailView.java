/*
 * Shows one address as a card with its name and a distance/address line, and turns taps on its
 * parts into calls on the inherited address-detail controller. The navi and route taps hand over
 * the inherited addressData field, which only setData fills, so setData has to run first. The push
 * button sends a route built by the inherited getCalculateRouteEntity through
 * ApiHelper.sendNaviData. While that request runs, the button is swapped for a Lottie animation
 * until the request succeeds or fails.
 */
package com.zaltatro.mobile.map.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.toast.ToastUtils;
import com.airbnb.lottie.LottieAnimationView;
import com.mitador.network.RequestOptions2;
import com.jalnedor.utilslib.ActivityStack;
import com.zaltatro.mobile.analytics.EventTracker;
import com.zaltatro.mobile.api.ApiHelper;
import com.zaltatro.mobile.api.ResultSubscriber;
import com.zaltatro.mobile.common.R;
import com.zaltatro.mobile.map.CoordinateUtils;
import com.zaltatro.mobile.map.PushNaviHelper;
import com.zaltatro.mobile.map.model.AddressData;
import com.zaltatro.mobile.map.navi.CalculateRouteEntity;
import com.zaltatro.mobile.map.navi.CalculateRouteType;
import com.zaltatro.mobile.model.BaseData2;

/**
 * 地址详情，地址显示布局
 */
public class AddressDetailView extends AbstractAddressView implements View.OnClickListener {
    ImageView naviIcon;
    LinearLayout contentLayout;
    TextView nameText;
    TextView addressText;
    View pushNaviButton;
    LottieAnimationView pushAnimation;
    ImageView routeCalculateIcon;
    View hiddenView;
    FrameLayout pushNaviLayout;

    public AddressDetailView(Context context) {
        super(context);
        initViews();
    }

    public AddressDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public AddressDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Inflates the layout into this view and wires every tappable child, plus the view itself, to
     * the single onClick below; the view fields stay null until this runs, so each constructor
     * calls it right after super.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_address_details, this);
        naviIcon = findViewById(R.id.iv_navi);
        contentLayout = findViewById(R.id.layout);
        nameText = findViewById(R.id.txt_name);
        addressText = findViewById(R.id.txt_address);
        pushNaviButton = findViewById(R.id.btn_push_navi);
        pushAnimation = findViewById(R.id.lav_push_navi_animation);
        routeCalculateIcon = findViewById(R.id.iv_route_calculate);
        hiddenView = findViewById(R.id.view_hidden);
        pushNaviLayout = findViewById(R.id.layout_push_navi);

        naviIcon.setOnClickListener(this);
        routeCalculateIcon.setOnClickListener(this);
        hiddenView.setOnClickListener(this);
        this.setOnClickListener(this);
        pushNaviButton.setOnClickListener(this);
    }

    /**
     * Dispatches by identity of the clicked view. A tap on the view itself matches no branch, so
     * it is taken with no action. Controller calls are skipped when no controller has been set.
     */
    @Override
    public void onClick(View v) {
        if (v == hiddenView) {
            if (addressDetailController != null) {
                addressDetailController.onCancel();
            }
        } else if (v == naviIcon) {
            if (addressDetailController != null) {
                addressDetailController.onAddressSelected(addressData);
            }
        } else if (v == routeCalculateIcon) {
            if (addressDetailController != null) {
                addressDetailController.onAddressChanged(addressData);
            }
        } else if (v == pushNaviButton) {
            // The event is tracked after pushRoute returns, even when pushRoute stopped early on a
            // null route entity.
            pushRoute(getCalculateRouteEntity());
            EventTracker.track("30000130");
        }
    }

    /**
     * Null input is ignored, so the previous data and texts stay in place. The address line is the
     * formatted distance, a space, then '| ' followed by district and address joined with no
     * separator; e.g. district 'X' and address 'Y' give the distance followed by ' | XY'. The push
     * layout is shown only while the drive-navi check passes.
     */
    public void setData(AddressData addressData) {
        if (addressData != null) {
            this.addressData = addressData;
            String distance = CoordinateUtils.formatDistance(this.addressData.getCalculateDistance(), "m", "km");
            String address = this.addressData.getDistrict() + this.addressData.getAddress();
            addressText.setText(String.format("%s %s", distance, TextUtils.isEmpty(address) ? "" : "| " + address));
            nameText.setText(this.addressData.getName());
            if (PushNaviHelper.getInstance().isDriveNavi(CalculateRouteType.Drive)) {
                pushNaviLayout.setVisibility(VISIBLE);
            } else {
                pushNaviLayout.setVisibility(GONE);
            }
        }
    }

    /**
     * Swaps the idle push button with the animation; cancelAnimation stops playback before the
     * animation is hidden again.
     */
    private void updatePushState(boolean isPushing) {
        if (isPushing) {
            pushNaviButton.setVisibility(GONE);
            pushAnimation.setVisibility(VISIBLE);
            pushAnimation.playAnimation();
        } else {
            pushNaviButton.setVisibility(VISIBLE);
            pushAnimation.cancelAnimation();
            pushAnimation.setVisibility(GONE);
        }
    }

    /**
     * A null entity shows a failure toast and returns before the tracking call or any change to
     * the button state. Otherwise the busy state is set before the request, and both onFailure and
     * onSuccess reset it, so the button comes back whichever way the request ends.
     */
    private void pushRoute(CalculateRouteEntity entity) {
        if (entity == null) {
            ToastUtils.show("推送失败");
            return;
        }
        EventTracker.trackPairs("30000050", "source", "002");
        updatePushState(true);
        ApiHelper.sendNaviData(PushNaviHelper.getInstance().toPushNaviJson(entity),
                new ResultSubscriber<BaseData2>(
                        RequestOptions2.create(ActivityStack.getTopActivity()).setMessage("正在推送导航信息到爱车...")) {
                    @Override
                    protected void onFailure(int code, String reason) {
                        super.onFailure(code, reason);
                        ToastUtils.show(reason);
                        updatePushState(false);
                    }

                    @Override
                    protected void onSuccess(BaseData2 bean) {
                        super.onSuccess(bean);
                        ToastUtils.show("推送成功");
                        updatePushState(false);
                    }
                });
    }
}
