/*
 * Adapter that shows a list of MyServiceData rows in three layouts chosen by each item's type: a
 * row with icon, title and a content value, a row with icon and title, and a plain line row.
 * getItemViewType returns item.type, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder fills the holder's views from the item at that position. A tap on any row is
 * passed, with its position, to the one listener set through setOnItemClickListener. The list is
 * held by reference, so the owner changes it in place and then calls the notify methods.
 */
package com.zaltatro.mobile.business.mine.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.mobile.R
import com.zaltatro.mobile.model.mine.MyServiceData

class FunctionAdapter(private val items: List<MyServiceData>): RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    /**
     * Only one listener is kept, and a later call replaces it; until one is set, taps are dropped.
     */
    private var  listener: OnItemClickListener? = null
    /**
     * These values are compared with MyServiceData.type, which getItemViewType returns unchanged.
     */
    companion object{
        const val TYPE_NUM = 0
        const val TYPE_LINE = 1
        const val TYPE_JUMP = 2
    }


    interface OnItemClickListener{
        fun onItemClick(view: View, position: Int)
    }


    fun setOnItemClickListener(listener: OnItemClickListener){
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when(viewType){
            TYPE_NUM->{
                NumViewHolder(inflater.inflate(R.layout.mushroom_mine_item_function_num,parent,false))
            }
            TYPE_JUMP->{
                JumpViewHolder(inflater.inflate(R.layout.mushroom_mine_item_function_jump,parent,false))
            }
            else->{
                LineViewHolder(inflater.inflate(R.layout.mushroom_mine_item_function_line,parent,false))
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        // A LineViewHolder matches neither branch and is left unbound, since its layout has
        // nothing to fill.
        when(holder){
            is NumViewHolder->{
                // imageUrl holds a drawable resource id as text
                holder.imageView.setImageResource(item.imageUrl.toInt());
                holder.titleView.text = item.describe;
                holder.contentView.text = item.content
            }
            is JumpViewHolder->{
                // As above, toInt throws NumberFormatException if imageUrl is not a plain integer.
                holder.imageView.setImageResource(item.imageUrl.toInt());
                holder.titleView.text = item.describe;
            }
        }
        // The listener is read at tap time, so one set after binding still gets taps; the position
        // is the one captured when the row was bound.
        holder.itemView.setOnClickListener{
            listener?.onItemClick(it,position)
        }
    }

    override fun getItemViewType(position: Int): Int {
        return items[position].type
    }

    override fun getItemCount(): Int {
        return items.size
    }


    /**
     * Holder for line rows, which only keep their root view.
     */
    class LineViewHolder(view: View): RecyclerView.ViewHolder(view){
        var rootView: View = view
    }

    class JumpViewHolder(view: View): RecyclerView.ViewHolder(view){

        var rootView:View = view
        /**
         * Views are looked up once when the holder is created and reused on every rebind.
         */
        var imageView: ImageView = view.findViewById(R.id.mushroom_mine_funcation_image_jump)
        var titleView: TextView = rootView.findViewById(R.id.mushroom_mine_funcation_title_jump)
    }

    class NumViewHolder(view: View): RecyclerView.ViewHolder(view){

        var rootView: View  = view
        var imageView: ImageView = view.findViewById(R.id.mushroom_mine_funcation_image_num)
        var titleView: TextView = rootView.findViewById(R.id.mushroom_mine_funcation_title_num)
        var contentView: TextView = rootView.findViewById(R.id.mushroom_mine_funcation_num)
    }


}
