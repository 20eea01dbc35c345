package com.zaltatro.mobile.bizmarket.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.zaltatro.mobile.bizmarket.R;

/**
 * Binding for bizmarket_item_task_body: the gold coin icon, the coin amount, the task name and the
 * task status.
 */
public final class TaskBodyBinding implements ViewBinding {
    private final ConstraintLayout rootView;
    public final ImageView goldCoinIcon;
    public final TextView goldCoinNum;
    public final TextView taskName;
    public final TextView taskStatus;

    @Override
    public View getRoot() {
        return getRootLayout();
    }

    private TaskBodyBinding(ConstraintLayout rootView2, ImageView imageView, TextView textView, TextView textView2, TextView textView3) {
        this.rootView = rootView2;
        this.goldCoinIcon = imageView;
        this.goldCoinNum = textView;
        this.taskName = textView2;
        this.taskStatus = textView3;
    }

    public ConstraintLayout getRootLayout() {
        return this.rootView;
    }

    public static TaskBodyBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static TaskBodyBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent is used only for layout params. Attaching happens below so that bind receives
        // the item root, not the parent.
        View root = inflater.inflate(R.layout.bizmarket_item_task_body, parent, false);
        // parent must be non-null when attachToParent is true.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static TaskBodyBinding bind(View rootView2) {
        // id starts at the first lookup, so a missing icon is reported without any reassignment.
        int id = R.id.iv_gold_coin;
        ImageView goldCoinIcon2 = (ImageView) rootView2.findViewById(R.id.iv_gold_coin);
        if (goldCoinIcon2 != null) {
            int id2 = R.id.tv_task_gold_coin_num;
            TextView goldCoinNum2 = (TextView) rootView2.findViewById(R.id.tv_task_gold_coin_num);
            if (goldCoinNum2 != null) {
                int id3 = R.id.tv_task_name;
                TextView taskName2 = (TextView) rootView2.findViewById(R.id.tv_task_name);
                if (taskName2 != null) {
                    int id4 = R.id.tv_task_status;
                    TextView taskStatus2 = (TextView) rootView2.findViewById(R.id.tv_task_status);
                    if (taskStatus2 != null) {
                        return new TaskBodyBinding((ConstraintLayout) rootView2, goldCoinIcon2, goldCoinNum2, taskName2, taskStatus2);
                    }
                    // Each branch records which lookup failed, so the exception names that view.
                    id = id4;
                } else {
                    id = id3;
                }
            } else {
                id = id2;
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView2.getResources().getResourceName(id)));
    }
}
