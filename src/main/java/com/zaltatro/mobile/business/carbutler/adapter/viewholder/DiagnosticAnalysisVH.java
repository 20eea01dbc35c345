/*
 * RecyclerView row holder that exposes one image view and one text view of the row, so an adapter
 * can bind data to them without looking the views up again.
 */
package com.zaltatro.mobile.business.carbutler.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mitador.injector.annotations.From;
import com.mitador.injector.api.Injector;
import com.zaltatro.mobile.R;

public class DiagnosticAnalysisVH extends RecyclerView.ViewHolder{

    @From(R.id.mushroom_da_item_image)
    public ImageView mServiceImage;
    @From(R.id.mushroom_da_item_tv)
    public TextView mServiceText;

    public DiagnosticAnalysisVH(View itemView) {
        super(itemView);
        // The two public fields stay null until this call fills them from itemView, so nothing may
        // read them earlier in the constructor.
        Injector.inject(this,itemView);
    }
}
