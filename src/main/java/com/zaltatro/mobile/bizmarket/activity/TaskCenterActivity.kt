/*
 * Shows the task center: a vertical task list with pull-to-refresh, a rules link and a button that
 * opens the market screen. TaskCenterPresenter is registered as a lifecycle observer, loads the
 * tasks and answers through the TaskView methods. Data is reloaded on every onResume, on reload
 * and refresh, and whenever a SignEvent arrives on the EventBus; the activity stays registered
 * from onCreate until onDestroy. Tapping a task opens its link when it is pending, or submits it
 * when its reward is unclaimed.
 */
package com.zaltatro.mobile.bizmarket.activity

import com.alibaba.android.arouter.facade.annotation.Route
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.launcher.ARouter
import com.mitador.log.simplelog.SimpleLog
import com.jalnedor.utilslib.CommonUtils
import com.zaltatro.mobile.analytics.EventTracker
import com.zaltatro.mobile.api.UrlConfig
import com.zaltatro.mobile.base.activity.ZDBaseActivity
import com.zaltatro.mobile.bizmarket.R
import com.zaltatro.mobile.bizmarket.adapter.TaskAdapter
import com.zaltatro.mobile.bizmarket.binding.TaskCenterBinding
import com.zaltatro.mobile.bizmarket.model.TaskModel
import com.zaltatro.mobile.bizmarket.presenter.TaskCenterPresenter
import com.zaltatro.mobile.bizmarket.view.TaskView
import com.zaltatro.mobile.model.event.SignEvent
import com.zaltatro.mobile.scheme.SchemeLauncher
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 任务中心
 */
@Route(path = "/market/taskcenter")
class TaskCenterActivity : ZDBaseActivity(), TaskView {

    lateinit var taskCenterPresenter: TaskCenterPresenter
    lateinit var binding: TaskCenterBinding
    lateinit var taskCenterAdapter: TaskAdapter

    // 任务列表
    val taskList = mutableListOf<TaskModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered here and unregistered in onDestroy, so SignEvents reach the activity for its
        // whole lifetime, including while paused.
        EventBus.getDefault().register(this)
        binding = TaskCenterBinding.inflate(layoutInflater)
        setContentView(binding.root)

        taskCenterPresenter = TaskCenterPresenter(this)
        lifecycle.addObserver(taskCenterPresenter)

        initViews()
        bindListeners()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume, so task statuses refresh after returning from a task link or
        // the market screen.
        taskCenterPresenter.loadData()

    }

    /**
     * Delivered on the main thread, so the reload it triggers starts there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateMotorcade(signEvent: SignEvent) {
        taskCenterPresenter.loadData()
    }

    private fun initViews() {
        // 导航栏
        binding.titleBar.rightTextView.visibility = View.VISIBLE
        binding.titleBar.rightTextView.setText(R.string.bizmarket_cold_coin_rule)
        binding.titleBar.rightTextView.setTextColor(ContextCompat.getColor(this, R.color.bizmarket_color_333333))

        // 数据状态布局
        binding.stateLayout.showLoading()

        // 下拉刷新组件
        binding.refreshLayout.setEnableAutoLoadMore(false)
        binding.refreshLayout.setEnableLoadMore(false)

        // 任务组件
        taskCenterAdapter = TaskAdapter(taskList)
        binding.rvTaskList.adapter = taskCenterAdapter
        binding.rvTaskList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
    }

    private fun bindListeners() {
        binding.titleBar.leftImage.setOnClickListener {
            finish()
        }

        // 导航栏 - 规则
        binding.titleBar.rightTextView.setOnClickListener {
            if (CommonUtils.isRapidClick()) {
                return@setOnClickListener
            }
            // Builds the rules URL by appending a fixed path to the reward base URL.
            SchemeLauncher.launch(context, UrlConfig.getRewardUrl() + "app/mall/about")
        }

        // 数据状态布局
        binding.stateLayout.setOnReloadListener {
            binding.stateLayout.showLoading()
            taskCenterPresenter.loadData()
        }

        // 下拉刷新组件
        binding.refreshLayout.setOnRefreshListener {
            taskCenterPresenter.loadData()
        }

        // 前往商城
        binding.bizmarketGotoColdCoinShop.setOnClickListener {
            if (CommonUtils.isRapidClick()) {
                return@setOnClickListener
            }
            EventTracker.track("80005015")
            // Routes to the path declared on ShopActivity.
            ARouter.getInstance().build("/market/center").navigation()
        }

        // 任务 - 点击
        taskCenterAdapter.setListener(object : TaskAdapter.TaskClickListener {
            override fun onItemClick(view: View?, position: Int) {
                val taskModel = taskList[position]
                // Only status 0 (pending) and status 2 (unclaimed reward) react to a tap; any
                // other status, including 1, does nothing.
                when (taskModel.taskStatus) {
                    // 待完成
                    0 -> {
                        SchemeLauncher.launch(context, taskModel.appTaskLink)
                    }
                    // 未领奖
                    2 -> {
                        // The position is passed along so that showTaskCount can later update that
                        // exact row.
                        taskCenterPresenter.submitTask(taskModel, position)
                    }
                }
            }
        })
    }

    /**
     * 加载任务列表
     */
    override fun showTasks(data: List<TaskModel>) {
        // Replaces the whole list on each load.
        taskList.clear()
        taskList.addAll(data)
        taskCenterAdapter.notifyDataSetChanged()
    }

    /**
     * 某个任务领奖之后更新任务列表
     */
    override fun showTaskCount(position: Int) {
        // Marks the row as status 1, which the click handler ignores. For example, a tap on row 3
        // with status 2 calls submitTask(model, 3), and then showTaskCount(3) sets it to 1.
        taskList[position].taskStatus = 1
        taskCenterAdapter.notifyItemChanged(position)
    }

    /**
     * 展示错误视图
     */
    override fun hideLoading() {
        SimpleLog.debug("TaskCenterActivity", "renderErrorView")
        binding.refreshLayout.visibility = View.GONE
        binding.refreshLayout.finishRefresh()
        binding.stateLayout.showNetworkError()
    }

    /**
     * 展示内容视图
     */
    override fun showLoading() {
        SimpleLog.error("TaskCenterActivity", "renderContentView")
        // Turns auto load-more back on, although initViews starts it off and load-more itself
        // stays disabled.
        binding.refreshLayout.setEnableAutoLoadMore(true)
        binding.refreshLayout.visibility = View.VISIBLE
        // Ends any running pull-to-refresh animation and hides all state-layout overlays, so the
        // list shows.
        binding.refreshLayout.finishRefresh()
        binding.stateLayout.hideAll()
    }
}
