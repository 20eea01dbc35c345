/*
 * Presenter view contract that shows a task count and a list of TaskModel items.
 */
package com.zaltatro.mobile.bizmarket.view

import com.zaltatro.mobile.base.presenter.PresenterView
import com.zaltatro.mobile.bizmarket.model.TaskModel

interface TaskView: PresenterView {
    fun showTaskCount(count: Int)
    fun showTasks(list: List<TaskModel>)
}
