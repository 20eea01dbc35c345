/*
 * Shows the market screen, with a horizontal strip of topic categories above a two-column grid of
 * items, plus pull-to-refresh and a state layout for loading, empty and error views. ShopPresenter
 * is registered as a lifecycle observer, loads data and answers through the TopicSpuView methods.
 * A topic tap moves the selection flag and asks the presenter for that topic's items. ARouter
 * injection sets goRecord from the intent in onCreate and onNewIntent, and openRecordIfRequested
 * then routes once to the exchange record page and clears the flag.
 */
package com.zaltatro.mobile.bizmarket.activity

import com.alibaba.android.arouter.facade.annotation.Route
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.launcher.ARouter
import com.mitador.log.simplelog.SimpleLog
import com.jalnedor.utilslib.CommonUtils
import com.zaltatro.mobile.analytics.EventTracker
import com.zaltatro.mobile.base.activity.ZDBaseActivity
import com.zaltatro.mobile.bizmarket.R
import com.zaltatro.mobile.bizmarket.adapter.SpuAdapter
import com.zaltatro.mobile.bizmarket.adapter.TopicAdapter
import com.zaltatro.mobile.bizmarket.binding.ShopBinding
import com.zaltatro.mobile.bizmarket.model.SpuData
import com.zaltatro.mobile.bizmarket.model.TopicData
import com.zaltatro.mobile.bizmarket.presenter.ShopPresenter
import com.zaltatro.mobile.bizmarket.view.TopicSpuView

/**
 * 商城
 */
@Route(path = "/market/center")
class ShopActivity : ZDBaseActivity(), TopicSpuView {
    /**
     * Exposed as a plain field so the injector can assign it; it stays false unless the intent
     * carries "goRecord" as true.
     */
    @JvmField
    var goRecord = false
    lateinit var shopPresenter: ShopPresenter
    lateinit var binding: ShopBinding

    // 活动商品分类
    lateinit var topicItemAdapter: TopicAdapter

    // 活动商品
    lateinit var commodityItemAdapter: SpuAdapter
    /**
     * These lists are handed to the adapters by reference, so the view callbacks mutate them in
     * place and then notify the adapter.
     */
    val topicList = mutableListOf<TopicData.TopincInfo>()
    val spuList = mutableListOf<SpuData.SpuInfo>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must run before openRecordIfRequested below, which reads the goRecord value it
        // sets.
        ARouter.getInstance().inject(this)
        binding = ShopBinding.inflate(layoutInflater)
        setContentView(binding.root)

        shopPresenter = ShopPresenter(this)
        // Lets the presenter receive this activity's lifecycle events.
        lifecycle.addObserver(shopPresenter)

