/*
 * Holds a bottom menu row's icon and title views, and bind copies an item's icon resource and name
 * into them.
 */
package com.zaltatro.mobile.carlife.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.zaltatro.mobile.carlife.R
import com.zaltatro.mobile.carlife.model.CarCenterBottomMenuItem

class BottomMenuItemHolder(view: View?) {
    var itemView: View? = view
    var iconView: ImageView? = null
    var titleView: TextView? = null

    init {
        // Stores the holder as the view's tag, so code that has the view can get this holder back
        // with getTag.
        view?.setTag(this)
        iconView = view?.findViewById(R.id.ivItemIcon)
        titleView = view?.findViewById(R.id.tvTitle)
    }

    fun bind(item: CarCenterBottomMenuItem?) {
        // A null item gives resource id 0 and a null title.
        iconView?.setImageResource(item?.iconRes ?: 0)
        titleView?.text = item?.name
    }
}
