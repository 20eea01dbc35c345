/*
 * Binds the task-section header layout, whose root is itself a single TextView. bind casts that
 * root and stores it in both rootView and headText, so the two fields refer to the same view.
 */
package com.zaltatro.mobile.bizmarket.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.zaltatro.mobile.bizmarket.R;

import java.util.Objects;

public final class TaskHeadBinding implements ViewBinding {
    private final TextView rootView;
    public final TextView headText;

    @Override
    public View getRoot() {
        // Returns the header TextView through this class's own getRootView accessor, not
        // View.getRootView.
        return getRootView();
    }

    private TaskHeadBinding(TextView rootView, TextView headText) {
        this.rootView = rootView;
        this.headText = headText;
    }

    public TextView getRootView() {
        return this.rootView;
    }

    public static TaskHeadBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static TaskHeadBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.bizmarket_item_task_head, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static TaskHeadBinding bind(View rootView) {
        // A null root fails here with the message rootView; a root that is not a TextView throws
        // ClassCastException on the next line.
        Objects.requireNonNull(rootView, "rootView");
        TextView textView = (TextView) rootView;
        return new TaskHeadBinding(textView, textView);
    }
}
