/*
 * Row holder that keeps one image view and one text view of a RecyclerView item as public fields.
 */
package com.zaltatro.mobile.business.carbutler.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mitador.injector.annotations.From;
import com.mitador.injector.api.Injector;
import com.zaltatro.mobile.R;

public class EnvironmentalProtectMetalVH extends RecyclerView.ViewHolder {

    @From(R.id.mushroom_environmental_protect_metal_image)
    public ImageView mEnvironmentalProtectMetalImage;
    @From(R.id.mushroom_environmental_protect_metal_tv)
    public TextView mEnvironmentalProtectMetalTv;
    public EnvironmentalProtectMetalVH(View itemView) {
        super(itemView);
        // Injection runs after super so that itemView is already stored; the two fields are null
        // until it returns, and a layout without these ids leaves them null.
        Injector.inject(this,itemView);
    }
}
