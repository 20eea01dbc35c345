/*
 * Assigns the coin amount text, task name text, close image and more-tasks view under the given
 * view to TaskCompletedDialog's fields, by its @From ids.
 */
package com.zaltatro.mobile.widget.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.mobile.R;

public class TaskCompletedDialog$$ViewInjector
{
    public TaskCompletedDialog$$ViewInjector(TaskCompletedDialog instance, View view)
    {
        instance.coinsAmount = (TextView) view.findViewById(R.id.coinsAmount);
        instance.taskName = (TextView) view.findViewById(R.id.taskName);
        instance.close = (ImageView) view.findViewById(R.id.close);
        instance.moreTasks = view.findViewById(R.id.moreTasks);
    }
}
