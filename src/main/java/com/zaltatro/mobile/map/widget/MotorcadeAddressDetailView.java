/*
 * Shows one address as a card in a motorcade flow: it routes taps to its own AddressController,
 * can set the address as the motorcade destination, and can push a route after the user confirms.
 * bindData stores the address in both the inherited addressData and boundAddressData, and stores
 * the sourceTag. The navi, route and destination taps read boundAddressData, so bindData has to
 * run first. Pushing goes from a confirm dialog to ApiHelper.sendNaviData and reports the outcome
 * by toast, with no busy state on the view.
 */
package com.zaltatro.mobile.map.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.toast.ToastUtils;
import com.mitador.network.RequestOptions2;
import com.jalnedor.utilslib.ActivityStack;
import com.zaltatro.mobile.analytics.EventTracker;
import com.zaltatro.mobile.api.ApiHelper;
import com.zaltatro.mobile.api.ResultSubscriber;
import com.zaltatro.mobile.base.dialog.ConfirmDialog;
import com.zaltatro.mobile.common.R;
import com.zaltatro.mobile.map.CoordinateUtils;
import com.zaltatro.mobile.map.PushNaviHelper;
import com.zaltatro.mobile.map.callback.MapCallback;
import com.zaltatro.mobile.map.model.AddressData;
import com.zaltatro.mobile.map.model.DestinationData;
import com.zaltatro.mobile.map.navi.CalculateRouteEntity;
import com.zaltatro.mobile.map.navi.CalculateRouteType;
import com.zaltatro.mobile.model.BaseData2;

public class MotorcadeAddressDetailView extends AbstractAddressView implements View.OnClickListener {
    LinearLayout naviLayout;
    LinearLayout contentLayout;
    TextView nameText;
    TextView addressText;
    View pushNaviView;
    ImageView routeCalculateIcon;
    View hiddenView;
    View setDestView;
    /**
     * Set by setAddressDetailController; onClick here calls this field, not the inherited
     * addressDetailController.
     */
    AddressController controller;
    /**
     * The last non-null address given to bindData; read by the tap handlers and by the destination
     * callback.
     */
    private AddressData boundAddressData;
    /**
     * First argument of setMotorcadeDestination; bindData overwrites it on every call, even when
     * the address passed is null.
     */
    private String sourceTag;

    public MotorcadeAddressDetailView(Context context) {
        super(context);
        initViews();
    }

    public MotorcadeAddressDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public MotorcadeAddressDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public void setAddressDetailController(AddressController controller) {
        this.controller = controller;
    }

    /**
     * Inflates the layout and wires six views, the view itself included, to the one onClick; the
     * fields stay null until this runs, so each constructor calls it after super.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_mocrade_address_details, this);
        naviLayout = findViewById(R.id.layout_navi);
        contentLayout = findViewById(R.id.layout);
        nameText = findViewById(R.id.txt_name);
        addressText = findViewById(R.id.txt_address);
        pushNaviView = findViewById(R.id.iv_push_navi);
        routeCalculateIcon = findViewById(R.id.iv_route_calculate);
        hiddenView = findViewById(R.id.view_hidden);
        setDestView = findViewById(R.id.zd_id_set_dest);

        naviLayout.setOnClickListener(this);
        routeCalculateIcon.setOnClickListener(this);
        hiddenView.setOnClickListener(this);
        this.setOnClickListener(this);
        pushNaviView.setOnClickListener(this);
        setDestView.setOnClickListener(this);
    }

    /**
     * A tap on the view itself matches no branch and does nothing. The push tap only opens a
     * confirmation dialog; the route is sent from that dialog's OK button.
     */
    @Override
    public void onClick(View v) {
        if (v == hiddenView) {
            if (controller != null) {
                controller.onCancel();
            }
        } else if (v == naviLayout) {
            if (controller != null) {
                controller.onAddressSelected(boundAddressData);
            }
        } else if (v == routeCalculateIcon) {
            if (controller != null) {
                controller.onAddressChanged(boundAddressData);
            }
        } else if (v == pushNaviView) {
            showPushConfirmDialog();
        } else if (v == setDestView) {
            // This reads boundAddressData without a null check, so bindData must already have run with
            // non-null data.
            DestinationData destinationData = new DestinationData();
            destinationData.setDestinationName(boundAddressData.getName());
            destinationData.setMclatitude(boundAddressData.getLat());
            destinationData.setMclongitude(boundAddressData.getLng());
            // On success, onDataPicked reports the bound name back to the controller;
            // onKeywordPicked shows its string as a toast. The callback reads boundAddressData
            // when it fires, so a bindData call made in between changes the name that is reported.
            ApiHelper.setMotorcadeDestination(
                    sourceTag, destinationData, new MapCallback() {
                        @Override
                        public void onDataPicked(BaseData2 result) {
                            if (controller != null) {
                                controller.onNameSelected(boundAddressData.getName());
                            }
                        }

                        @Override
                        public void onKeywordPicked(String keyword) {
                            ToastUtils.show(keyword);
                        }
                    });
        }
    }

