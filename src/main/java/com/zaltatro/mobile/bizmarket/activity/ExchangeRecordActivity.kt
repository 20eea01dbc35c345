/*
 * Shows exchange records in a paged vertical list. The orders list is shared with OrderAdapter:
 * handleRecords appends each page and notifies only the inserted range, and showError clears it.
 * Pull-to-refresh and the error-view reload ask the presenter for page 1, while load-more calls
 * loadPage() with no page argument. showLoading and hideLoading swap between the list and the
 * network-error view.
 */
package com.zaltatro.mobile.bizmarket.activity

import com.alibaba.android.arouter.facade.annotation.Route
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mitador.log.simplelog.SimpleLog
import com.zaltatro.mobile.base.activity.ZDBaseActivity
import com.zaltatro.mobile.bizmarket.adapter.OrderAdapter
import com.zaltatro.mobile.bizmarket.binding.ExchangeRecordBinding
import com.zaltatro.mobile.bizmarket.model.ExchangeRecordResult
import com.zaltatro.mobile.bizmarket.model.Order
import com.zaltatro.mobile.bizmarket.presenter.ExchangeRecordPresenter
import com.zaltatro.mobile.bizmarket.view.ExchangeRecordView

/**
*@Description:兑换详情
*/
@Route(path = "/market/exchange_record")
class ExchangeRecordActivity: ZDBaseActivity(), ExchangeRecordView {

    lateinit var exchangeRecordPresenter: ExchangeRecordPresenter

    lateinit var binding: ExchangeRecordBinding

    lateinit var exchangeRecordItemAdapter: OrderAdapter//RecyclerView适配器

    /**
     * OrderAdapter is given this list instance, so changes here show up in the list after the
     * matching notify call.
     */
    val orders = mutableListOf<Order>()//订单

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding= ExchangeRecordBinding.inflate(layoutInflater)
        setContentView(binding.root)
        //presenter
        exchangeRecordPresenter=ExchangeRecordPresenter(this)
        lifecycle.addObserver(exchangeRecordPresenter)
        setupRecyclerView()
        initListeners()
    }

    private fun setupRecyclerView() {
        // The loading view is shown before the adapter exists, covering the list until the first
        // callback.
        binding.stateLayout.showLoading()
        exchangeRecordItemAdapter = OrderAdapter(orders)
        binding.rvExchangeRecordList.adapter=exchangeRecordItemAdapter
        binding.rvExchangeRecordList.layoutManager=LinearLayoutManager(this, RecyclerView.VERTICAL, false)
    }

    private fun initListeners() {
        //事件处理
        binding.titleBar.leftImage.setOnClickListener {
            finish()
        }
        binding.stateLayout.setOnReloadListener {
            binding.stateLayout.showLoading()
            // A retry shows loading and restarts from page 1.
            exchangeRecordPresenter.loadPage(1)
        }
        binding.refreshLayout.setOnRefreshListener {
            exchangeRecordPresenter.loadPage(1)
        }
        binding.refreshLayout.setOnLoadMoreListener {
            // Without an argument, the page to load is chosen by the presenter.
            exchangeRecordPresenter.loadPage()
        }

    }

    /**
     * Empties the shared list and redraws the whole adapter.
     */
    override fun showError() {
        orders.clear()
        exchangeRecordItemAdapter.notifyDataSetChanged()
    }


    override fun handleRecords(result: ExchangeRecordResult): Boolean {
        orders.addAll(result.orderList)
        // The inserted range starts at the old size. For example, 10 existing orders plus a page
        // of 10 gives a size of 20, so the range starts at 10 with a count of 10.
        exchangeRecordItemAdapter.notifyItemRangeInserted(orders.size -result.orderList.size, result.orderList.size)
        // The check is strict equality. With totalCount 20 and 20 orders, load-more is marked
        // finished with no more data and false is returned. Any other count, including one above
        // totalCount, returns true.
        return if(orders.size==result.totalCount){
            //没有更多数据了
            binding.refreshLayout.finishLoadMoreWithNoMoreData()//设置为没有更多数据
            false
        }else{
            binding.refreshLayout.finishLoadMore()
            true
        }
    }

    /**
     * Hides the list and ends both the refresh and load-more indicators. It then shows the
     * network-error view, whose reload listener retries page 1.
     */
    override fun hideLoading() {
        SimpleLog.debug("TaskCenterActivity","renderErrorView")
        binding.refreshLayout.visibility= View.GONE
        binding.refreshLayout.finishRefresh()
        binding.refreshLayout.finishLoadMore()
        binding.stateLayout.showNetworkError()
    }

    /**
     * Shows the list again, turns load-more and auto load-more back on, ends the refresh indicator
     * and hides every state view.
     */
    override fun showLoading() {
        SimpleLog.error("TaskCenterActivity","renderContentView")
        //刷新
        binding.refreshLayout.visibility = View.VISIBLE
        binding.refreshLayout.setEnableAutoLoadMore(true)
        binding.refreshLayout.setEnableLoadMore(true)
        binding.refreshLayout.finishRefresh()
        binding.stateLayout.hideAll()
    }

}
