/*
 * Small bar with a share image and a cancel-share text that passes their taps to a
 * ShareAddressListener. Every constructor inflates the layout and binds the clicks, and taps do
 * nothing while no listener is set.
 */
package com.zaltatro.mobile.business.carbutler.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.mobile.R;

public class ShareAddressStateView extends LinearLayout{
    private ImageView shareAddressImage;
    private TextView cancelShareText;


    /**
     * Null until setShareAddressViewClick is called; a later call replaces it.
     */
    private ShareAddressListener shareAddressListener;

    public void setShareAddressViewClick(ShareAddressListener shareAddressListener) {
        this.shareAddressListener = shareAddressListener;
    }

    public interface ShareAddressListener{
        public void onCancelShare(View view);
        public void onShareAddress(View view);
    }


    public ShareAddressStateView(Context context) {
        super(context);
        initViews();
    }

    public ShareAddressStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ShareAddressStateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews(){
        LayoutInflater.from(getContext()).inflate(R.layout.mushroom_car_bulter_share_address_view,this);
        shareAddressImage = findViewById(R.id.mushroom_share_click_address);
        cancelShareText = findViewById(R.id.cancel_share);
        bindClicks();
    }

    private void bindClicks() {
        // By the code, a tap on shareAddressImage ends in onShareAddress and a tap on
        // cancelShareText ends in onCancelShare, each with the tapped view.
        shareAddressImage.setOnClickListener(v-> onCancelShareClick(v));
        cancelShareText.setOnClickListener(v-> onShareAddressClick(v));
    }

    private void onCancelShareClick(View v) {
        if (shareAddressListener != null){
            shareAddressListener.onShareAddress(v);
        }
    }

    private void onShareAddressClick(View v) {
        if (shareAddressListener != null){
            shareAddressListener.onCancelShare(v);
        }
    }
}
