/*
 * Shows hot topic labels in a RecyclerView, optionally followed by one extra "more" footer row.
 * getItemCount and getItemViewType both read showMore, so the footer exists only while it is true
 * and always sits at index topics.size. onCreateViewHolder and onBindViewHolder pick the layout
 * and holder from that type. Clicks on topic rows and on the footer both go to one listener, which
 * receives the bound position.
 */
package com.zaltatro.mobile.business.community.adapter

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.mobile.R
import com.zaltatro.mobile.model.community.HotTopicData

class HotTopicAdapter(private val topics: List<HotTopicData>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var listener: OnTopicClickListener? = null

    /**
     * Changing this does not notify the adapter. The caller must refresh the list for the item
     * count and footer to update.
     */
    var showMore = false

    companion object {
        var itemType = 1
        var bottomType = 2
    }

    override fun getItemViewType(position: Int): Int {
        // For example, with 4 topics and showMore true, positions 0 to 3 are topics and position 4
        // is the footer.
        return if (showMore && position == topics.size) {
            bottomType
        } else {
            itemType
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == bottomType) {
            MoreViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.mushroom_community_hot_topic_bottom_layout, parent, false))
        } else {
            TopicViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.mushroom_community_hot_topic_layout, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is TopicViewHolder) {
            val data = topics[position]
            // A null or empty label is shown as an empty string.
            holder.textView.text = if (!TextUtils.isEmpty(data.labelName)) {
                data.labelName
            } else {
                ""
            }
            if (listener != null) {
                // The handler is attached only if a listener is set at bind time, and it keeps the
                // position captured then. The listener field itself is read when the click
                // happens.
                holder.textView.setOnClickListener { v ->
                    listener!!.onItemClick(v, position)
                }
            }
        } else {
            // Any holder that is not a TopicViewHolder is treated as the footer. This matches the
            // two types onCreateViewHolder can return.
            val moreHolder = holder as MoreViewHolder
            if (listener != null) {
                moreHolder.moreContainer.setOnClickListener { v ->
                    listener!!.onItemClick(v, position)
                }
            }
        }

    }

    /**
     * Counts one extra row for the footer when showMore is true, matching the index that
     * getItemViewType checks.
     */
    override fun getItemCount(): Int {
        return if (!showMore) {
            topics.size
        } else {
            topics.size + 1
        }
    }

    inner class TopicViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val textView: TextView = itemView.findViewById(R.id.community_hot_topic_tv)
    }

    inner class MoreViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val moreContainer: LinearLayout = itemView.findViewById(R.id.community_hot_topic_slider_more_container)
    }

    fun setOnTopicClickListener(listener: OnTopicClickListener?) {
        this.listener = listener
    }

    interface OnTopicClickListener {

        fun onItemClick(view: View, position: Int)
    }
}
