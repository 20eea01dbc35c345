/*
 * Bottom share popup with contact, comments, community and cancel entries. Both constructors find
 * the same four views, decide whether the community entry is shown and call init. init runs
 * Injector.inject, applies that visibility, sizes the window to screen width at the bottom and
 * binds every entry to onClick. The community entry starts hidden unless the second constructor
 * passes true, and setCommunityVisible can change it later. onClick maps each entry to one
 * ShareListener method.
 */
package com.zaltatro.mobile.callback;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.mitador.injector.api.Injector;
import com.jalnedor.utilslib.DisplayUtils;
import com.zaltatro.mobile.common.R;

/**
 * 分享对话框
 */
public class ShareDialog2 extends Dialog implements View.OnClickListener {

    View contactView;
    View commentsView;
    View communityView;
    View cancelView;

    /**
     * When false, the community container is set to GONE, so it takes no space in the layout.
     */
    private boolean communityVisible = false;
    private ShareListener listener;

    public ShareDialog2(Context context) {
        super(context, R.style.BottomPopupDialog);
        setContentView(R.layout.dialog_share_show);

        contactView = findViewById(R.id.share_show_rl_contact);
        commentsView = findViewById(R.id.share_show_rl_comments);
        communityView = findViewById(R.id.share_show_mushroom_container);
        cancelView = findViewById(R.id.share_cancel_view);

        communityVisible = false;
        init(context);
    }

    public ShareDialog2(Context context, boolean communityVisible) {
        super(context, R.style.BottomPopupDialog);
        setContentView(R.layout.dialog_share_show);

        contactView = findViewById(R.id.share_show_rl_contact);
        commentsView = findViewById(R.id.share_show_rl_comments);
        communityView = findViewById(R.id.share_show_mushroom_container);
        cancelView = findViewById(R.id.share_cancel_view);

        this.communityVisible = communityVisible;
        init(context);
    }

    /**
     * The views must already be found before init runs, because updateCommunityVisibility and
     * bindClicks use them.
     */
    private void init(Context context) {
        Injector.inject(this);

        updateCommunityVisibility();

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = DisplayUtils.getScreenWidth(context);
        lp.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(lp);
        bindClicks();
    }

    private void updateCommunityVisibility() {
        if (communityVisible == false) {
            communityView.setVisibility(View.GONE);
        } else {
            communityView.setVisibility(View.VISIBLE);
        }
    }

    public void setCommunityVisible(boolean visible) {
        this.communityVisible = visible;
        updateCommunityVisibility();
    }

    /**
     * Returns this so the listener can be chained before show().
     */
    public ShareDialog2 setListener(ShareListener listener) {
        this.listener = listener;
        return this;
    }

    private void bindClicks() {

        contactView.setOnClickListener(this);
        commentsView.setOnClickListener(this);
        communityView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
    }

    /**
     * Share entries dismiss only after a listener is set and has been called; without a listener,
     * tapping them leaves the dialog open. Cancel always dismisses and never calls the listener.
     */
    @Override
    public void onClick(View v) {
        if (v == commentsView) {
            if (listener != null) {
                listener.shareToComments();
                dismiss();
            }
        } else if (v == contactView) {
            if (listener != null) {
                listener.shareToContacts();
                dismiss();
            }
        } else if (v == communityView) {
            if (listener != null) {
                listener.shareToCommunity();
                dismiss();
            }
        } else if (v == cancelView) {
            dismiss();
        }
    }

    public interface ShareListener {
        void shareToContacts();

        void shareToComments();

        void shareToCommunity();
    }
}
