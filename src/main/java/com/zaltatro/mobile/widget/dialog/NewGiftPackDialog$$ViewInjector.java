/*
 * Assigns the gift list RecyclerView and the claim button text found under the given view to a
 * NewGiftPackDialog's fields, matching the ids of its @From annotations.
 */
package com.zaltatro.mobile.widget.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.mobile.R;

public class NewGiftPackDialog$$ViewInjector
{
    public NewGiftPackDialog$$ViewInjector(NewGiftPackDialog instance, View view)
    {
        instance.mGiftListRecyclerview = (RecyclerView) view.findViewById(R.id.gift_pack_dialog_recycler_view);
        instance.mGetGiftTv = (TextView) view.findViewById(R.id.get_gift_pack_tv);
    }
}
