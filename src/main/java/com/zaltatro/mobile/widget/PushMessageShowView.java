/*
 * A push message banner. initView inflates the layout, Injector.inject then fills the @From
 * fields, and only after that are click listeners attached to the text and the close icon. onClick
 * routes taps to an optional ControlListener: a tap on the content goes to onContentClick and a
 * tap on the close icon goes to onCloseClick.
 */
package com.zaltatro.mobile.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitador.injector.annotations.From;
import com.mitador.injector.api.Injector;
import com.zaltatro.mobile.R;

public class PushMessageShowView extends LinearLayout implements View.OnClickListener {

    @From(R.id.mushroom_tv_right_text)
    TextView mContentText;

    @From(R.id.mushroom_iv_right_icon)
    ImageView mCloseImage;

    private ControlListener controlListener;

    public PushMessageShowView(Context context) {
        super(context);

        initView();
    }

    public PushMessageShowView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    public PushMessageShowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    private void initView() {
        final LayoutInflater inflater = LayoutInflater.from(getContext());

        inflater.inflate(R.layout.layout_push_show, this);

        // This must follow the inflate, since the ids are looked up among its children. It must
        // also come before the setOnClickListener calls, which would otherwise hit null fields.
        Injector.inject(this);

        mContentText.setOnClickListener(this);
        mCloseImage.setOnClickListener(this);
    }

    public void setControlListener(ControlListener listener) {
        controlListener = listener;
    }

    public TextView getContentTextView() {
        return mContentText;
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity, and taps are ignored while no listener is set.
        if (v == mContentText) {
            if (controlListener != null) {
                controlListener.onContentClick();
            }
        } else if (v == mCloseImage){
            if (controlListener != null) {
                controlListener.onCloseClick();
            }
        }
    }

    public interface ControlListener {

        void onCloseClick();

        void onContentClick();

    }
}
