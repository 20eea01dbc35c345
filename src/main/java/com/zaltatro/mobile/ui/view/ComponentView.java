/*
 * An icon with a status badge, built from the layout and set up from the ComponentView attributes
 * (index 0 is the icon drawable, index 1 the status). setStatus maps each status to a badge look.
 * Statuses 0 and 1 share the badge's original background and differ only by the selected state of
 * badge and icon. Status -1 swaps in the disconnected drawable, and any other value hides the
 * badge.
 */
package com.zaltatro.mobile.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.mitador.utils.inject.From;
import com.mitador.utils.inject.Injector;
import com.zaltatro.mobile.R;

public class ComponentView extends FrameLayout {

    @From(R.id.zdc_id_component_status)
    private View statusBadge;
    @From(R.id.zdc_id_component_icon)
    private ImageView icon;
    /**
     * Saved before any setStatus call, so the badge can go back from the disconnected drawable to
     * its layout background.
     */
    private Drawable statusBackground;

    public ComponentView(Context context) {
        this(context, null);
    }

    public ComponentView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ComponentView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        final LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.layout_car_component, this, true);

        Injector.inject(this);
        statusBackground = statusBadge.getBackground();
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ComponentView);
        // An unset status attribute defaults to 0. An unset icon gives a null drawable, which
        // clears the icon.
        if (array != null) {
            setIconDrawable(array.getDrawable(0));
            setStatus(array.getInt(1, 0));
            array.recycle();
        }
    }

    public void setIconImageResource(@DrawableRes int resId) {
        icon.setImageResource(resId);
    }
    /**
     * @param status -1:不连接
     */
    public void setStatus(int status) {
        if (status == 0) {
            statusBadge.setVisibility(VISIBLE);
            statusBadge.setBackground(statusBackground);
            statusBadge.setSelected(false);
            icon.setSelected(false);
        } else if (status == 1) {
            statusBadge.setVisibility(VISIBLE);
            statusBadge.setBackground(statusBackground);
            statusBadge.setSelected(true);
            icon.setSelected(true);
        } else if (status == -1) {
            statusBadge.setVisibility(VISIBLE);
            statusBadge.setBackgroundResource(R.drawable.disconnected_status);
            icon.setSelected(false);
        }else {
            statusBadge.setVisibility(INVISIBLE);
        }
    }

    private void setIconDrawable(Drawable drawable) {
        icon.setImageDrawable(drawable);
    }

}
