// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.header.ClassicsHeader): the
// plain text header. SmartRefreshLayout places it above its content and tells it each state.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A plain text LinearLayout in this stub, with no arrow or progress image; SmartRefreshLayout's
 * ClassicsHeader draws both and implements RefreshHeader.
 */
public class ClassicsHeader extends LinearLayout {

    private final TextView titleText;
    private final TextView lastTimeText;
    private boolean enableLastTime = true;
    private Date lastTime;

    public ClassicsHeader(Context context) {
        this(context, null);
    }

    public ClassicsHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClassicsHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                getResources().getDisplayMetrics());
        setPadding(0, padding, 0, padding);
        titleText = new TextView(context);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        lastTimeText = new TextView(context);
        lastTimeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        addView(titleText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(lastTimeText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        titleText.setText("下拉刷新");
        lastTimeText.setVisibility(View.GONE);
    }

    /** Whether the time of the last refresh is shown under the title. */
    public ClassicsHeader setEnableLastTime(boolean enable) {
        enableLastTime = enable;
        updateLastTime();
        return this;
    }

    /** Called by the layout on every state change. */
    public void onStateChanged(RefreshLayout layout, RefreshState oldState, RefreshState newState) {
        switch (newState) {
            case None:
            case PullDownToRefresh:
                titleText.setText("下拉刷新");
                break;
            case ReleaseToRefresh:
                titleText.setText("释放立即刷新");
                break;
            case Refreshing:
                titleText.setText("正在刷新...");
                break;
            default:
                break;
        }
        updateLastTime();
    }

    /** Called by the layout when a refresh ends. */
    public void onFinish(RefreshLayout layout, boolean success) {
        titleText.setText(success ? "刷新完成" : "刷新失败");
        if (success) {
            // Kept in memory only, so the time stays hidden until the first successful refresh;
            // SmartRefreshLayout's header stores it in shared preferences across launches.
            lastTime = new Date();
        }
        updateLastTime();
    }

    private void updateLastTime() {
        if (enableLastTime && lastTime != null) {
            lastTimeText.setText("上次更新 " + new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(lastTime));
            lastTimeText.setVisibility(View.VISIBLE);
        } else {
            lastTimeText.setVisibility(View.GONE);
        }
    }
}
