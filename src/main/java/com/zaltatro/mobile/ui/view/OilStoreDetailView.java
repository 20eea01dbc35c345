/*
 * Detail card for a fuel station that always shows the price block. setData fills the distance and
 * address, the name, the prices and the product label. Taps on close, call, navigate and pay are
 * forwarded to the OilDetailActionController, and the last three pass the stored station. No
 * analytics events are logged and the name width is not adjusted.
 */
package com.zaltatro.mobile.ui.view;

import android.content.Context;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitador.log.simplelog.SimpleLog;
import com.mitador.utils.inject.From;
import com.mitador.utils.inject.Injector;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.model.OilStationData;
import com.zaltatro.mobile.ui.controller.OilDetailActionController;
import com.zaltatro.mobile.utils.DistanceFormatter;

public class OilStoreDetailView extends LinearLayout implements View.OnClickListener {

    @From(R.id.layout)
    LinearLayout layout;
    @From(R.id.btn_pay)
    Button payButton;
    @From(R.id.txt_address)
    TextView addressText;
    @From(R.id.txt_goods_name)
    TextView goodsNameText;
    @From(R.id.txt_name)
    TextView nameText;
    @From(R.id.txt_price)
    TextView priceText;
    @From(R.id.txt_station_price)
    TextView stationPriceText;
    @From(R.id.txt_market_price)
    TextView marketPriceText;
    @From(R.id.iv_call)
    ImageView callIcon;
    @From(R.id.iv_navi)
    ImageView naviIcon;
    @From(R.id.iv_hidden)
    ImageView hiddenIcon;

    private OilStationData data;
    private OilDetailActionController actionController;

    public OilStoreDetailView(Context context) {
        super(context);
        initViews();
    }

    public OilStoreDetailView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public OilStoreDetailView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_oil_station_details, this);
        Injector.inject(this);
        hiddenIcon.setOnClickListener(this);
        payButton.setOnClickListener(this);
        callIcon.setOnClickListener(this);
        naviIcon.setOnClickListener(this);
        // Giving the card its own listener makes it clickable, so taps on empty areas are consumed
        // and fall through every branch in onClick.
        setOnClickListener(this);
    }

    public void setOnDetailActionController(OilDetailActionController actionController) {
        this.actionController = actionController;
    }

    @Override
    public void onClick(View v) {
        // Taps are only logged until setOnDetailActionController supplies a controller.
        if(actionController == null) {
            SimpleLog.debug("callback is null");
            return;
        }

        if(v == hiddenIcon) {//关闭
            actionController.close();

        } else if(v == callIcon) {//打给
            // Call, navigate and pay pass the station from the last setData; before any setData it
            // is null.
            actionController.call(data);

        } else if(v == naviIcon) {//导航
            actionController.navigate(data);
        } else if(v == payButton) {//在线加油
            actionController.pay(data);
        }
    }

    public void setData(OilStationData data) {
        // A null argument is ignored, so the previous station stays on screen. The call icon and
        // price views are never hidden here, whatever the phone number or id.
        if(data != null) {
            this.data = data;
            // The address line reads as distance, a bar, then the address, with the distance text
            // coming from DistanceFormatter.
            addressText.setText(String.format("%s | %s", DistanceFormatter.format(data.getCalculateDistance()), data.getAddress()));
            nameText.setText(data.getMerchantsName());
            priceText.setText(data.getSalePriceShow());
            marketPriceText.setText(data.getMarketDifPriceShow());
            stationPriceText.setText(data.getMerchantDifPriceShow());
            // The product name is followed by a fixed privilege-price suffix.
            goodsNameText.setText(String.format("%s特权价", data.getGoodsName()));
        }
    }
}
