/*
 * Shows a two-row list of fence types, each row with a title, an icon, a background and
 * HTML-formatted content text, and opens ElectronicFenceMapFragment when a row is tapped. onCreate
 * fills four parallel arrays indexed by row position. The base class then builds the list by
 * calling createAdapter, whose binder reads those arrays and stores the position in the row's tag.
 * The click listener reads that tag back to choose the argument for the map fragment, which is
 * added over R.id.flContent on the back stack. onViewCreated adds spacing so that only the first
 * row gets a top margin.
 */
package com.zaltatro.mobile.carlife.fragment

import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.mobile.carlife.R

/**
 * 添加电子围栏
 */
class AddFenceFragment : BaseRecyclerFragment() {

    /**
     * The four arrays are parallel: index i of each belongs to row i. getItemCount uses
     * titles.size, so all four must keep the same length or binding goes out of bounds.
     */
    lateinit var titles: Array<String>
    lateinit var contents: Array<String>
    lateinit var drawables: Array<Drawable>
    lateinit var bgs: Array<Drawable>

    companion object {
        @JvmStatic
        fun getInstance(): AddFenceFragment {
            return AddFenceFragment()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        titles = arrayOf(getString(R.string.fence_drive_out), getString(R.string.fence_drive_in))
        contents = arrayOf(getString(R.string.fence_content_out), getString(R.string.fence_content_in))
        drawables = arrayOf(resources.getDrawable(R.drawable.fence_exit), resources.getDrawable(R.drawable.fence_entrance))
        bgs = arrayOf(resources.getDrawable(R.drawable.fence_drive_out), resources.getDrawable(R.drawable.fence_drive_in))
    }

    override fun getTitle(): String? {
        return getString(R.string.add_fence)
    }

    override fun createAdapter(): RecyclerView.Adapter<RecyclerView.ViewHolder> {
        return object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(container: ViewGroup, type: Int): RecyclerView.ViewHolder {
                val itemView: View = LayoutInflater.from(container.context).inflate(R.layout.item_add_fence, container, false)

                itemView.setOnClickListener {
                    // The tag was set to the adapter position in onBindViewHolder. Row 0 passes 0
                    // to newInstance and every other row passes 1.
                    val type = it.tag as Int
                    val fragment = ElectronicFenceMapFragment.Factory.newInstance(if (type == 0) 0 else 1, null)
                    // The fragment is added rather than replacing this one, so this list stays
                    // underneath. The back stack entry is named after the fragment's class, and
                    // popping it plays the same slide animations.
                    fragmentManager?.beginTransaction()
                            ?.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_right_out,
                                    R.anim.slide_right_in, R.anim.slide_right_out)
                            ?.add(R.id.flContent, fragment)
                            ?.addToBackStack(fragment.javaClass.name)
                            ?.commit()
                }
                return AddFenceViewHolder(itemView)
            }

            override fun getItemCount(): Int = titles.size

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                val viewHolder = holder as AddFenceViewHolder
                viewHolder.itemView.tag = position
                viewHolder.titleView.text = titles[position]
                val drawable = drawables[position]
                // setCompoundDrawables draws using the drawable's existing bounds, so they are set
                // to its intrinsic size first; without this the icon would have zero size.
                drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
                viewHolder.titleView.setCompoundDrawables(drawable, null, null, null);
                viewHolder.titleView.background = bgs[position]
                viewHolder.contentView.text = Html.fromHtml(contents[position])
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        recyclerView?.visibility = View.VISIBLE

        recyclerView?.addItemDecoration(object : RecyclerView.ItemDecoration() {
            // 当前view, child view在屏幕上显示的, 垂直位置 == 0 ? true, false;
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                // The first row, at layout position 0, gets item_top_margin above it, and every
                // row gets item_margin below it.
                if ((view.layoutParams as RecyclerView.LayoutParams).viewLayoutPosition == 0) {
                    // top 距离.
                    outRect.top = resources.getDimensionPixelOffset(R.dimen.item_top_margin)
                } else {
                    outRect.top = 0
                }
                outRect.bottom = resources.getDimensionPixelOffset(R.dimen.item_margin)
            }
        })
    }

    class AddFenceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var titleView: TextView = itemView.findViewById<View>(R.id.tv_title_item_add_fence) as TextView
        var contentView: TextView = itemView.findViewById<View>(R.id.tv_content_item_add_fence) as TextView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
