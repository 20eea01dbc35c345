/*
 * Page control panel with motor and location icons, a call area and an embedded CustomVoiceView.
 * Taps on the two icons and the call text go to the PagePanelClickListener registered through
 * setOnClickView. The voice view handles its own taps and is exposed through getCustomVoiceView,
 * so a page can load or reset its state or set its chat mode. setCallVisible shows or removes the
 * whole call area.
 */
package com.zaltatro.mobile.ui.view;

import android.content.Context;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitador.utils.inject.From;
import com.mitador.utils.inject.Injector;
import com.zaltatro.mobile.R;

public class MotorcadePagePanel extends LinearLayout implements View.OnClickListener {

    @From(R.id.page_panel_motor_iv) public ImageView motorIcon;
    @From(R.id.page_panel_locatiton_iv) public ImageView locationIcon;
    /**
     * When this layout is inflated, the embedded voice view builds its own state from
     * VoiceManager.
     */
    @From(R.id.page_panel_locatiton_customvoiceview) public CustomVoiceView customVoiceView;
    @From(R.id.page_panel_motor_call_rl) public RelativeLayout callLayout;
    @From(R.id.page_panel_motor_call_tv) public TextView callView;
    private PagePanelClickListener listener;

    public MotorcadePagePanel(Context context) {
        this(context, null);
    }

    public MotorcadePagePanel(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
        bindClickListeners();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.motorcade_page_panel, this);
        Injector.inject(this);
    }


    private void bindClickListeners() {
        callView.setOnClickListener(this);
        motorIcon.setOnClickListener(this);
        locationIcon.setOnClickListener(this);
        callLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        handleClick(v);
    }

    /**
     * Each branch calls the listener directly, so setOnClickView must come before the panel
     * receives taps; a tap on any other view registered above matches no branch and does nothing.
     */
    private void handleClick(View v) {
        if(v == motorIcon){
            listener.onMotorClick();
        }else if(v == locationIcon){
            listener.onLocationClick();
        }else if(v == callView){
            listener.onCallClick();
        }
    }

    /**
     * GONE rather than INVISIBLE, so a hidden call area takes up no space in the panel.
     */
    public void setCallVisible(boolean visible) {
        if (visible) {
            callLayout.setVisibility(VISIBLE);
        } else {
            callLayout.setVisibility(GONE);
        }
    }

    public CustomVoiceView getCustomVoiceView() {
        return customVoiceView;
    }

    public void setOnClickView(PagePanelClickListener listener) {
        this.listener = listener;
    }


    public interface PagePanelClickListener {
        public void onMotorClick();

        public void onLocationClick();

        public void onCallClick();
    }
}
