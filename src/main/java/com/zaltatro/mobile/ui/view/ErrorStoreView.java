/*
 * Panel that shows a station's merchant name with two buttons: one to pick another station and one
 * to continue paying. setData keeps the station and fills in the name. Button taps go to the
 * registered ErrorStoreListener, and the continue action receives the station that was last set.
 */
package com.zaltatro.mobile.ui.view;

import android.content.Context;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitador.utils.inject.From;
import com.mitador.utils.inject.Injector;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.model.OilStationData;
import com.zaltatro.mobile.ui.listener.ErrorStoreListener;

public class ErrorStoreView extends LinearLayout implements View.OnClickListener {

    @From(R.id.txt_store_name) TextView storeNameView;
    @From(R.id.btn_continue_pay) Button continuePayButton;
    @From(R.id.btn_select) Button selectButton;
    private ErrorStoreListener actionListener;
    private OilStationData station;

    public ErrorStoreView(Context context) {
        super(context);
        init();
    }

    public ErrorStoreView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ErrorStoreView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Every constructor calls this, so the view always has its layout, injected fields and button
     * listeners, however it is created.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_error_oil_store, this);
        Injector.inject(this);
        selectButton.setOnClickListener(this);
        continuePayButton.setOnClickListener(this);
    }


    /**
     * A null station is stored anyway and leaves the previously shown name on screen;
     * onContinuePay would then receive null.
     */
    public void setData(OilStationData station) {
        this.station = station;
        if (station != null) {
            storeNameView.setText(station.getMerchantsName());
        }
    }

    public void setOnErrorStoreActionListener(ErrorStoreListener listener){
        this.actionListener = listener;
    }

    @Override
    public void onClick(View v) {
        // With no listener registered, both buttons do nothing.
        if (actionListener == null) {
            return;
        }

        if (v == selectButton) {
            actionListener.onReselectStore();

        } else if (v == continuePayButton) {
            actionListener.onContinuePay(station);
        }
    }
}
