/*
 * A settings-style row that inflates a fixed layout into itself and then applies its XML
 * attributes through its own public setters, so layout and code configuration take the same path.
 * The row holds a name, a value, an optional detail line, a "more" arrow, a bottom divider and a
 * circular avatar. setMode switches between a 55dp text row and a 101dp row that shows the avatar
 * in place of the value. The avatar is loaded either from a URL through Glide, with rounded
 * corners, or from a drawable resource.
 */
package com.zaltatro.mobile.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.mitador.ui.views.CircleImageView;
import com.jalnedor.utilslib.DisplayUtils;
import com.zaltatro.mobile.AppEnvironment;
import com.zaltatro.mobile.common.R;
import com.zaltatro.mobile.constants.AppConstants;
import com.zaltatro.mobile.utils.BitmapUtils;

public class NamedView extends RelativeLayout {

    /**
     * These are the values nv_valueMode maps to; setMode only tests for MODE_LARGE.
     */
    public static final int MODE_NORMAL = 0x01;
    public static final int MODE_LARGE = 0x02;

    View rootView;
    CircleImageView avatarImage;
    View textArea;
    TextView nameText;
    /**
     * valueText and detailText are public, so callers can change these text views directly without
     * going through the setters.
     */
    public TextView valueText;
    public TextView detailText;

    ImageView moreIcon;
    View bottomline;
    View rightIcon;

    public NamedView(@NonNull Context context) {
        this(context, null);
    }

    public NamedView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NamedView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Inflation with attachToRoot true must come first, because every findViewById below
        // searches the inflated children and the setters called afterwards dereference those
        // fields.
        LayoutInflater.from(context).inflate(R.layout.item_named, this, true);

        rootView = findViewById(R.id.zdc_id_root);
        valueText = findViewById(R.id.zdc_id_value);
        avatarImage = findViewById(R.id.zdc_id_image);
        textArea = findViewById(R.id.zdc_id_text_area);
        nameText = findViewById(R.id.zdc_id_name);
        moreIcon = findViewById(R.id.zdc_id_more);
        bottomline = findViewById(R.id.zdc_id_bottom_line);
        rightIcon = findViewById(R.id.zdc_id_right_icon);
        detailText = findViewById(R.id.detail_tv);

