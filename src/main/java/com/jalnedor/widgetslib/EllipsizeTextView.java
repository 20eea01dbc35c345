/*
 * When the text fills maxLines, it cuts the text at the end of the last visible line and writes
 * "..." over its final three characters. It does this by calling setText from onDraw. The original
 * text is replaced, so getText afterwards returns the shortened version.
 */
package com.jalnedor.widgetslib;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.text.Layout;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 描述：多行文本末尾省略号不显示时手动补全省略号的TextView
 */
public class EllipsizeTextView extends AppCompatTextView {

    private static final String ELLIPSIS = "...";
    private static final int ELLIPSIS_LENGTH = ELLIPSIS.length();

    private SpannableBuilder builder;
    /**
     * 是否启用省略号补全
     */
    private volatile boolean ellipsizeEnabled = true;

    public EllipsizeTextView(Context context) {
        super(context);
    }

    public EllipsizeTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public EllipsizeTextView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    /**
     * 设置是否启用省略号补全功能
     * @param enable 启用
     */
    public void setEnableEllipsizeWorkaround(boolean enable) {
        this.ellipsizeEnabled = enable;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if(ellipsizeEnabled && Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN){ //Jellybean
            Layout layout = this.getLayout();
            if(layout!=null) {
                int lineCount = layout.getLineCount();
                // Applies only when getMaxLines is set and the layout reaches it. Fewer lines
                // leave the text untouched.
                if (lineCount >= this.getMaxLines()) {
                    CharSequence text = this.getText();
                    int lastVisibleLineIndex = this.getMaxLines() - 1;
                    int insertPosition = layout.getLineVisibleEnd(lastVisibleLineIndex);
                    // The guard keeps insertPosition minus 3 from going negative in subSequence.
                    if (insertPosition >= ELLIPSIS_LENGTH) {
                        // Rewrites only when text continues past the visible end. Once the visible
                        // end reaches the text length, the branch is skipped.
                        if (text.length() > insertPosition) {
                            //处理文本末尾无省略号的情况
                            if (this.builder == null) {
                                this.builder = new SpannableBuilder();
                            } else {
                                this.builder.clear();
                            }
                            // For example, with a visible end of 40 and 100 characters, characters
                            // 0 to 36 are kept and "..." is appended, giving 40 characters in
                            // total.
                            this.builder.append(text.subSequence(0, insertPosition - ELLIPSIS_LENGTH))
                                    .append(ELLIPSIS);
                            this.setText(builder);
                        }
                    }
                }
            }
        }
        super.onDraw(canvas);
    }
}
