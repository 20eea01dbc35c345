/*
 * Binds the task-row layout. inflate creates it, and bind fetches the coin icon, coin count, task
 * name and status views, returning a binding only when all four exist. The views are exposed as
 * public final fields.
 */
package com.zaltatro.mobile.bizmarket.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.zaltatro.mobile.bizmarket.R;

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

    private TaskBodyBinding(ConstraintLayout rootView, ImageView goldCoinIcon, TextView goldCoinNum, TextView taskName, TextView taskStatus) {
        this.rootView = rootView;
        this.goldCoinIcon = goldCoinIcon;
        this.goldCoinNum = goldCoinNum;
        this.taskName = taskName;
        this.taskStatus = taskStatus;
    }

    public ConstraintLayout getRootLayout() {
        return this.rootView;
    }

    public static TaskBodyBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static TaskBodyBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The root is added to parent before bind runs, so a null parent with attachToParent true
        // throws NullPointerException.
        View root = inflater.inflate(R.layout.bizmarket_item_task_body, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Each lookup uses the ID constant directly, and id is reassigned only on the failure
     * branches, so at the throw it names the first missing view. If the icon itself is missing, id
     * keeps R.id.iv_gold_coin.
     */
    public static TaskBodyBinding bind(View rootView) {
        int id = R.id.iv_gold_coin;
        ImageView goldCoinIcon = (ImageView) rootView.findViewById(R.id.iv_gold_coin);
        if (goldCoinIcon != null) {
            int goldCoinNumId = R.id.tv_task_gold_coin_num;
            TextView goldCoinNum = (TextView) rootView.findViewById(R.id.tv_task_gold_coin_num);
            if (goldCoinNum != null) {
                int taskNameId = R.id.tv_task_name;
                TextView taskName = (TextView) rootView.findViewById(R.id.tv_task_name);
                if (taskName != null) {
                    int taskStatusId = R.id.tv_task_status;
                    TextView taskStatus = (TextView) rootView.findViewById(R.id.tv_task_status);
                    if (taskStatus != null) {
                        // The root is cast to ConstraintLayout, so a layout whose root is another
                        // type fails here with ClassCastException.
                        return new TaskBodyBinding((ConstraintLayout) rootView, goldCoinIcon, goldCoinNum, taskName, taskStatus);
                    }
                    // Reached when tv_task_status is missing; the else branches below do the same
                    // for the name and coin-count views.
                    id = taskStatusId;
                } else {
                    id = taskNameId;
                }
            } else {
                id = goldCoinNumId;
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
