/*
 * A card-image slot that shows a picture with an overlay in one of four states: idle, loading,
 * success or fail. Construction inflates id_card_layout into this RelativeLayout and caches its
 * children, and the styled constructor also reads the description, background and success/fail
 * icons from XML. The picture setters show a bitmap, a URL loaded by Glide or a drawable
 * background, each with 4 dp rounded corners. The show methods then switch which overlay parts are
 * visible.
 */
package com.zaltatro.mobile.carlife.bind.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jalnedor.utilslib.DisplayUtils;
import com.jalnedor.widgetslib.roundimage.RoundedImageView;
import com.zaltatro.mobile.carlife.R;

public class IdCardView extends RelativeLayout {
    private RoundedImageView bgView;
    private ImageView tagImage;
    private TextView descView;
    private View progressBar;
    private View errorBg;

    private String desc;
    private int successRes;
    private int failRes;

    /**
     * This constructor reads no attributes, so desc stays null, successRes and failRes stay 0 and
     * no placeholder background is applied.
     */
    public IdCardView(Context context) {
        super(context);
        initView();
    }

    public IdCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IdCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initView must run before the attributes are applied, because setPictureBkg and descView
        // need the inflated children.
        initView();

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IdCardView, defStyleAttr, 0);
        desc = a.getString(R.styleable.IdCardView_desc);
        // Each getResourceId default covers an attribute that is missing from the XML, so a bare
        // tag still gets a placeholder background and both icons.
        int bkg = a.getResourceId(R.styleable.IdCardView_icv_bkg, R.drawable.id_card_verify_img_bg_default);
        successRes = a.getResourceId(R.styleable.IdCardView_icv_success, R.drawable.id_card_verify_img_retry_normal);
        failRes = a.getResourceId(R.styleable.IdCardView_icv_fail, R.drawable.id_card_img_retry_press_selector);
        setPictureBkg(bkg);
        descView.setText(desc);
        // The TypedArray is recycled once every value has been read, as the platform requires.
        a.recycle();
    }

    private void initView() {
        inflate(getContext(), R.layout.id_card_layout, this);
        descView = (TextView) findViewById(R.id.tv_desc);
        bgView = (RoundedImageView) findViewById(R.id.car_view_bg);
        tagImage = (ImageView) findViewById(R.id.car_view_tag_img);
        progressBar = findViewById(R.id.car_view_tag_progress_bar);
        errorBg = findViewById(R.id.car_view_tag_error_bg);
        // The overlay starts with both the error background and the spinner hidden, so only the
        // picture, icon and description show.
        errorBg.setVisibility(GONE);
        if (progressBar != null) progressBar.setVisibility(GONE);
    }

    public void setPicture(Bitmap bitmap) {
        // Clearing the background resource removes the placeholder, so only the bitmap is drawn.
        bgView.setBackgroundResource(0);
        bgView.setImageBitmap(bitmap);
        bgView.setCornerRadius(DisplayUtils.dpToPx(getContext(), 4.0F));
    }

    public void setPictureUrl(String url) {
        bgView.setBackgroundResource(0);
        bgView.setCornerRadius(DisplayUtils.dpToPx(getContext(), 4.0F));
        // Glide loads the URL asynchronously into bgView, so the image appears only after the
        // request completes.
        Glide.with(getContext())
                .load(url)
                .into(bgView);
    }

    public void setPictureBkg(int bkg) {
        // The bitmap is cleared so that an earlier image does not cover the drawable background.
        bgView.setImageBitmap(null);
        bgView.setBackground(getContext().getResources().getDrawable(bkg));
        bgView.setCornerRadius(DisplayUtils.dpToPx(getContext(), 4.0F));
    }

    public void showIdle() {
        tagImage.setVisibility(VISIBLE);
        tagImage.setImageResource(R.drawable.id_verify_icon);
        descView.setVisibility(VISIBLE);
        // Restores desc and its original colour, undoing the failure text and white colour that
        // showFail puts on the same TextView.
        descView.setText(desc);
        descView.setTextColor(getResources().getColor(R.color.car_life_auth_page_origin_desc_color));
        progressBar.setVisibility(GONE);
        errorBg.setVisibility(GONE);
    }

    public void showLoading() {
        // Loading hides the text and icon and shows only the progress bar.
        descView.setVisibility(GONE);
        tagImage.setVisibility(GONE);
        progressBar.setVisibility(VISIBLE);
        errorBg.setVisibility(GONE);
    }

    public void showSuccess() {
        tagImage.setVisibility(VISIBLE);
        // The success icon replaces the tag image, and the description is hidden.
        tagImage.setImageResource(successRes);
        descView.setVisibility(GONE);
        progressBar.setVisibility(GONE);
        errorBg.setVisibility(GONE);
    }

    public void showFail() {
        tagImage.setVisibility(VISIBLE);
        tagImage.setImageResource(failRes);
        // The description is replaced by the upload-failure string and drawn in white over the
        // now-visible error background. Only showIdle puts desc back.
        descView.setText(getResources().getString(R.string.car_life_id_verify_upload_fail));
        progressBar.setVisibility(GONE);
        errorBg.setVisibility(VISIBLE);
        descView.setVisibility(VISIBLE);
        descView.setTextColor(getResources().getColor(R.color.white));
    }
}
