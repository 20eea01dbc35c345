/*
 * Labelled row that shows either a name/value pair with an optional arrow and bottom line, or a
 * round avatar image. The three-argument constructor inflates the row, injects its children and
 * applies the styleable attributes. setMode switches which content is visible and fixes the row
 * height. setImageSrc loads an avatar from a URL through Glide or from a drawable resource.
 */
package com.zaltatro.mobile.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.mitador.ui.views.CircleImageView;
import com.mitador.utils.inject.From;
import com.mitador.utils.inject.Injector;
import com.zaltatro.mobile.BaseApp;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.utils.ImageUtils;

public class NamedView extends RelativeLayout {

    /**
     * These are the values of the mode attribute; setMode treats anything other than MODE_AVATAR
     * as MODE_NORMAL.
     */
    public static final int MODE_NORMAL = 1;
    public static final int MODE_AVATAR = 2;

    @From(R.id.zdc_id_root)
    View rootView;
    @From(R.id.zdc_id_text_area)
    View textArea;
    @From(R.id.zdc_id_name)
    TextView nameText;
    @From(R.id.zdc_id_value)
    TextView valueText;
    @From(R.id.zdc_id_more)
    ImageView moreIcon;
    @From(R.id.zdc_id_bottom_line)
    View bottomLine;
    @From(R.id.zdc_id_image)
    CircleImageView avatarImage;

    public NamedView(Context context) {
        this(context, null);
    }

    public NamedView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NamedView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.item_named, this, true);
        Injector.inject(this);
        // Attributes are read by index into the styleable array: 0 background drawable, 1
        // background colour, 2 name, 3 bottom line, 4 arrow, 5 value, 6 mode.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.NamedView);
        if (ta != null) {
            setName(ta.getString(2));
            setValue(ta.getString(5));
            // The bottom line and the arrow are shown unless their attribute is set to false.
            setBottomLineVisible(ta.getBoolean(3, true));
            setMoreVisible(ta.getBoolean(4, true));
            // The default colour 0 is fully transparent. A background drawable at index 0, when
            // present, replaces this colour a few lines below.
            setBackgroundColor(ta.getColor(1, 0));
            int mode = ta.getInt(6, MODE_NORMAL);
            setMode(mode);
            Drawable drawableBg = ta.getDrawable(0);
            if (drawableBg != null) {
                NamedView.this.setBackgroundDrawable(drawableBg);
            }
            ta.recycle();
        }
    }

    /**
     * Avatar mode hides the text area, shows the avatar and makes the row 90dp tall. Any other
     * value shows the text, hides the avatar and uses 55dp. Both heights are converted to pixels
     * with dpToPx.
     */
    public void setMode(int mode) {
        int height;
        if (mode == MODE_AVATAR) {
            textArea.setVisibility(GONE);
            avatarImage.setVisibility(VISIBLE);
            height = ImageUtils.dpToPx(getContext(), 90F);
        } else {
            textArea.setVisibility(VISIBLE);
            avatarImage.setVisibility(GONE);
            height = ImageUtils.dpToPx(getContext(), 55F);
        }
        ViewGroup.LayoutParams params = rootView.getLayoutParams();
        // The root may have no layout params before it is attached. In that case a
        // match-parent/wrap-content set is created, and its height is then replaced by the mode
        // height.
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        params.height = height;
        rootView.setLayoutParams(params);
    }

    public void setValue(String text) {
        valueText.setText(text);
    }

    public void setName(String name) {
        nameText.setText(name);
    }

    public void setBottomLineVisible(boolean isVisible) {
        bottomLine.setVisibility(isVisible ? VISIBLE : GONE);
    }

    public void setMoreVisible(boolean isVisible) {
        moreIcon.setVisibility(isVisible ? VISIBLE : GONE);
    }

    /**
     * 设置头像
     */
    public void setImageSrc(String avatarUrl) {
        // A null or empty URL leaves the current avatar unchanged.
        if (TextUtils.isEmpty(avatarUrl)) return;
        Glide.with(getContext())
                .setDefaultRequestOptions(new RequestOptions().centerCrop()
                        .error(R.drawable.default_avatar))
                .asBitmap()
                .listener(new RequestListener() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                        // Returning false lets Glide apply the default_avatar error drawable to
                        // the target.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                        // The request was made with asBitmap, so the resource is a Bitmap and the
                        // cast holds.
                        return showRoundedBitmap((Bitmap) resource, model, target, dataSource, isFirstResource);
                    }

                    public boolean showRoundedBitmap(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        // Corners are rounded with a 2dp radius. Returning true tells Glide the
                        // image is already set, so into() does not overwrite it with the unrounded
                        // bitmap.
                        resource = ImageUtils.toRoundedBitmap(resource, (float) ImageUtils.dpToPx(BaseApp.getInstance(), 2F));
                        avatarImage.setImageBitmap(resource);
                        return true;
                    }
                })
                .load(avatarUrl)
                .into(avatarImage);
    }

    /**
     * 设置头像
     */
    public void setImageSrc(@DrawableRes int pic) {
        avatarImage.setImageResource(pic);
    }
}
