/*
 * Row holder with a name label and a care button, laid out like BlockVH at full list width and a
 * fixed 55 dp height.
 */
package com.zaltatro.mobile.business.community.adapter.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mitador.injector.annotations.From;
import com.mitador.injector.api.Injector;
import com.jalnedor.utilslib.DisplayUtils;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.business.community.widget.AttentionButton;

public class TopicVH extends RecyclerView.ViewHolder {
    @From(R.id.name)
    public TextView name;
    @From(R.id.care)
    public AttentionButton care;

    public TopicVH(View v) {
        super(v);
        Injector.inject(this, v);
        // New params replace any the view had, so inflated margins are dropped. The width is
        // MATCH_PARENT, and the WRAP_CONTENT height is overwritten on the next line.
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(-1, -2);
        lp.height = DisplayUtils.dp2px(v.getContext(), 55F);
        v.setLayoutParams(lp);
    }
}
