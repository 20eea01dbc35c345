/*
 * Card that shows a place's name, distance and address, with controls to close it, plan a route or
 * push the route to the car. Each constructor inflates the layout into this view, and taps on
 * every control reach the single onClick: close and route requests go to the
 * AddressDetailListener, and pushing is handled here. setData must run first to supply the
 * AddressData that both actions use. sendCar posts the route through ApiHelper and shows an
 * animation in place of the button until a callback arrives.
 */
package com.zaltatro.mobile.business.carbutler.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.toast.ToastUtils;
import com.airbnb.lottie.LottieAnimationView;
import com.mitador.network.RequestOptions2;
import com.jalnedor.utilslib.ActivityStack;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.analytics.EventTracker;
import com.zaltatro.mobile.api.ApiHelper;
import com.zaltatro.mobile.api.ResultSubscriber;
import com.zaltatro.mobile.map.CoordinateUtils;
import com.zaltatro.mobile.map.PushNaviHelper;
import com.zaltatro.mobile.map.model.AddressData;
import com.zaltatro.mobile.map.navi.CalculateRouteEntity;
import com.zaltatro.mobile.map.navi.CalculateRouteType;
import com.zaltatro.mobile.model.BaseData2;

public class ClickAddressDetailView extends LinearLayout implements View.OnClickListener {
    private TextView nameText;
    private TextView addressText;
    private View pushNaviButton;
    private LottieAnimationView pushNaviAnimation;
    private TextView routeCalculateText;
    private View hiddenView;
    private FrameLayout pushNaviLayout;

    /**
     * May be null, in which case close and route taps do nothing.
     */
    protected AddressDetailListener addressDetailController;

    public void setAddressDetailController(AddressDetailListener addressDetailController) {
        this.addressDetailController = addressDetailController;
    }

    /**
     * Last non-null value given to setData and null before that. A route tap then passes null to
     * the listener, and a push shows the error toast.
     */
    protected AddressData addressData;

    public ClickAddressDetailView(Context context) {
        super(context);
        initViews();
    }

    public ClickAddressDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ClickAddressDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews(){
        LayoutInflater.from(getContext()).inflate(R.layout.mushroom_car_bulter_click_address_details,this);
        nameText = findViewById(R.id.txt_name);
        addressText = findViewById(R.id.txt_address);
        pushNaviButton = findViewById(R.id.btn_push_navi);
        pushNaviAnimation = findViewById(R.id.lav_push_navi_animation);
        pushNaviLayout = findViewById(R.id.layout_push_navi);
        hiddenView = findViewById(R.id.view_hidden);
        routeCalculateText = findViewById(R.id.iv_route_calculate);
        hiddenView.setOnClickListener(this);
        routeCalculateText.setOnClickListener(this);
        // The card also listens to itself. Its own taps match no branch in onClick, so they are
        // consumed with no effect and do not reach views behind it.
        setOnClickListener(this);
        pushNaviButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v == hiddenView){
            if(addressDetailController != null){
                addressDetailController.onClose();
            }
        }else if(v == routeCalculateText){
            if(addressDetailController != null){
                addressDetailController.onRouteCalculate(addressData);
            }
        }else if(v == pushNaviButton){
            // The event is tracked after sendCar returns, so it is logged even when sendCar stops
            // early with the error toast.
            sendCar(getCalculateRouteEntity());
            EventTracker.track("30000130");//推送至车机
        }
    }

    /**
     * A null argument is ignored, and the previous data and text stay.
     */
    public void setData(AddressData addressData){
        if (addressData != null){
            this.addressData = addressData;
            String distance = CoordinateUtils.formatDistance(this.addressData.getCalculateDistance(),"m","km");
            String addressText = addressData.getDistrict() + addressData.getAddress();
            // Example: if formatDistance returns D and district plus address is AB, the text is "D
            // | AB"; an empty combined address leaves "D" followed by a space.
            this.addressText.setText(String.format("%s %s",distance,!TextUtils.isEmpty(addressText)?"| " + addressText:""));
            nameText.setText(addressData.getName());
            // The push area shows only when PushNaviHelper reports drive navigation. The route
            // button then wraps its content to share the row, or fills the width when the push
            // area is gone. The cast requires routeCalculateText's parent to be a LinearLayout.
            boolean isVisible = PushNaviHelper.getInstance().isDriveNavi(CalculateRouteType.Drive);
            if (isVisible){
                pushNaviLayout.setVisibility(VISIBLE);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) routeCalculateText.getLayoutParams();
                layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                routeCalculateText.setLayoutParams(layoutParams);
            }else {
                pushNaviLayout.setVisibility(GONE);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) routeCalculateText.getLayoutParams();
                layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                routeCalculateText.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * While a request runs the push button is hidden behind the animation, so it cannot be tapped
     * again until this is called with false.
     */
    private void showSendingState(boolean isSending){
        if (isSending){//正在发送状态
            pushNaviButton.setVisibility(GONE);
            pushNaviAnimation.setVisibility(VISIBLE);
            pushNaviAnimation.playAnimation();
        }else {//否则恢复普通状态
            pushNaviButton.setVisibility(VISIBLE);
            pushNaviAnimation.cancelAnimation();
            pushNaviAnimation.setVisibility(GONE);
        }
    }

    /**
     * 发送行程到车机
     */
    private void sendCar(CalculateRouteEntity calculateRouteEntity) {
        // A missing route entity stops here with an error toast, and no request or animation
        // starts.
        if(calculateRouteEntity == null){
            ToastUtils.show(getResources().getString(R.string.mushroom_car_map_address_send_car_error));
            return;
        }
        EventTracker.trackPairs("30000050","source", "001");
        showSendingState(true);
        // PushNaviHelper turns the route into JSON, and the subscriber is bound to ActivityStack's
        // top activity with a progress message. Both callbacks end with showSendingState(false) so
        // the button comes back; a failure shows the server's message as the toast.
        ApiHelper.sendNaviData(PushNaviHelper.getInstance().toPushNaviJson(calculateRouteEntity), new ResultSubscriber<BaseData2>(RequestOptions2.create(ActivityStack.getTopActivity()).setMessage("正在推送...")) {
            @Override
            protected void onSuccess(BaseData2 data) {
                super.onSuccess(data);
                ToastUtils.show(getResources().getString(R.string.mushroom_car_map_address_have_send_car));
                showSendingState(false);
            }

            @Override
            protected void onFailure(int code, String msg) {
                super.onFailure(code, msg);
                ToastUtils.show(msg);
                showSendingState(false);
            }

        });
    }

    /**
     * Protected so a subclass can supply another route; returns null when setData has not stored
     * any data.
     */
    protected CalculateRouteEntity getCalculateRouteEntity(){
        if (addressData == null){
            return null;
        }
        return addressData.getCalculateRouteEntity();
    }

    public interface AddressDetailListener{
        public void onClose();
        public void onRouteCalculate(AddressData addressData);
    }

}
