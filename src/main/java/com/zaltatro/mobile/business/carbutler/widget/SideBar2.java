/*
 * Draws a vertical strip of 27 index labels, A to Z then "#", each in an equal horizontal slice of
 * the view's height. A touch is mapped to a slice, which reports the label to the listener, shows
 * it in the optional TextView and redraws. When the finger lifts, the highlight is cleared and the
 * TextView hidden. dispatchTouchEvent writes selectedIndex and onDraw reads it to decide which
 * label gets the white bold text and the filled circle.
 */
package com.zaltatro.mobile.business.carbutler.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.mobile.R;
import com.zaltatro.mobile.utils.BitmapUtils;

public class SideBar2 extends View {
    private TextView textView;
    private OnTouchingLetterChangedListener listener;
    /**
     * Both onDraw and dispatchTouchEvent divide the height by this array's length, so adding or
     * removing an entry changes every slice's size and the touch-to-label mapping.
     */
    public static String[] LETTERS= {"A","B","C","D", "E","F","G","H", "I","J","K","L", "M","N","O","P", "Q","R","S","T", "U","V","W","X", "Y","Z","#"};
    private Context context;
    /**
     * A value of -1 means no label is highlighted. It is set while a touch moves over the strip
     * and reset to -1 when the finger lifts.
     */
    private int selectedIndex = -1;
    /**
     * Configured again for every label, because it is reset after each drawText call.
     */
    private Paint txtPaint = new Paint();
    private Paint mPaint = new Paint();

    public SideBar2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    public SideBar2(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public SideBar2(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public void setTextView(TextView mTextDialog) {
        this.textView = mTextDialog;
    }

    /**
     * Sets up the paint of the circle behind the selected letter.
     */
    private void init() {
        mPaint.setColor(Color.parseColor("#59D8FF"));
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        int width = getWidth();
        // height of each letter
        int singleHeight = height / LETTERS.length;
        for(int i = 0; i < LETTERS.length; i++){
            txtPaint.setColor(getResources().getColor(R.color.mushroom_car_butler_side_city_bar_text));
            txtPaint.setTypeface(Typeface.DEFAULT);
            txtPaint.setAntiAlias(true);
            txtPaint.setTextSize(BitmapUtils.dp2px(context, 10.0F));
            // The selected label overrides the default colour with white and is drawn bold.
            if (i == selectedIndex) {
                txtPaint.setColor(getResources().getColor(R.color.white));
                txtPaint.setFakeBoldText(true);
            }
            if(i==selectedIndex){
                float xPos = width/2;
                // The circle is drawn before the text so the letter sits on top. For example, with
                // width 40, slot 20 and text width 6, the centre x is 20 and the radius is 20 -
                // (20 - 6) / 5 = 17.2.
                canvas.drawCircle(xPos, singleHeight*i+singleHeight-txtPaint.measureText(LETTERS[i])/2, xPos-(singleHeight-txtPaint.measureText(LETTERS[i]))/5, mPaint);
            }
            // x coordinate
            float xPos = width / 2 - txtPaint.measureText(LETTERS[i]) / 2;
            // This is the text baseline at the bottom of slot i: label 0 at singleHeight, label 1
            // at 2 * singleHeight, and so on.
            float yPos = singleHeight * i + singleHeight;
            // draw
            canvas.drawText(LETTERS[i], xPos, yPos, txtPaint);
            // reset
            txtPaint.reset();
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY();
        final int oldSelectedIndex = selectedIndex;
        final OnTouchingLetterChangedListener listener = this.listener;
        // get the index of the letter
        final int newSelectedIndex = (int) ((y / getHeight()) * LETTERS.length);
        switch (action) {
            // Only ACTION_UP clears the selection. Every other action, including DOWN, MOVE and
            // CANCEL, goes to the default branch.
            case MotionEvent.ACTION_UP:
                //initialize all status after move
                selectedIndex = -1;
                invalidate();
                if (textView != null) {
                    textView.setVisibility(INVISIBLE);
                }
                break;
            default:
                // Acting only when the index changes means the listener fires once per label
                // entered, not on every move event.
                if(oldSelectedIndex != newSelectedIndex){
                    if(newSelectedIndex >= 0 && newSelectedIndex < LETTERS.length ){
                        if(listener != null){
                            listener.onTouchingLetterChanged(LETTERS[newSelectedIndex]);
                        }
                        if(textView != null) {
                            textView.setText(LETTERS[newSelectedIndex]);
                            textView.setVisibility(VISIBLE);
                        }
                        selectedIndex = newSelectedIndex;
                        invalidate();
                    }
                }
        }
        // Consuming every event keeps the whole gesture, including the final ACTION_UP, coming to
        // this view.
        return true;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener){
        this.listener = listener;
    }

    /**
     * Receives the label string as it appears in LETTERS, such as "A" or "#".
     */
    public static interface OnTouchingLetterChangedListener{
        public void onTouchingLetterChanged(String str);
    }

}
