/*
 * Shows an error or empty state made of an optional icon, a message and a retry button, inflated
 * from one layout into this view. Each show method makes the whole view visible and sets the three
 * parts independently, while hide removes the view from layout. A retry click is forwarded to
 * whatever listener is registered at the moment of the click.
 */
package com.zaltatro.mobile.widget;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnedor.utilslib.DisplayUtils;
import com.zaltatro.mobile.common.R;

public class ExceptionView extends LinearLayout {
    ImageView iconView;
    TextView messageView;
    TextView retryButton;
    LinearLayout contentLayout;
    private RefreshClickListener refreshListener;

    public interface RefreshClickListener {
        void onClick(View view);
    }

    public ExceptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.exception_layout, this);
        retryButton = findViewById(R.id.zdc_id_retry);
        iconView = findViewById(R.id.iv_exception_icon);
        messageView = findViewById(R.id.tv_exception_text);
        contentLayout = findViewById(R.id.zd_id_exception_main);
        // Replaces the content block's layout params so it spans the full width and sits 80 dp,
        // converted to pixels for the current density, below the top of this view.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.topMargin = DisplayUtils.dpToPx(getContext(), 80);
        contentLayout.setLayoutParams(params);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void showMessageWithIcon(String message, int iconRes, String refresh) {
        setVisibility(VISIBLE);
        // An empty or null message hides the text view and also clears it, so text from an earlier
        // call cannot show.
        if (!TextUtils.isEmpty(message)) {
            messageView.setVisibility(VISIBLE);
            messageView.setText(message);
        } else {
            messageView.setVisibility(GONE);
            messageView.setText("");
        }

        if (0 != iconRes) {
            iconView.setVisibility(VISIBLE);
            iconView.setImageResource(iconRes);
        } else {
            // INVISIBLE rather than GONE keeps the icon's space, so the message stays in the same
            // place with or without an icon.
            iconView.setVisibility(INVISIBLE);
        }

        if (!TextUtils.isEmpty(refresh)) {
            retryButton.setVisibility(VISIBLE);
            retryButton.setText(refresh);
            // The listener field is read at click time, so setOnRefreshClickListener may be called
            // before or after this; a null listener makes the click do nothing.
            retryButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != refreshListener) {
                        refreshListener.onClick(v);
                    }
                }
            });
        } else {
            // Without retry text the button is removed from layout, but a click listener set by an
            // earlier call stays attached to it.
            retryButton.setVisibility(GONE);
        }
    }

    public void showStyledMessage(final SpannableStringBuilder builder, int iconRes, String refresh) {
        setVisibility(VISIBLE);
        // TextUtils.isEmpty takes any CharSequence, so the styled builder is tested the same way
        // as a plain string.
        if (!TextUtils.isEmpty(builder)) {
            messageView.setVisibility(VISIBLE);
            messageView.setText(builder);
        } else {
            messageView.setVisibility(GONE);
            messageView.setText("");
        }

        if (0 != iconRes) {
            iconView.setVisibility(VISIBLE);
            iconView.setImageResource(iconRes);
        } else {
            iconView.setVisibility(INVISIBLE);
        }

        if (!TextUtils.isEmpty(refresh)) {
            retryButton.setVisibility(VISIBLE);
            retryButton.setText(refresh);
            retryButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != refreshListener) {
                        refreshListener.onClick(v);
                    }
                }
            });
        } else {
            retryButton.setVisibility(GONE);
        }
    }

    /**
     * Message-only form: the icon is hidden with its space kept, and the retry button is removed
     * from layout.
     */
    public void showMessageOnly(String message) {
        setVisibility(VISIBLE);
        if (!TextUtils.isEmpty(message)) {
            messageView.setVisibility(VISIBLE);
            messageView.setText(message);
        } else {
            messageView.setVisibility(GONE);
            messageView.setText("");
        }

        iconView.setVisibility(INVISIBLE);
        retryButton.setVisibility(GONE);
    }

    public void showMessageRes(int messageRes) {
        setVisibility(VISIBLE);
        messageView.setVisibility(VISIBLE);
        // The resource id must name a string; the text view is always shown, even when that string
        // is empty.
        messageView.setText(getContext().getString(messageRes));

        iconView.setVisibility(INVISIBLE);
        retryButton.setVisibility(GONE);
    }

    public void setOnRefreshClickListener(RefreshClickListener listener) {
        refreshListener = listener;
    }
}
