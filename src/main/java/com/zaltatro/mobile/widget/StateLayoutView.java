/*
 * An overlay that shows loading, network error, empty, or a caller-supplied custom view. initViews
 * inflates and adds the three built-in views and then hides everything. Each show method first
 * calls hideAll, which also sets this layout GONE, then makes the layout and one child visible, so
 * at most one state shows at a time. Tapping the error reload button or the empty view switches to
 * loading and calls ReloadListener.onReload.
 */
package com.zaltatro.mobile.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zaltatro.mobile.common.R;

public class StateLayoutView extends FrameLayout {

    private View loadingView;
    private View errorView;
    private TextView reloadButton;
    private TextView errorMessageText;
    private View emptyView;
    private View customView;

    private ReloadListener reloadListener;

    public StateLayoutView(Context context) {
        this(context, null);
    }

    public StateLayoutView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StateLayoutView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initViews();
    }

    private void initViews() {
        // Each view is inflated without a parent and then added, so the root layout attributes in
        // its file are dropped and FrameLayout's default params apply.
        loadingView = inflate(getContext(), R.layout.common_loadingview, null);
        addView(loadingView);

        errorView = inflate(getContext(), R.layout.mushroom_community_network_error_default, null);
        reloadButton = errorView.findViewById(R.id.error_reload_button);
        errorMessageText = errorView.findViewById(R.id.mushroom_error_message_tv);
        reloadButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener the tap does nothing; otherwise loading is shown before
                // onReload is called.
                if (reloadListener != null) {
                    showLoading();
                    reloadListener.onReload();
                }
            }
        });

        addView(errorView);

        emptyView = inflate(getContext(), R.layout.common_empty_view, null);
        emptyView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (reloadListener != null) {
                    showLoading();
                    reloadListener.onReload();
                }
            }
        });
        addView(emptyView);

        hideAll();
    }

    /**
     * The view is added hidden and only appears through showCustomView; passing null just clears
     * the reference.
     */
    public void setCustomView(View view) {
        customView = view;
        if (customView != null) {
            customView.setVisibility(GONE);
            addView(customView);
        }
    }

    public void showCustomView(){
        hideAll();
        setVisibility(VISIBLE);
        if (customView != null) {
            customView.setVisibility(VISIBLE);
        }
    }

    public void showEmptyView() {
        hideAll();
        setVisibility(VISIBLE);
        emptyView.setVisibility(VISIBLE);
    }

    public void showNetworkError() {
        hideAll();
        setVisibility(VISIBLE);
        errorView.setVisibility(VISIBLE);
    }

    public void showNetworkErrorMessage(String errorMessage) {
        hideAll();
        setVisibility(VISIBLE);
        errorView.setVisibility(VISIBLE);
        // A null or empty message falls back to the network-unavailable string, so a message from
        // an earlier call is not left showing.
        if (!TextUtils.isEmpty(errorMessage)) {
            errorMessageText.setText(errorMessage);
        } else {
            errorMessageText.setText(R.string.common_msg_network_not_available);
        }
    }

    public void showLoading() {
        hideAll();
        setVisibility(VISIBLE);
        loadingView.setVisibility(VISIBLE);
    }

    public void hideAll() {
        // This layout itself is hidden too, so the content underneath shows when no state is
        // wanted; every show method reverses this with setVisibility(VISIBLE).
        setVisibility(GONE);
        loadingView.setVisibility(GONE);
        errorView.setVisibility(GONE);
        emptyView.setVisibility(GONE);
        if (customView != null) {
            customView.setVisibility(GONE);
        }
    }

    public void setOnReloadListener(ReloadListener reloadListener) {
        this.reloadListener = reloadListener;
        // This replaces the reload button handler from initViews. After this call the button calls
        // onReload directly without showing loading, while the empty view still shows loading
        // first.
        reloadButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StateLayoutView.this.reloadListener != null) {
                    StateLayoutView.this.reloadListener.onReload();
                }
            }
        });
    }

    public interface ReloadListener {
        void onReload();
    }

}
