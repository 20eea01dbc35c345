/*
 * Row holder with a name label and a care button, sized to a fixed 55 dp height across the full
 * list width.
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

public class BlockVH extends RecyclerView.ViewHolder{
    @From(R.id.name)
    public TextView name;
    @From(R.id.care) public AttentionButton care;

    public BlockVH(View v) {
        super(v);
        Injector.inject(this, v);
        // Replaces any params v already had: width -1 is MATCH_PARENT, and the -2 WRAP_CONTENT
        // height is overwritten with 55 dp on the next line.
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(-1, -2);
        lp.height = DisplayUtils.dp2px(v.getContext(), 55F);
        v.setLayoutParams(lp);
    }
}
