/*
 * Shows VajraPosition entries as rows of image and name, all of one view type. Each bind sets the
 * name text, loads the image from filePath through GlideHelper, and sends item clicks to the
 * listener set by setOnVajraClickListener, passing the bound position.
 */
package com.zaltatro.mobile.business.community.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.request.RequestOptions
import com.jalnedor.base.glide.GlideHelper
import com.zaltatro.mobile.R
import com.zaltatro.mobile.model.community.VajraPosition

class VajraAdapter(private val positions: List<VajraPosition>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var listener: VajraClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return VajraViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.mushroom_community_vajra_posiotion, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is VajraViewHolder) {
            val data = positions[position]
            holder.name.text = data.name
            // dontAnimate makes Glide place the loaded image without a transition, so rebinding a
            // recycled row plays no fade.
            val requestOptions = RequestOptions().dontAnimate()
            GlideHelper.with(holder.itemView.context)
                .load(data.filePath)
                .apply(requestOptions)
                .into(holder.image)
            // The click handler is attached only if a listener exists when the row is bound. A
            // listener set later reaches a row only after it is bound again.
            if (listener != null) {
                holder.itemView.setOnClickListener { v ->
                    listener!!.onItemClick(v, position)
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return positions.size
    }

    inner class VajraViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val image: ImageView = itemView.findViewById(R.id.iv_vajra_posiontion)
        val name: TextView = itemView.findViewById(R.id.tv_vajra_posiontion)
    }


    fun setOnVajraClickListener(listener: VajraClickListener?) {
        this.listener = listener
    }

    interface VajraClickListener {

        fun onItemClick(view: View, position: Int)
    }
}
