/*
 * A card with an icon, a description and a button that leads the user to connect to the dash
 * camera's Wi-Fi or to view its files. The first texts and icon come from the ConnectWifiView
 * attributes. setData replaces them with the connected or unconnected wording and records the
 * state. A button click sends a tracking event, then opens ImageManagerActivity if connected or
 * the system Wi-Fi settings otherwise.
 */
package com.zaltatro.mobile.ui.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitador.utils.inject.From;
import com.mitador.utils.inject.Injector;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.analytics.EventTracker;
import com.zaltatro.mobile.ui.activity.ImageManagerActivity;

public class ConnectWifiView extends RelativeLayout implements View.OnClickListener{

    @From(R.id.tv_button)
    private TextView actionButton;

    @From(R.id.tv_desc)
    private TextView descText;

    @From(R.id.iv_icon)
    private ImageView icon;

    /**
     * False until setData is called, so a click opens the Wi-Fi settings by default.
     */
    private boolean connected;

    public ConnectWifiView(Context context) {
        this(context, null);
    }

    public ConnectWifiView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConnectWifiView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The views must be inflated and injected before the attribute values below are written
        // into them.
        initViews();
        TypedArray array = context.obtainStyledAttributes(attrs,
                R.styleable.ConnectWifiView, defStyle, 0);
        // Attribute index 0 is the button text, 1 the description and 2 the icon resource, with 0
        // when it is unset.
        String desc = array.getString(1);
        String button = array.getString(0);
        int iconRes = array.getResourceId(2, 0);
        array.recycle();
        descText.setText(desc);
        actionButton.setText(button);
        icon.setImageResource(iconRes);
    }

    private void initViews() {
        inflate(getContext(), R.layout.connect_wifi_layout, this);
        Injector.inject(this);
        actionButton.setOnClickListener(this);
    }

    public void setData(boolean connected) {
        this.connected = connected;
        if (!connected) {
            icon.setImageResource(R.drawable.connect_wifi_icon);
            actionButton.setText("开始连接");
            descText.setText("链接行车记录仪wifi\n同步最近影像");
        } else {
            icon.setImageResource(R.drawable.connect_wifi_icon_success);
            actionButton.setText("查看文件");
            descText.setText("已链接行车记录仪wifi\n可查看影像");
        }
    }

    @Override
    public void onClick(View v) {
        if (actionButton.equals(v)) {
            // The event is sent before either branch, so it is tracked for both states.
            EventTracker.track("20000024");
            if (connected) {
                ImageManagerActivity.start(getContext(), 1);
            } else {
                getContext().startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
            }
        }
    }
}
