/*
 * Holder for a RecyclerView row with an image, a text and a separate line view, all public so an
 * adapter can set them per position.
 */
package com.zaltatro.mobile.business.carbutler.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mitador.injector.annotations.From;
import com.mitador.injector.api.Injector;
import com.zaltatro.mobile.R;

public class MyPraiseVH extends RecyclerView.ViewHolder {
    @From(R.id.mushroom_my_praise_image)
    public ImageView myPraiseImage;
    @From(R.id.mushroom_my_praise_tv)
    public TextView myPraiseTv;
    @From(R.id.mushroom_my_praise_line)
    public View myPraiseLine;
    public MyPraiseVH(View itemView) {
        super(itemView);
        // Fills all three @From fields from itemView; until then they are null.
        Injector.inject(this,itemView);
    }
}
