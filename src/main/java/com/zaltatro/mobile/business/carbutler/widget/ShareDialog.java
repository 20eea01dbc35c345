/*
 * Bottom dialog offering two share targets and a rule text whose keywords are highlighted. The
 * constructor sets the content, injects the annotated views, pins the window to the bottom at full
 * width, then binds the clicks and builds the text. Because of that order, context and shareData
 * are assigned before the last two steps that need them. Taps on either target go to a
 * ShareDialogListener set through the chainable setListener.
 */
package com.zaltatro.mobile.business.carbutler.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.mitador.injector.annotations.From;
import com.mitador.injector.api.Injector;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.model.carbutler.ShareData;
import com.zaltatro.mobile.utils.HighlightUtils;

/**
 * 分享弹窗
 */
public class ShareDialog extends Dialog implements View.OnClickListener {

    /**
     * Package-private, so ShareDialog$$ViewInjector in the same package can assign it.
     */
    @From(R.id.share_show_rl_contact)
    View mShareToContacts;
    @From(R.id.share_show_rl_comments)
    View mShareToComments;
    @From(R.id.mushroom_share_rule_tv)
    TextView mShareBriefTv;
    private Context context;
    private ShareDialogListener listener;
    private ShareData shareData;

    public ShareDialog(Context context,ShareData shareData) {
        super(context, R.style.BottomPopupDialog);
        setContentView(R.layout.mushroom_car_butler_dialog_share_get_gold_show);
        Injector.inject(this);
        // Stored before showBriefText runs, because applySpan needs it to build each span.
        this.context = context;
        this.shareData = shareData;
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.BOTTOM; //此处可以设置dialog显示的位置
        getWindow().setAttributes(layoutParams);
        bindClickListeners();
        showBriefText();
    }

    /**
     * With shareData.data null, the text view keeps what the layout gives it. Otherwise the
     * keyword list is copied into an array, and each match that HighlightUtils finds in
     * shareData.content is styled through applySpan.
     */
    private void showBriefText() {
        if (shareData.data == null){
            return;
        }
        String[] keywords = new String[shareData.data.size()];
        for (int i = 0; i < shareData.data.size();i++){
            keywords[i] = shareData.data.get(i);
        }
        SpannableString string = HighlightUtils.highlightKeywords(shareData.content, keywords,(spannableString, keyword, start, end) -> {
            applySpan(spannableString,keyword,start,end);
        });
        mShareBriefTv.setText(string);
    }

    private void applySpan(SpannableString spannableString, String keyword, int start, int end) {
        TextAppearanceSpan span = new TextAppearanceSpan(context, R.style.mushroom_car_butler_share_style);
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps the style from spreading to text inserted at either edge
        // of the keyword.
        spannableString.setSpan(span,start,end,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Returns this so the call can be chained after the constructor, for example before show.
     */
    public ShareDialog setListener(ShareDialogListener listener) {
        this.listener = listener;
        return this;
    }

    private void bindClickListeners() {
        mShareToContacts.setOnClickListener(this);
        mShareToComments.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The dialog dismisses only when a listener is set, and it does so after calling the
        // listener; with no listener, taps leave it open.
        if (v == mShareToComments) {
            if (listener != null) {
                listener.onShareToComments();
                this.dismiss();
            }
        } else if (v == mShareToContacts) {
            if (listener != null) {
                listener.onShareToContacts();
                this.dismiss();
            }
        }
    }

    public interface ShareDialogListener {
        public void onShareToComments();

        public void onShareToContacts();
    }
}
