/*
 * A popup where the user toggles four route-planning preferences, with the result reported when it
 * closes. setStrategy works on a copy of the given strategy. Each tap flips one flag, keeps
 * high-speed-first exclusive of avoiding tolls and avoiding highways, and refreshes the views'
 * selected state. On dismissal the flags are summed up in display text stored on the same copy,
 * which then goes to the StrategyChangeListener.
 */
package com.zaltatro.mobile.map;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaltatro.mobile.common.R;
import com.zaltatro.mobile.map.navi.RouteStrategy;

/**
 * <p/>
 * 路线规划策略选择窗口
 */

public class RouteStrategyPopup extends PopupWindow implements View.OnClickListener {

    public interface StrategyChangeListener {
        void onStrategyChanged(RouteStrategy strategy);
    }

    /**
     * The popup's own copy from setStrategy: clicks change it, getStrategy returns it and the
     * listener receives it. setStrategy has to run before any click or dismissal, since both read
     * it.
     */
    private RouteStrategy strategy;
    TextView avoidCongestionView;
    TextView avoidCostView;
    TextView avoidHighSpeedView;
    TextView highSpeedFirstView;
    /**
     * Reused for each summary; buildStrategyText clears it first.
     */
    StringBuilder summaryBuilder = new StringBuilder();
    /**
     * The first four labels match the four flags in order, and the fifth is used when no flag is
     * set.
     */
    private String[] strategyLabels = new String[]{"躲避拥堵", "避免收费", "不走高速", "高速优先", "智能推荐"};
    private StrategyChangeListener strategyListener;

    public RouteStrategyPopup(Context context) {
        super(context);
        initView(context);
    }

    public RouteStrategyPopup(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RouteStrategyPopup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public RouteStrategy getStrategy() {
        return strategy;
    }

    /**
     * Copies the four flags into a new object, so toggles leave the caller's instance untouched
     * until the listener hands back the copy. Strategy content is not copied; it is rebuilt on
     * dismiss.
     */
    public void setStrategy(RouteStrategy strategy) {
        this.strategy = new RouteStrategy();

        this.strategy.setAvoidCongestion(strategy.isAvoidCongestion());
        this.strategy.setAvoidCost(strategy.isAvoidCost());
        this.strategy.setAvoidHighSpeed(strategy.isAvoidHighSpeed());
        this.strategy.setHighSpeedFirst(strategy.isHighSpeedFirst());
    }

    public void setStrategyListener(StrategyChangeListener listener) {
        this.strategyListener = listener;
    }

    private void initView(Context context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_navi_strategy, null);
        setContentView(contentView);

        avoidCongestionView = (TextView) contentView.findViewById(R.id.txt_avoid_congestion);
        avoidCostView = (TextView) contentView.findViewById(R.id.txt_avoid_cost);
        avoidHighSpeedView = (TextView) contentView.findViewById(R.id.txt_avoid_high_speed);
        highSpeedFirstView = (TextView) contentView.findViewById(R.id.txt_high_speed_fist);

        avoidCongestionView.setOnClickListener(this);
        avoidCostView.setOnClickListener(this);
        avoidHighSpeedView.setOnClickListener(this);
        highSpeedFirstView.setOnClickListener(this);

        // Dismissal is the only point where changes are reported, and without a listener the
        // summary text is not built either.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (strategyListener != null) {
                    strategy.setStrategyContent(buildStrategyText());
                    strategyListener.onStrategyChanged(strategy);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == avoidCongestionView) {
            strategy.setAvoidCongestion(!strategy.isAvoidCongestion());
            updateSelection();
        } else if (v == avoidCostView) {
            strategy.setAvoidCost(!strategy.isAvoidCost());
            // Avoiding tolls rules out high-speed-first, so turning avoidCost on clears
            // highSpeedFirst, while turning it off leaves the other flags alone.
            if (strategy.isAvoidCost()) strategy.setHighSpeedFirst(false);
            updateSelection();
        } else if (v == avoidHighSpeedView) {
            strategy.setAvoidHighSpeed(!strategy.isAvoidHighSpeed());
            if (strategy.isAvoidHighSpeed()) strategy.setHighSpeedFirst(false);
            updateSelection();
        } else if (v == highSpeedFirstView) {
            strategy.setHighSpeedFirst(!strategy.isHighSpeedFirst());
            // Turning high-speed-first on clears both avoid flags. For example, with avoidCost and
            // avoidCongestion on, a tap here leaves highSpeedFirst and avoidCongestion on and
            // avoidCost off. Avoid-congestion is independent of the others.
            if (strategy.isHighSpeedFirst()) {
                strategy.setAvoidHighSpeed(false);
                strategy.setAvoidCost(false);
            }
            updateSelection();
        }
    }

    /**
     * Mirrors each flag onto its view's selected state and does nothing until a strategy is set.
     */
    public void updateSelection() {
        if (strategy != null) {
            avoidCongestionView.setSelected(strategy.isAvoidCongestion());
            avoidCostView.setSelected(strategy.isAvoidCost());
            avoidHighSpeedView.setSelected(strategy.isAvoidHighSpeed());
            highSpeedFirstView.setSelected(strategy.isHighSpeedFirst());
        }
    }

    /**
     * Joins the labels of the set flags with commas and drops the trailing comma, so
     * avoidCongestion and avoidCost give "躲避拥堵,避免收费". With no flag set it returns the fifth label.
     */
    private String buildStrategyText() {
        summaryBuilder.setLength(0);
        if (strategy.isAvoidCongestion()) summaryBuilder.append(strategyLabels[0]).append(",");
        if (strategy.isAvoidCost()) summaryBuilder.append(strategyLabels[1]).append(",");
        if (strategy.isAvoidHighSpeed()) summaryBuilder.append(strategyLabels[2]).append(",");
        if (strategy.isHighSpeedFirst()) summaryBuilder.append(strategyLabels[3]).append(",");
        if (summaryBuilder.length() > 0) summaryBuilder.deleteCharAt(summaryBuilder.length() - 1);
        return TextUtils.isEmpty(summaryBuilder.toString()) ? strategyLabels[4] : summaryBuilder.toString();
    }

}
