/*
 * White detail card for a fuel station. setData fills the distance and address, the name and the
 * call icon; stations with an id also get the partner price block, pay button and opening hours.
 * It then caps the name width to the room left on screen. Taps on close, call, navigate and pay go
 * through onClick to the OilDetailActionController, with analytics events logged for navigate and
 * pay. The value from setType decides which navigation event is logged, and setData must run
 * before call, navigate or pay, which pass the stored station.
 */
package com.zaltatro.mobile.ui.view;

import android.content.Context;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitador.log.simplelog.SimpleLog;
import com.mitador.utils.ScreenUtils;
import com.mitador.utils.inject.From;
import com.mitador.utils.inject.Injector;
import com.zaltatro.mobile.AppEnvironment;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.model.OilStationData;
import com.zaltatro.mobile.analytics.EventTracker;
import com.zaltatro.mobile.ui.controller.OilDetailActionController;
import com.zaltatro.mobile.utils.DistanceFormatter;

/**
 * 白色的加油站详情
 */

public class OilStationDetailView extends LinearLayout implements View.OnClickListener {

    @From(R.id.layout)
    LinearLayout layout;
    @From(R.id.txt_address)
    TextView addressText;
    @From(R.id.txt_name)
    TextView nameText;
    @From(R.id.iv_call)
    ImageView callIcon;
    @From(R.id.iv_navi)
    ImageView naviIcon;
    @From(R.id.txt_goods_name)
    TextView goodsNameText;
    @From(R.id.txt_price)
    TextView priceText;
    @From(R.id.txt_market_price)
    TextView marketPriceText;
    @From(R.id.txt_station_price)
    TextView stationPriceText;
    @From(R.id.btn_pay)
    Button payButton;
    @From(R.id.layout_partner)
    public LinearLayout partnerLayout;//合作站点显示布局
    @From(R.id.iv_hidden)
    ImageView hiddenIcon;
    @From(R.id.view_line)
    View lineView;
    @From(R.id.txt_24h)
    TextView hours24Text;

    private OilStationData data;
    private OilDetailActionController actionController;
    //默认类型为-1
    private int type = -1;
    //导航点击统计时单独区分的type值
    public static final int TYPE_WHITE = 1;

    public OilStationDetailView(Context context) {
        super(context);
        initViews();
    }

    public OilStationDetailView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public OilStationDetailView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * 设置类型
     */
    public void setType(int type) {
        this.type = type;
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_oil_station_detail_white, this);
        Injector.inject(this);
        hiddenIcon.setOnClickListener(this);
        payButton.setOnClickListener(this);
        callIcon.setOnClickListener(this);
        naviIcon.setOnClickListener(this);
        // Giving the card its own listener makes it clickable, so taps on empty areas are consumed
        // here and match no branch in onClick.
        setOnClickListener(this);
    }

    public void setOnDetailActionController(OilDetailActionController actionController) {
        this.actionController = actionController;
    }

    @Override
    public void onClick(View v) {
        // Without a controller, every tap, close included, is only logged.
        if (actionController == null) {
            SimpleLog.debug("callback is null");
            return;
        }
        if (v == hiddenIcon) {//关闭
            actionController.close();
        } else if (v == callIcon) {//打给
            actionController.call(data);
        } else if (v == naviIcon) {//导航
            // TYPE_WHITE logs one event. Otherwise the event depends on partnerLayout visibility,
            // which setData sets from whether the station has an id.
            if (type == TYPE_WHITE) {
                EventTracker.track("30000057");
            } else {
                if (partnerLayout.getVisibility() == VISIBLE) {
                    //显示合作站点的情况
                    EventTracker.track("30000060");
                } else {
                    EventTracker.track("30000062");
                }
            }
            actionController.navigate(data);
        } else if (v == payButton) {//在线加油
            // The source parameter is JSON object text built around the station id.
            EventTracker.trackPairs("30000059", "source", "{\"id\":" + data.getId() + "}");
            actionController.pay(data);
        }
    }

    //设置中间数据显示
    public void setData(OilStationData data) {
        // A null argument keeps the previous station and display.
        if (data != null) {
            this.data = data;
            addressText.setText(String.format("%s | %s", DistanceFormatter.format(data.getCalculateDistance()), data.getAddress()));
            nameText.setText(data.getMerchantsName());
            // The call icon is shown only when a phone number is present, and adjustNameWidth
            // reads this visibility afterwards.
            if (!TextUtils.isEmpty(data.getMerchantsPhone())) {
                callIcon.setVisibility(VISIBLE);
            } else {
                callIcon.setVisibility(GONE);
            }
            //判断合作站点,进行显示加油按钮
            if (TextUtils.isEmpty(data.getId())) {
                //这是非合作站点
                partnerLayout.setVisibility(GONE);
                // An empty or null id marks a non-partner station, and its hidden price fields
                // keep whatever text they had before.
                payButton.setVisibility(GONE);
                //非合作站点不显示横线以及营业时间
                lineView.setVisibility(GONE);
                hours24Text.setVisibility(GONE);
            } else {
                //合作站点
                hours24Text.setVisibility(VISIBLE);
                lineView.setVisibility(VISIBLE);
                partnerLayout.setVisibility(VISIBLE);
                payButton.setVisibility(VISIBLE);
                priceText.setText(data.getSalePriceShow());
                marketPriceText.setText(data.getMarketDifPriceShow());
                stationPriceText.setText(data.getMerchantDifPriceShow());
                goodsNameText.setText(String.format("%s特权价", data.getGoodsName()));
                hours24Text.setText(data.getTimeShow());
            }
            // This runs last because it depends on the hours text and the call icon visibility set
            // above.
            adjustNameWidth();
        }
    }

    /**
     * 调整名字宽度
     */
    private void adjustNameWidth() {
        hours24Text.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        nameText.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The room for the name is the screen width minus the hours width minus 135dp of fixed
        // space, or minus 100dp when the call icon is hidden. For example, at 3x density on a
        // 1080px screen with 200px of hours text, 1080 - 200 - 405 = 475px. A 600px name is then
        // cut to 475px, while a 400px name keeps 400px.
        int totalWidth = ScreenUtils.getScreenWidth(AppEnvironment.getAppContext()) - hours24Text.getMeasuredWidth() - ScreenUtils.dpToPx(AppEnvironment.getAppContext(), 135.0F);
        if (callIcon.getVisibility() == GONE) {//电话隐藏的情况
            totalWidth = ScreenUtils.getScreenWidth(AppEnvironment.getAppContext()) - hours24Text.getMeasuredWidth() - ScreenUtils.dpToPx(AppEnvironment.getAppContext(), 100.0F);
        }
        int nameWidth = nameText.getMeasuredWidth();
        // New params replace any set in the layout, and the height stays wrap-content.
        nameText.setLayoutParams(new LinearLayout.LayoutParams(nameWidth > totalWidth ? totalWidth : nameWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
