/*
 * Two-button confirm dialog whose setters store values in fields, which onCreate later applies.
 * onCreate inflates the layout, looks up its five text views and applies every stored value once.
 * Setters must therefore be called before the dialog is first shown; later calls change fields but
 * not views, except hideCancelButton, which also hides an existing cancel view. A title,
 * sub-content or button with empty or null text is hidden. Both buttons share one click path:
 * optional dismiss, then the caller's listener.
 */
package com.zaltatro.mobile.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.mobile.common.R;

/**
 * 双按钮的确认提醒框
 */
public class ConfirmDialog extends Dialog {

    private String title;
    private CharSequence content;
    /**
     * Sizes are in pixels, and 0 means unset; sizes are applied only when above 0, while
     * contentColor is applied whenever it is not 0.
     */
    private int contentSize = 0, contentColor = 0, buttonTextSize = 0, subContentSize = 0;
    /**
     * Left and right padding in pixels for the main content; top and bottom become 0 when it is
     * applied.
     */
    private int contentPadding = 0;

    private View.OnClickListener okListener;
    private View.OnClickListener cancelListener;

    private String okText;
    private String cancelText;
    /**
     * When true, either button dismisses the dialog before its listener runs.
     */
    private boolean dismissOnClick = true;

    /**
     * Gravity for the main content text, set on the view at the end of onCreate whether or not a
     * setter changed it.
     */
    private int gravity = Gravity.CENTER;

    private String subContent;

    /**
     * Sub-content gravity is applied to the view even when the sub-content is hidden.
     */
    private int subGravity = Gravity.LEFT;

    /**
     * Turns on LinkMovementMethod for the content, so clickable spans in a CharSequence content
     * respond to taps.
     */
    private boolean linkMovement = false;

    /**
     * View references filled by initViews; they stay null until onCreate runs.
     */
    TextView okButton;
    TextView cancelButton;
    TextView titleView;
    TextView contentView;
    TextView subContentView;


    public ConfirmDialog(Context context) {
        // Uses the AppCompat dialog theme taken from the common module's R class.
        super(context, R.style.Theme_AppCompat_Dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_cutom_layout);
        // initViews must run right after setContentView, since every view access below depends on
        // its lookups.
        initViews();
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        }
        if (contentSize > 0) {
            // The unit is COMPLEX_UNIT_PX, so setContentSize(42) gives 42 pixels, not 42 sp.
            contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentSize);
        }
        if(subContentSize>0){
            subContentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, subContentSize);
        }
        // 0 表示未设置；不透明的颜色值为负数
        if (contentColor != 0) {
            contentView.setTextColor(contentColor);
        }
        if (contentPadding > 0) {
            contentView.setPadding(contentPadding, 0, contentPadding, 0);
        }
        if (content instanceof String) {
            content = ((String) content).replace("", "\n");
        }
        // setText treats a null content as empty text.
        contentView.setText(content);
        if (TextUtils.isEmpty(subContent)) {
            subContentView.setVisibility(View.GONE);
        } else {
            subContentView.setVisibility(View.VISIBLE);
            subContentView.setText(subContent);
        }
        subContentView.setGravity(subGravity);
        // One size is used for both buttons.
        if (buttonTextSize > 0) {
            okButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonTextSize);
            cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonTextSize);
        }
        // An empty or null ok text hides the button; the stored listener is still attached to it
        // below.
        if (!TextUtils.isEmpty(okText)) {
            okButton.setVisibility(View.VISIBLE);
            okButton.setText(okText);
        } else {
            okButton.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(cancelText)) {
            cancelButton.setVisibility(View.VISIBLE);
            cancelButton.setText(cancelText);
        } else {
            cancelButton.setVisibility(View.GONE);
        }
        // Dismiss runs before the caller's listener, which receives the clicked button view.
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dismissOnClick) {
                    dismiss();
                }
                if (okListener != null) {
                    okListener.onClick(v);
                }
            }
        });
        // Same path as the ok handler, using the cancel listener.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dismissOnClick) {
                    dismiss();
                }
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                }
            }
        });
        contentView.setGravity(gravity);
        if (linkMovement) {
            contentView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * Looks up the views by id inside dialog_cutom_layout; each cast assumes that id belongs to a
     * TextView.
     */
    private void initViews() {
        okButton = (TextView) findViewById(R.id.txt_ok);
        cancelButton = (TextView) findViewById(R.id.txt_cancel);
        titleView = (TextView) findViewById(R.id.txt_title);
        contentView = (TextView) findViewById(R.id.txt_content);
        subContentView = (TextView) findViewById(R.id.txt_sub_content);
    }

    public void setTitleText(String title){
        this.title = title;
    }

    /**
     * Accepts any CharSequence, so spanned text with links can be shown together with
     * setLinkMovement(true).
     */
    public void setContentText(CharSequence content) {
        this.content = content;
    }

    public void setSubContentText(String subContent){
        this.subContent = subContent;
    }

    /**
     * set main content text gravity.
     */
    public void setGravity(int gravity){
        this.gravity = gravity;
    }

    /**
     * Works before or after the dialog is created: clearing cancelText keeps onCreate from showing
     * the button, and hiding the view covers a dialog already created.
     */
    public void hideCancelButton(){
        cancelText = null;
        if (cancelButton != null) {
            cancelButton.setVisibility(View.GONE);
        }
    }

    /**
     * Only stores the text and listener; they take effect when onCreate runs.
     */
    public void setOkButton(String okText, View.OnClickListener listener) {
        this.okText = okText;
        this.okListener = listener;
    }

    public void setOkButton(View.OnClickListener listener) {
        setOkButton("", listener);
    }

    public void setCancelButton(String cancelText, View.OnClickListener listener) {
        this.cancelText = cancelText;
        this.cancelListener = listener;
    }

    public void setCancelButton(View.OnClickListener listener) {
        setCancelButton("", listener);
    }

    /**
     * Applies to both buttons; with false, the caller must dismiss the dialog itself.
     */
    public void setDismissOnClick(boolean dismiss) {
        this.dismissOnClick = dismiss;
    }

    /**
     * Pixel size for both buttons; 0 or less keeps the layout's own size.
     */
    public void setButtonTextSize(int buttonTextSize) {
        this.buttonTextSize = buttonTextSize;
    }

    /**
     * set main content text size.
     */
    public void setContentSize(int contentSize) {
        // Pixel size; values of 0 or less are ignored.
        this.contentSize = contentSize;
    }

    /**
     * set sub-content text size.
     */
    public void setSubContentSize(int subContentSize){
        // Pixel size; values of 0 or less are ignored.
        this.subContentSize = subContentSize;
    }

    /**
     * set main content text color.
     */
    public void setContentColor(int color){
        // Passing 0, which is fully transparent black, has no effect, because 0 means unset.
        this.contentColor = color;
    }

    /**
     * Returns the stored value, not the gravity the view currently has.
     */
    public int getGravity() {
        return gravity;
    }

    public int getSubGravity() {
        return subGravity;
    }

    /**
     * set sub content text gravity.
     */
    public void setSubGravity(int subGravity) {
        this.subGravity = subGravity;
    }

    /**
     * Read only in onCreate, so it must be set before the first show.
     */
    public void setLinkMovement(boolean linkMovement) {
        this.linkMovement = linkMovement;
    }

    public int getContentPadding() {
        return contentPadding;
    }

    /**
     * 主文字的左右间距，默认为0
     */
    public void setContentPadding(int contentPadding) {
        // Pixels, applied to the left and right only, and only when above 0.
        this.contentPadding = contentPadding;
    }
}
