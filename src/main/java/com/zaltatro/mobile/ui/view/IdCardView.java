/*
 * Picture tile with a caption. When built from XML, the caption comes from the first attribute of
 * the IdCardView styleable; setPicture places a bitmap in the image view.
 */
package com.zaltatro.mobile.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitador.utils.inject.From;
import com.mitador.utils.inject.Injector;
import com.zaltatro.mobile.R;

public class IdCardView extends RelativeLayout {

    @From(R.id.tv_desc) private TextView descView;
    @From(R.id.iv_picture) private ImageView pictureView;

    /**
     * This constructor reads no attributes, so the caption stays as the inflated layout defines
     * it.
     */
    public IdCardView(Context context) {
        super(context);
        init();
    }

    public IdCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IdCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
        // Index 0 is the first attribute declared in the IdCardView styleable; if it is missing,
        // getString gives null, which setText shows as empty text. recycle hands the array back
        // once it has been read.
        TypedArray attributes = context.obtainStyledAttributes(
                attrs, R.styleable.IdCardView, defStyleAttr, 0);
        String description = attributes.getString(0);
        descView.setText(description);
        attributes.recycle();
    }

    private void init() {
        inflate(getContext(), R.layout.id_card_layout, this);
        Injector.inject(this);
    }

    public void setPicture(Bitmap bitmap) {
        pictureView.setImageBitmap(bitmap);
    }
}
