/*
 * Supplies a title bar and a vertical RecyclerView for subclasses: onCreateView inflates a shared
 * layout, and bindViews wires both views, asking the subclass for its title, layout manager and
 * adapter. Because createAdapter runs inside onCreateView, any state the adapter needs must be
 * ready by onCreate.
 */
package com.zaltatro.mobile.carlife.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mitador.ui.views.TitleBar
import com.zaltatro.mobile.carlife.R

abstract class BaseRecyclerFragment : Fragment() {

    protected var titleBar: TitleBar? = null
    protected var recyclerView: RecyclerView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_recyclerview, container, false)
        bindViews(view)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    open fun getTitle(): String? {
        return null
    }

    abstract fun createAdapter(): RecyclerView.Adapter<RecyclerView.ViewHolder>

    open fun createLayoutManager(): RecyclerView.LayoutManager {
        return LinearLayoutManager(context, RecyclerView.VERTICAL, false)
    }

    /**
     * The lookups are null-safe, so a layout that lacks either id leaves that field null and skips
     * its setup. The back arrow hands off to the activity's back handling.
     */
    private fun bindViews(view: View?) {
        titleBar = view?.findViewById(R.id.titleBar)
        recyclerView = view?.findViewById(R.id.rv_fragment_recyclerview)
        titleBar?.setTitle(getTitle())
        titleBar?.leftImage?.setOnClickListener { activity?.onBackPressed() }
        recyclerView?.layoutManager = createLayoutManager()
        recyclerView?.adapter = createAdapter()
    }
}
