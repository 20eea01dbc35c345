/*
 * Shows a task list where rows with type 0 are section headers and every other type is a task row.
 * getItemViewType passes the model's type through, and onCreateViewHolder inflates a head or body
 * binding from it. Each task row chooses a rounded background from whether its neighbours are
 * headers, sets its status label, and reports taps on the status button to an optional listener.
 */
package com.zaltatro.mobile.bizmarket.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.mobile.bizmarket.R
import com.zaltatro.mobile.bizmarket.binding.TaskBodyBinding
import com.zaltatro.mobile.bizmarket.binding.TaskHeadBinding
import com.zaltatro.mobile.bizmarket.model.TaskModel

class TaskAdapter(private val taskList: List<TaskModel>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var listener: TaskClickListener? = null

    class TaskHeadViewHolder(var binding: TaskHeadBinding) : RecyclerView.ViewHolder(binding.root) {

    }

    class TaskViewHolder(var binding: TaskBodyBinding) : RecyclerView.ViewHolder(binding.root) {

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == VIEW_TYPE_TITLE) {
            val binding = TaskHeadBinding.inflate(inflater, parent, false)
            TaskHeadViewHolder(binding)
        } else {
            val binding = TaskBodyBinding.inflate(inflater, parent, false)
            TaskViewHolder(binding)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The row's model is held in the variable named `if`, which Kotlin allows because of the
        // backticks.
        val `if`: TaskModel
        `if` = taskList[position]
        if (holder is TaskHeadViewHolder) {
            holder.binding.headText.text = `if`.taskMainTitle
        } else if (holder is TaskViewHolder) {
            holder.binding.taskName.text = `if`.taskMainTitle
            holder.binding.goldCoinNum.text =
                "${`if`.totalRewardAmount}${`if`.rewardName}"
            // A task row reads the row before it, so the code expects a header, or some other row,
            // ahead of every task row.
            val preI = taskList[position - 1]
            // Neighbour rule, with header meaning type 0. The last row gets single if the row
            // before is a header, otherwise tail. For a middle row, two non-headers give body, two
            // headers give single, a header after gives tail, and a header before gives head.
            // Example list: header, A, B, C, header, D. A gets head, B gets body, C gets tail and
            // D gets single.
            if (position == taskList.size - 1) {
                if (preI.type == 0) {
                    holder.binding.root.setBackgroundResource(R.drawable.bizmarket_task_single)
                } else {
                    holder.binding.root.setBackgroundResource(R.drawable.bizmarket_task_tail)
                }
            } else {
                val nextI = taskList[position + 1]
                if (nextI.type != 0 && preI!!.type != 0) {
                    holder.binding.root.setBackgroundResource(R.drawable.bizmarket_task_body)
                    // Only the body case clears padding. Other cases keep whatever padding the
                    // view already had.
                    holder.binding.root.setPadding(0, 0, 0, 0)
                } else {
                    if (nextI.type == 0 && preI!!.type == 0) {
                        holder.binding.root.setBackgroundResource(R.drawable.bizmarket_task_single)
                    } else {
                        if (nextI.type == 0) {
                            holder.binding.root.setBackgroundResource(R.drawable.bizmarket_task_tail)
                        } else {
                            if (preI.type == 0) {
                                holder.binding.root.setBackgroundResource(R.drawable.bizmarket_task_head)
                            }
                        }
                    }
                }
            }
            // Status 0 means to do, 1 means done and 2 means the reward can be claimed. Any other
            // value leaves the text and background from the view's earlier bind.
            when (`if`.taskStatus) {
                0 -> {
                    holder.binding.taskStatus.text = "去完成"
                    holder.binding.taskStatus.setBackgroundResource(R.drawable.bizmarket_task_go)
                }

                1 -> {
                    holder.binding.taskStatus.text = "已完成"
                    holder.binding.taskStatus.setBackgroundResource(R.drawable.bizmarket_task_receiveed)
                }

                2 -> {
                    holder.binding.taskStatus.text = "领取"
                    holder.binding.taskStatus.setBackgroundResource(R.drawable.bizmarket_task_receive)
                }
            }
            // The lambda captures the bind-time position and checks listener on each tap, so a
            // listener set after binding still gets the tap.
            holder.binding.taskStatus.setOnClickListener { view: View? ->
                if (listener != null) {
                    listener!!.onItemClick(holder.binding.taskStatus, position)
                }
            }
        }
    }

    /**
     * The model's type becomes the view type directly. Only 0 is tested, so any non-zero value
     * makes a task row.
     */
    override fun getItemViewType(position: Int): Int {
        return taskList[position].type
    }

    override fun getItemCount() = taskList.size
    fun setListener(listener: TaskClickListener?) {
        this.listener = listener
    }

    interface TaskClickListener {
        fun onItemClick(view: View?, position: Int)
    }

    /**
     * Only VIEW_TYPE_TITLE is compared against. Task rows come from any type other than 0.
     */
    companion object TaskCompanion {
        const val VIEW_TYPE_TITLE = 0
        const val VIEW_TYPE_CONTENT = 1
    }
}
