/*
 * Holds the views of one saved-address row. The constructor calls Injector.inject to fill the
 * fields from their @From ids, and the small setters change the icon, the delete icon, the title
 * and the divider.
 */
package com.zaltatro.mobile.business.mine.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mitador.injector.annotations.From;
import com.mitador.injector.api.Injector;
import com.zaltatro.mobile.R;

public class CommonAddressVH extends RecyclerView.ViewHolder{

    @From(R.id.item_common_address_icon)
    public ImageView icon;

    @From(R.id.item_common_address_title)
    public TextView title;

    @From(R.id.item_common_address_des)
    public TextView addressDes;

    @From(R.id.item_common_address_delete)
    public ImageView delete;

    @From(R.id.view_line)
    public View line;

    /**
     * inject must run here, before any setter, because every setter dereferences one of the
     * annotated fields.
     */
    public CommonAddressVH(View itemView) {
        super(itemView);
        Injector.inject(this,itemView);
    }

    public void setIconResource(int resId){
        icon.setImageResource(resId);
    }

    public void setDeleteIconResource(int resId){
        delete.setImageResource(resId);
    }

    public void setTitle(String title){
        this.title.setText(title);
    }

    public void setLineVisible(boolean visible){
        // A hidden line uses GONE, so it takes up no space in the row.
        this.line.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