    /**
     * Texts and push visibility change only for non-null data, but sourceTag and the destination
     * button are updated on every call. The line is the distance, the district prefixed by '| ' or
     * empty, and the address or empty, joined by single spaces; with no district, for example, it
     * reads distance, two spaces, address. INVISIBLE keeps the push view's space in the layout,
     * unlike GONE.
     */
    public void bindData(AddressData addressData, int type, String sourceTag) {
        this.sourceTag = sourceTag;
        if (addressData != null) {
            this.addressData = addressData;
            this.boundAddressData = addressData;
            String distance = CoordinateUtils.formatDistance(boundAddressData.getCalculateDistance(), "m", "km");
            String district = TextUtils.isEmpty(boundAddressData.getDistrict()) ? "" : "| " + boundAddressData.getDistrict();
            String address = !TextUtils.isEmpty(boundAddressData.getAddress()) ? boundAddressData.getAddress() : "";
            addressText.setText(String.format("%s %s %s", distance, district, address));
            nameText.setText(boundAddressData.getName());
            if (PushNaviHelper.getInstance().isDriveNavi(CalculateRouteType.Drive)) {
                pushNaviView.setVisibility(VISIBLE);
            } else {
                pushNaviView.setVisibility(INVISIBLE);
            }
        }
        // Only type 104 shows the set-destination button; any other value hides it.
        if (type == 104) {
            setDestView.setVisibility(VISIBLE);
        } else {
            setDestView.setVisibility(GONE);
        }
    }

    /**
     * The cancel listener does nothing itself. Confirming pushes the route and then tracks the
     * event, even when the route entity was null.
     */
    protected void showPushConfirmDialog() {
        ConfirmDialog dialog = new ConfirmDialog(ActivityStack.getTopActivity());
        dialog.setContentText("是否推送到爱车");
        dialog.setCancelButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        dialog.setOkButton("确定", new OnClickListener() {
            @Override
            public void onClick(View v) {
                pushRoute(getCalculateRouteEntity());
                EventTracker.track("30000130");
            }
        });
        dialog.show();
    }

    /**
     * Unlike the other address card, this sets no busy state and tracks nothing. A null entity
     * gives a failure toast and returns. Otherwise the outcome is reported only by toast, with the
     * server's reason shown on failure.
     */
    private void pushRoute(CalculateRouteEntity entity) {
        if (entity == null) {
            ToastUtils.show("推送失败");
            return;
        }
        ApiHelper.sendNaviData(PushNaviHelper.getInstance().toPushNaviJson(entity),
                new ResultSubscriber<BaseData2>(
                        RequestOptions2.create(ActivityStack.getTopActivity()).setMessage("正在推送导航信息到爱车...")) {
                    @Override
                    protected void onFailure(int code, String reason) {
                        super.onFailure(code, reason);
                        ToastUtils.show(reason);
                    }

                    @Override
                    protected void onSuccess(BaseData2 bean) {
                        super.onSuccess(bean);
                        ToastUtils.show("推送成功");
                    }
                });
    }

    /**
     * Adds onNameSelected to the inherited controller contract; this view calls it after the
     * destination has been set successfully.
     */
    public interface AddressController extends AbstractAddressView.AddressDetailController {
        void onNameSelected(String name);
    }
}
