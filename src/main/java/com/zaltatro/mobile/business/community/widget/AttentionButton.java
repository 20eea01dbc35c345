/*
 * Follow button built as a FrameLayout. Every constructor ends in the three-argument one, which
 * inflates the follow widget layout into itself and then binds care, careBkg and loading through
 * Injector. setSelected passes the selected state to both text views, setText changes only the
 * care label, and setLoading swaps that label for the progress bar.
 */
package com.zaltatro.mobile.business.community.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mitador.injector.annotations.From;
import com.mitador.injector.api.Injector;
import com.zaltatro.mobile.R;

/**
 * 关注 按钮, 负责管理关注按钮的逻辑
 */
public class AttentionButton extends FrameLayout {
    /**
     * 关注
     */
    @From(R.id.mushroom_community_fans_follows_care)
    public TextView care;

    /***
     * 带背景
     */
    @From(R.id.mushroom_community_fans_follows_care_bkg)
    public TextView careBkg;

    /***
     * 加载中loading
     */
    @From(R.id.mushroom_community_fans_follows_care_loading)
    public ProgressBar loading;

    public AttentionButton(@NonNull Context context) {
        // Passes null attributes and a default style of 0 down the constructor chain.
        this(context, null);
    }

    public AttentionButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AttentionButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.mushroom_community_follow_widget, this);
        // Injection must follow inflation, because the views it looks up by id exist only after
        // the layout is added.
        Injector.inject(this);
    }

    /***
     * 选中
     * @param selected boolean
     */
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        care.setSelected(selected);
        careBkg.setSelected(selected);
    }

    /***
     * 设置文字
     * @param string String
     */
    public void setText(String string) {
        care.setText(string);
    }

    /***
     * 设置loading状态
     * @param loading boolean
     */
    public void setLoading(boolean loading) {
        // Taps are ignored while loading. careBkg keeps its visibility, so only the label is
        // replaced by the spinner.
        setClickable(!loading);
        this.loading.setVisibility(loading ? VISIBLE : GONE);
        this.care.setVisibility(loading ? GONE : VISIBLE);
    }
}