        initViews()
        bindListeners()
        openRecordIfRequested()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // setIntent comes first because the injector reads target.intent. Without it the new
        // extras would be ignored. If the new intent lacks "goRecord", the previous value is kept,
        // which is false once the record page has been opened.
        setIntent(intent)
        ARouter.getInstance().inject(this)
        openRecordIfRequested()
    }

    private fun openRecordIfRequested() {
        if (goRecord) {
            // Both the flag and the extra are cleared, so injecting again from this same intent
            // reads false and the record page opens only once per request.
            goRecord = false
            intent?.removeExtra("goRecord")
            ARouter.getInstance().build("/market/exchange_record").navigation()
        }
    }

    private fun initViews() {
        // 导航栏
        binding.titleBar.rightTextView.visibility = View.VISIBLE
        binding.titleBar.rightTextView.setText(R.string.bizmarket_record)

        // 数据状态布局
        binding.stateLayout.showLoading()

        // 下拉刷新组件
        binding.refreshLayout.setEnableAutoLoadMore(false)
        binding.refreshLayout.setEnableLoadMore(false)

        // 活动分类/频道组件
        topicItemAdapter = TopicAdapter(topicList)
        binding.rvCommodityTypes.adapter = topicItemAdapter
        binding.rvCommodityTypes.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)

        // 活动商品组件
        commodityItemAdapter = SpuAdapter(spuList)
        binding.mushroomWashCarRecycler.adapter = commodityItemAdapter
        // Two items per row, scrolling vertically.
        binding.mushroomWashCarRecycler.layoutManager = GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false)
    }

    private fun bindListeners() {
        // 导航栏
        binding.titleBar.leftImage.setOnClickListener {
            finish()
        }

        // 导航栏 - 兑换记录
        binding.titleBar.rightTextView.setOnClickListener {
            // Ignores taps that come too soon after the previous one.
            if (CommonUtils.isRapidClick()) {
                return@setOnClickListener
            }
            EventTracker.trackPairs("80005016", "type", "1")
            ARouter.getInstance().build("/market/exchange_record").navigation()
        }

        // 数据状态布局
        binding.stateLayout.setOnReloadListener {
            // The reload restarts from the topic list, not just the current topic's items.
            binding.stateLayout.showLoading()
            shopPresenter.loadTopics()
        }

        // 下拉刷新组件
        binding.refreshLayout.setOnRefreshListener {
            shopPresenter.loadTopics()
        }

        // 分类/频道-点击
        topicItemAdapter.setListener(object : TopicAdapter.TopicClickListener {
            override fun onItemClick(view: View, position: Int) {
                if (CommonUtils.isRapidClick()) {
                    return
                }
                // Finds the first topic flagged isSelect, or leaves -1 if none is flagged.
                var currentChannelPosition = -1
                for ((pos, info) in topicList.withIndex()) {
                    if (info.isSelect) {
                        currentChannelPosition = pos
                        break
                    }
                }
                // 没有选中的分类时不处理
                if (currentChannelPosition < 0 || currentChannelPosition == position) {
                    return
                }
                topicList[currentChannelPosition].isSelect = false
                topicList[position].isSelect = true
                topicItemAdapter.notifyItemChanged(currentChannelPosition)
                topicItemAdapter.notifyItemChanged(position)
                // Passes both the topic id and its position to the presenter.
                shopPresenter.loadSpuList(topicList[position].id, position)
            }
        })
    }

    /**
     * 展示分类列表
     */
    override fun showTopics(data: List<TopicData.TopincInfo>) {
        // Replaces the whole topic list rather than merging with the old one.
        topicList.clear()
        topicList.addAll(data)
        topicItemAdapter.notifyDataSetChanged()
        // 只有一个分类时，隐藏组件
        if (topicList.size == 1) {
            binding.rvCommodityTypes.visibility = View.GONE
        }
    }

    /**
     * 没有数据时，清除掉之前数据
     */
    override fun showEmpty() {
        // Empties spuList so that the next showSpus starts from an empty list.
        spuList.clear()
        binding.stateLayout.showLoading()
        binding.refreshLayout.visibility = View.GONE
    }

    /**
     * 展示指定分类的商品列表
     */
    override fun showSpus(data: List<SpuData.SpuInfo>) {
        // Appends to the existing items; for example, showEmpty followed by showSpus with 4 items
        // leaves 4 items.
        spuList.addAll(data)
        commodityItemAdapter.notifyDataSetChanged()
        // 数据为空时显示占位图
        if (spuList.isEmpty()) {
            binding.refreshLayout.visibility = View.GONE
            binding.stateLayout.showEmptyView()
        }
    }

    /**
     * 展示错误视图
     */
    override fun hideLoading() {
        SimpleLog.debug("TaskCenterActivity", "renderErrorView")
        binding.refreshLayout.visibility = View.GONE
        // Ends any running pull-to-refresh animation before switching to the error state.
        binding.refreshLayout.finishRefresh()
        binding.stateLayout.showNetworkError()
    }

    /**
     * 展示内容视图
     */
    override fun showLoading() {
        SimpleLog.error("TaskCenterActivity", "renderContentView")
        // Makes the list visible again, ends the refresh animation and hides all state-layout
        // overlays.
        binding.refreshLayout.visibility = View.VISIBLE
        binding.refreshLayout.finishRefresh()
        binding.stateLayout.hideAll()
    }
}