        // With null attrs, as from the one-argument constructor, every getter below returns its
        // default: no name or value, a transparent background, both divider and arrow shown, and
        // MODE_NORMAL.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.NamedView);
        if (typedArray != null) {
            String name = typedArray.getString(R.styleable.NamedView_nv_name);
            setName(name);
            int nameColor = typedArray.getColor(R.styleable.NamedView_nv_nameColor, ContextCompat.getColor(getContext(), R.color.privacy_sub_title_color));
            setNameColor(nameColor);
            String value = typedArray.getString(R.styleable.NamedView_nv_value);
            setValue(value);
            int valueColor = typedArray.getColor(R.styleable.NamedView_nv_valueColor, ContextCompat.getColor(getContext(), R.color.widgets_title_bar_color));
            setValueColor(valueColor);
            boolean showBottomLine = typedArray.getBoolean(R.styleable.NamedView_nv_showBottomLine, true);
            setBottomLineVisible(showBottomLine);
            boolean showMoreIcon = typedArray.getBoolean(R.styleable.NamedView_nv_showMoreIcon, true);
            setMoreIconVisible(showMoreIcon);
            int bgColor = typedArray.getColor(R.styleable.NamedView_nv_backgroundColor, Color.TRANSPARENT);
            setBackgroundColor(bgColor);
            int valueViewMode = typedArray.getInt(R.styleable.NamedView_nv_valueMode, MODE_NORMAL);
            setMode(valueViewMode);
            // setCarStatus reads nv_value_detail from this same TypedArray, so it must run before
            // the recycle below.
            setCarStatus(typedArray);

            // The background drawable is applied after setBackgroundColor, so when both attributes
            // are given the drawable replaces the color.
            Drawable drawable = typedArray.getDrawable(R.styleable.NamedView_nv_background);
            if (drawable != null) setBackground(drawable);
            typedArray.recycle();
        }
    }

    /**
     * Shows the nv_value_detail text, or clears it and makes the view INVISIBLE when it is absent
     * or empty; INVISIBLE keeps its layout space. The TypedArray must be obtained for
     * R.styleable.NamedView and must not be recycled yet.
     */
    public void setCarStatus(TypedArray typedArray) {
        String detailStr = typedArray.getString(R.styleable.NamedView_nv_value_detail);
        if (TextUtils.isEmpty(detailStr)) {
            detailText.setText("");
            detailText.setVisibility(View.INVISIBLE);
        } else {
            detailText.setText(typedArray.getString(R.styleable.NamedView_nv_value_detail));
            detailText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Any value other than MODE_LARGE, including 0 or an unknown int, takes the normal branch.
     */
    public void setMode(int mode) {

        int height;
        if (mode == MODE_LARGE) {
            textArea.setVisibility(VISIBLE);
            avatarImage.setVisibility(View.VISIBLE);
            valueText.setVisibility(View.GONE);

            height = DisplayUtils.dp2px(getContext(), 101.f);
        } else {
            textArea.setVisibility(VISIBLE);
            avatarImage.setVisibility(View.GONE);
            height = DisplayUtils.dp2px(getContext(), 55.f);
        }

        ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
        // When rootView has no layout params, a MATCH_PARENT by WRAP_CONTENT set is created so the
        // height can still be applied; existing params keep their width and only change height.
        if (layoutParams == null)
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.height = height;
        rootView.setLayoutParams(layoutParams);
    }

    public void setRightIconVisible(boolean visible){
        if (visible){
            rightIcon.setVisibility(View.VISIBLE);
        }else {
            rightIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Color.parseColor throws IllegalArgumentException for an unparseable string such as "#12".
     * This colors rootView, while setBackgroundColor colors this whole view.
     */
    public void setBackGroundColor(String color){
        rootView.setBackgroundColor(Color.parseColor(color));
    }

    public void setValue(String value) {
        valueText.setText(value);
    }

    /**
     * Surrounding whitespace is trimmed here, while getName returns the text as it is.
     */
    public String getValue() {
        return valueText.getText().toString().trim();
    }

    public void setValueColor(@ColorInt int color) {
        valueText.setTextColor(color);
    }

    public void setName(String name) {
        nameText.setText(name);
    }

    public String getName() {
        return nameText.getText().toString();
    }

    public void setNameColor(@ColorInt int color) {
        nameText.setTextColor(color);
    }

    public void setBottomLineVisible(boolean show) {
        bottomline.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setMoreIconVisible(boolean show) {
        moreIcon.setVisibility(show ? VISIBLE : View.GONE);
    }

    /**
     * A selectable row shows the "more" arrow and takes taps; otherwise neither.
     */
    public void setSelectable(boolean selectable) {
        setMoreIconVisible(selectable);
        setClickable(selectable);
    }

    /**
     * Null or empty text is still passed to setText and the view is made INVISIBLE, so it keeps
     * its layout space.
     */
    public void setDetailTv(String detail) {
        detailText.setText(detail);

        if (TextUtils.isEmpty(detail)) {
            detailText.setVisibility(View.INVISIBLE);
        } else {
            detailText.setVisibility(View.VISIBLE);
        }
    }

    public void setImageSrc(String imgUrl) {
        // A null or empty URL returns early and leaves the current avatar unchanged.
        if (TextUtils.isEmpty(imgUrl)) {
            return;
        }

        RequestOptions requestOptions = new RequestOptions();
        // The default avatar resource is shown when the load fails.
        requestOptions.centerCrop().error(AppConstants.DEFAULT_AVATAR_RES);

        Glide.with(getContext())
                .setDefaultRequestOptions(requestOptions)
                .asBitmap()
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        // Returning false lets Glide carry on with its own failure handling, which
                        // shows the error drawable set above.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        // Round the corners with a 2dp radius before showing the image
                        Bitmap bitmap = BitmapUtils.toRoundCorner(resource, DisplayUtils.dp2px(AppEnvironment.getAppContext(), 2.f));
                        avatarImage.setImageBitmap(bitmap);
                        // Returning true tells Glide the resource has been handled, so it does not
                        // also put the unrounded bitmap into avatarImage.
                        return true;
                    }
                })
                .load(imgUrl)
                .into(avatarImage);

    }

    public void setImageSrc(@DrawableRes int resId) {
        avatarImage.setImageResource(resId);
    }
}
