/*
 * Shows selectable topic names, where each row's indicator view is visible only when its
 * TopincInfo has isSelect true. Taps go to an optional TopicClickListener with the row view and
 * position. Changing the selection is left to the listener, which must update the models and
 * refresh the adapter.
 */
package com.zaltatro.mobile.bizmarket.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.mobile.bizmarket.binding.TopicItemBinding
import com.zaltatro.mobile.bizmarket.model.TopicData

class TopicAdapter(private val topics: List<TopicData.TopincInfo>) :
    RecyclerView.Adapter<TopicAdapter.TopicViewHolder>() {
    private var listener: TopicClickListener? = null

    class TopicViewHolder(var binding: TopicItemBinding) : RecyclerView.ViewHolder(binding.root) {

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TopicViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = TopicItemBinding.inflate(inflater, parent, false)
        return TopicViewHolder(binding)
    }

    override fun onBindViewHolder(holder: TopicViewHolder, position: Int) {
        val data = topics[position]
        holder.binding.topicName.text = data.topicName
        // Both branches set visibility, so a recycled row never keeps an old selection mark.
        if (data.isSelect) {
            holder.binding.topicSelectView.visibility = View.VISIBLE
        } else {
            holder.binding.topicSelectView.visibility = View.GONE
        }
        // The safe call makes a tap do nothing when no listener is set. The position is the one
        // captured at bind time.
        holder.binding.root.setOnClickListener { v: View? ->
            listener?.onItemClick(
                holder.itemView,
                position
            )
        }
    }

    override fun getItemCount() = topics.size
    fun setListener(listener: TopicClickListener?) {
        this.listener = listener
    }

    interface TopicClickListener {
        fun onItemClick(view: View, position: Int)
    }
}
