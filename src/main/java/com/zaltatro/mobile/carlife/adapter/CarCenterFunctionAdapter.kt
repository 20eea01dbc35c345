/*
 * Shows square icon cells from a list of drawable resource ids and reports taps, by position, to
 * an optional listener. The cell size is recomputed from the screen width on every bind.
 */
package com.zaltatro.mobile.carlife.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.mitador.utils.ScreenUtils
import com.zaltatro.mobile.carlife.R

class CarCenterFunctionAdapter(private val icons: List<Int>?) :
    RecyclerView.Adapter<CarCenterFunctionAdapter.FunctionViewHolder>() {

    var listener: OnFunctionClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FunctionViewHolder {
        LayoutInflater.from(parent.context)
            .inflate(R.layout.item_car_life_center_function, parent, false).also {
                return FunctionViewHolder(it)
            }
    }

    override fun onBindViewHolder(holder: FunctionViewHolder, position: Int) {
        // Four cells fill the screen width minus 20dp. For example, a 1080px-wide screen at 3x
        // density gives (1080 − 60) / 4 = 255px per cell.
        holder.itemView.layoutParams.width = (ScreenUtils.getScreenWidth(holder.itemView.context) - ScreenUtils.dpToPx(
            holder.itemView.context,
            20f
        )) / 4
        // Height uses the same formula as width, so every cell is square.
        holder.itemView.layoutParams.height = (ScreenUtils.getScreenWidth(holder.itemView.context) - ScreenUtils.dpToPx(
            holder.itemView.context,
            20f
        )) / 4
        holder.itemView.findViewById<ImageView>(R.id.ivFunctionIcon).also {
            it.setImageDrawable(holder.itemView.resources.getDrawable(icons!![position]))
        }

        // The position is captured at bind time. With no listener set, taps are ignored.
        holder.itemView.setOnClickListener {
            listener?.onItemClick(position)
        }
    }

    override fun getItemCount(): Int {
        // A null list reports zero items, so onBindViewHolder only runs when icons is non-null.
        return icons?.size ?: 0
    }

    class FunctionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    public interface OnFunctionClickListener {
        fun onItemClick(position: Int)
    }
}
