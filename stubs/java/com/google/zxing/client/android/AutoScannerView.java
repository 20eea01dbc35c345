// Stand-in for the zxing capture UI (com.google.zxing.client.android.AutoScannerView): the overlay
// above the camera preview: the screen dimmed outside the camera manager's framing square, the
// square's corners, a line sweeping down through it, and a text above and below it.
package com.google.zxing.client.android;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.client.android.camera.CameraManager;

public class AutoScannerView extends View {

    private static final long FRAME_DELAY = 20L;

    private final Paint maskPaint = new Paint();
    private final Paint framePaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private CameraManager cameraManager;
    private String topText = "";
    private String bottomText = "";
    private int lineOffset;

    public AutoScannerView(Context context) {
        this(context, null);
    }

    public AutoScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maskPaint.setColor(0x99000000);
        framePaint.setColor(Color.GREEN);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setCameraManager(CameraManager cameraManager) {
        this.cameraManager = cameraManager;
        invalidate();
    }

    public void setTopText(String text) {
        topText = text == null ? "" : text;
        invalidate();
    }

    public void setBottomText(String text) {
        bottomText = text == null ? "" : text;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (cameraManager == null) {
            return;
        }
        Rect frame = cameraManager.getFramingRect();
        int width = getWidth();
        int height = getHeight();
        canvas.drawRect(0, 0, width, frame.top, maskPaint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, maskPaint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, maskPaint);
        canvas.drawRect(0, frame.bottom, width, height, maskPaint);

        int corner = frame.width() / 10;
        int thick = Math.max(4, corner / 6);
        canvas.drawRect(frame.left, frame.top, frame.left + corner, frame.top + thick, framePaint);
        canvas.drawRect(frame.left, frame.top, frame.left + thick, frame.top + corner, framePaint);
        canvas.drawRect(frame.right - corner, frame.top, frame.right, frame.top + thick, framePaint);
        canvas.drawRect(frame.right - thick, frame.top, frame.right, frame.top + corner, framePaint);
        canvas.drawRect(frame.left, frame.bottom - thick, frame.left + corner, frame.bottom, framePaint);
        canvas.drawRect(frame.left, frame.bottom - corner, frame.left + thick, frame.bottom, framePaint);
        canvas.drawRect(frame.right - corner, frame.bottom - thick, frame.right, frame.bottom, framePaint);
        canvas.drawRect(frame.right - thick, frame.bottom - corner, frame.right, frame.bottom, framePaint);

        lineOffset = (lineOffset + 5) % Math.max(1, frame.height());
        canvas.drawRect(frame.left + thick, frame.top + lineOffset, frame.right - thick,
                frame.top + lineOffset + 2, framePaint);

        float gap = textPaint.getTextSize() * 2;
        canvas.drawText(topText, width / 2f, frame.top - gap, textPaint);
        canvas.drawText(bottomText, width / 2f, frame.bottom + gap, textPaint);

        postInvalidateDelayed(FRAME_DELAY, frame.left, frame.top, frame.right, frame.bottom);
    }
}
