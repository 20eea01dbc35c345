/*
 * Assigns the progress bar and percentage text found under the given view to the matching
 * DownloadDialog fields, using the same ids as its @From annotations.
 */
package com.zaltatro.mobile.widget.dialog;

import android.view.View;
import android.widget.TextView;

import com.zaltatro.mobile.R;
import com.zaltatro.mobile.widget.MyProgress;

public class DownloadDialog$$ViewInjector
{
    public DownloadDialog$$ViewInjector(DownloadDialog instance, View view)
    {
        instance.progressBar = (MyProgress) view.findViewById(R.id.pb_progressbar);
        instance.tvProgress = (TextView) view.findViewById(R.id.tv_progress);
    }
}
