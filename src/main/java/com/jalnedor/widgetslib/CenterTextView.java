/*
 * Draws its text through its own StaticLayout centered to the view width instead of through
 * TextView drawing. The layout copies the text, text size and current color when the size changes,
 * so later changes to them show only after the next size change.
 */
package com.jalnedor.widgetslib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Description:居中显示文本的TextView
 */
public class CenterTextView extends AppCompatTextView {


    public CenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateLayout();
    }

    private TextPaint paint;
    private StaticLayout layout;

    private void updateLayout(){
        paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(getTextSize());
        paint.setColor(getCurrentTextColor());
        layout  = new StaticLayout(getText(), paint, getWidth(),
                Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, false);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // super.onDraw is not called, so only this layout is drawn, without compound drawables or
        // the TextView's own layout.
        layout.draw(canvas);
    }
}
