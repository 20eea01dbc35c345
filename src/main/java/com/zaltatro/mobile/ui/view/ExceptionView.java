/*
 * Placeholder panel for empty or error states, with an optional message, an optional icon and an
 * optional retry link. Each show overload makes the panel visible and sets each part separately,
 * hiding any part that has no content. Taps on the retry link are passed to the RefreshListener
 * held in a field, so the listener may be set before or after show.
 */
package com.zaltatro.mobile.ui.view;

import android.content.Context;
import androidx.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitador.utils.inject.From;
import com.mitador.utils.inject.Injector;
import com.zaltatro.mobile.R;

public class ExceptionView extends LinearLayout {

    @From(R.id.zdc_id_retry) private TextView retryView;
    @From(R.id.iv_exception_icon) private ImageView iconView;
    @From(R.id.tv_exception_text) private TextView messageView;
    private RefreshListener refreshListener;

    public ExceptionView(Context context) {
        super(context);
        init();
    }

    public ExceptionView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.exception_layout, this);
        Injector.inject(this);
    }


    public void hide() {
        this.setVisibility(GONE);
    }

    /**
     * A null or empty message hides and clears the text. An icon of 0 means no icon, so the image
     * is hidden and cleared with resource 0. A null or empty retry text hides the link. For
     * example, show("No data", 0, null) shows only the message.
     */
    public void show(String message, int icon, String retry) {
        this.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(message)) {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(message);
        } else {
            messageView.setVisibility(View.GONE);
            messageView.setText("");
        }

        if (icon != 0) {
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageResource(icon);

        } else {
            iconView.setVisibility(GONE);
            iconView.setImageResource(0);
        }

        if (!TextUtils.isEmpty(retry)) {
            retryView.setVisibility(View.VISIBLE);
            retryView.setText(retry);
            // The handler reads refreshListener at tap time, so a listener registered later still
            // gets the tap, and a tap with no listener is ignored; each call installs a new
            // handler in place of the last one.
            retryView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (refreshListener != null) {
                        refreshListener.onClick(v);
                    }
                }
            });
        } else {
            retryView.setVisibility(GONE);
        }
    }


    /**
     * Same steps as the String overload, for styled text; TextUtils.isEmpty accepts any
     * CharSequence, so an empty builder hides the message.
     */
    public void show(SpannableStringBuilder message, int icon, String retry) {
        this.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(message)) {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(message);
        } else {
            messageView.setVisibility(View.GONE);
            messageView.setText("");
        }

        if (icon != 0) {
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageResource(icon);

        } else {
            iconView.setVisibility(GONE);
            iconView.setImageResource(0);
        }

        if (!TextUtils.isEmpty(retry)) {
            retryView.setVisibility(View.VISIBLE);
            retryView.setText(retry);
            retryView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (refreshListener != null) {
                        refreshListener.onClick(v);
                    }
                }
            });
        } else {
            retryView.setVisibility(GONE);
        }
    }


    /**
     * Kept in a field rather than attached to a view, so it only takes effect through the handler
     * that show installs.
     */
    public void setOnRefreshClickListener(RefreshListener listener) {
        this.refreshListener = listener;
    }

    public interface RefreshListener {
        void onClick(View v);
    }
}
