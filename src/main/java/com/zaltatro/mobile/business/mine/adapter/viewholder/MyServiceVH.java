/*
 * Holds one service entry's views: an image, a label and a red tag. The constructor fills them
 * from their @From ids through Injector.inject, and the fields are public, with no binding logic
 * in this class.
 */
package com.zaltatro.mobile.business.mine.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mitador.injector.annotations.From;
import com.mitador.injector.api.Injector;
import com.zaltatro.mobile.R;

public class MyServiceVH extends RecyclerView.ViewHolder{

    @From(R.id.mushroom_service_item_image)
    public ImageView mServiceImage;

    @From(R.id.mushroom_service_item_tv)
    public TextView mServiceText;

    @From(R.id.red_tag)
    public View mRedTag;


    public MyServiceVH(View itemView) {
        super(itemView);
        Injector.inject(this,itemView);
    }

}
