/*
 * Feeds an AdapterView from a mutable, nullable list of bottom-menu items, binding each row
 * through a BottomMenuItemHolder. A null list counts as empty until addItem creates one.
 */
package com.zaltatro.mobile.carlife.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import com.zaltatro.mobile.carlife.R
import com.zaltatro.mobile.carlife.holder.BottomMenuItemHolder
import com.zaltatro.mobile.carlife.model.CarCenterBottomMenuItem
import java.util.ArrayList

class CarCenterBottomMenuAdapter(var items: MutableList<CarCenterBottomMenuItem>?) :
    BaseAdapter() {

    fun addItem(item: CarCenterBottomMenuItem) {
        if (items == null) {
            items = ArrayList()
        }
        items?.add(item)
        // Redraws the whole list after every single addition.
        notifyDataSetChanged()
    }

    fun getItemAt(position: Int): CarCenterBottomMenuItem? {
        // Returns null only when the list is null; an out-of-range position throws from the list
        // itself.
        return items?.get(position)
    }

    override fun getItem(position: Int): Any? {
        return getItemAt(position)
    }

    override fun getItemId(position: Int): Long {
        // Ids equal positions, so they shift whenever items are inserted.
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val holder: BottomMenuItemHolder
        if (convertView == null) {
            val view = LayoutInflater.from(parent?.context).inflate(
                R.layout.item_car_life_bottom_sheet, null
            )
            holder = BottomMenuItemHolder(view)
        } else {
            // The reuse path expects each recycled row's tag to hold its holder.
            holder = convertView.tag as BottomMenuItemHolder
        }

        holder.bind(getItemAt(position))
        return holder.itemView!!
    }

    override fun getCount(): Int {
        return items?.size ?: 0
    }

}
