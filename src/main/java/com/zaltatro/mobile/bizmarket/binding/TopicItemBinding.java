/*
 * Binds the topic row layout, holding its name TextView and a separate select view. inflate builds
 * the row, adds it to parent if asked, and hands the root to bind, which throws if either child is
 * absent.
 */
package com.zaltatro.mobile.bizmarket.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.zaltatro.mobile.bizmarket.R;

public final class TopicItemBinding implements ViewBinding {
    private final ConstraintLayout rootView;
    public final TextView topicName;
    public final View topicSelectView;

    @Override
    public View getRoot() {
        return getRootLayout();
    }

    private TopicItemBinding(ConstraintLayout rootView, TextView topicName, View topicSelectView) {
        this.rootView = rootView;
        this.topicName = topicName;
        this.topicSelectView = topicSelectView;
    }

    public ConstraintLayout getRootLayout() {
        return this.rootView;
    }

    /**
     * With a null parent, layout_ attributes on the row's root are dropped at inflation.
     */
    public static TopicItemBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static TopicItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.bizmarket_item_topic, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * id starts at tv_topic_name and changes to v_topic_name_select only after the name is found,
     * so the error names the first missing view. For example, a row that lacks only the select
     * view reports v_topic_name_select.
     */
    public static TopicItemBinding bind(View rootView) {
        int id = R.id.tv_topic_name;
        TextView topicName = (TextView) rootView.findViewById(R.id.tv_topic_name);
        if (topicName != null) {
            int topicSelectViewId = R.id.v_topic_name_select;
            View topicSelectView = rootView.findViewById(R.id.v_topic_name_select);
            if (topicSelectView != null) {
                // The cast assumes the layout root is a ConstraintLayout.
                return new TopicItemBinding((ConstraintLayout) rootView, topicName, topicSelectView);
            }
            id = topicSelectViewId;
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
