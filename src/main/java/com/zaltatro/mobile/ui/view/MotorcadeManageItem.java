/*
 * Row with a title taken from a string resource, a content text and an arrow image; setItem fills
 * all three at once, while setTitle and setContent each change one part.
 */
package com.zaltatro.mobile.ui.view;

import android.content.Context;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitador.utils.inject.From;
import com.mitador.utils.inject.Injector;
import com.zaltatro.mobile.R;

public class MotorcadeManageItem extends LinearLayout {

    @From(R.id.motorcade_manage_item_title) TextView titleView;
    @From(R.id.motorcade_manage_item_arraw) ImageView arrowView;
    @From(R.id.motorcade_manage_item_content) TextView contentView;

    public MotorcadeManageItem(Context context) {
        this(context, null);
    }

    public MotorcadeManageItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.motorcade_manage_item, this);
        Injector.inject(this);
    }

    /**
     * titleId must be a string resource id because it goes to the int overload of setText; the
     * arrow is hidden with INVISIBLE, so it keeps its space and rows line up whether or not the
     * arrow shows.
     */
    public void setItem(int titleId, String content, boolean showArrow){
        titleView.setText(titleId);
        contentView.setText(content);
        arrowView.setVisibility(showArrow ? VISIBLE : INVISIBLE);
    }

    public void setTitle(int titleId) {
        titleView.setText(titleId);
    }

    public void setContent(String content) {
        contentView.setText(content);
    }
}
