/*
 * Loads the task center's task list and submits single tasks. Once the lifecycle owner is created,
 * loadData requests the list, and buildTaskList flattens the successful result into one list that
 * goes to the view: a header entry per template, followed by that template's tasks. submitTask
 * works through a TaskService looked up via ARouter and, on success, passes the caller's count to
 * the view.
 */
package com.zaltatro.mobile.bizmarket.presenter

import androidx.lifecycle.LifecycleOwner
import com.alibaba.android.arouter.launcher.ARouter
import com.mitador.log.simplelog.SimpleLog
import com.mitador.network.RequestOptions2
import com.common.toast.ToastUtils
import com.zaltatro.mobile.api.CommonParams
import com.zaltatro.mobile.api.ResultSubscriber
import com.zaltatro.mobile.base.presenter.BasePresenter
import com.zaltatro.mobile.bizmarket.model.TaskData
import com.zaltatro.mobile.bizmarket.model.TaskModel
import com.zaltatro.mobile.bizmarket.model.TaskResult
import com.zaltatro.mobile.bizmarket.api.ApiServiceFactory
import com.zaltatro.mobile.bizmarket.view.TaskView
import com.zaltatro.mobile.commonservice.TaskService
import com.zaltatro.mobile.model.BaseData2
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class TaskCenterPresenter(view: TaskView) : BasePresenter<TaskView>(view){

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        SimpleLog.debug("AuthenticationActivity","AuthenticationPresenter--onCreate")
        // Fetching starts automatically on create, so the view must be ready for loading and list
        // callbacks from this point.
        loadData()
    }

    fun loadData(){
        SimpleLog.error("CommodityDetailsPresenter", "loadData")

        var params=CommonParams.ParamsBuilder(getContext()).build()
        val call = ApiServiceFactory.getApiService()
                .getTaskList(params)
        // The request runs on the io scheduler and its results arrive on the main thread, so view
        // is only touched from the UI thread. addSubscription registers the request with the
        // presenter.
        addSubscription(call.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ResultSubscriber<TaskData>(RequestOptions2.create(this)) {
                    override fun onSuccess(t: TaskData?) {
                        super.onSuccess(t)

                        // A response with a result builds the list. A response without one is
                        // routed through onFailure with its errno and errmsg. A null response does
                        // nothing here.
                        if (t?.result != null) {
                            buildTaskList(t.result)
                        } else if (t != null) {
                            onFailure(t.errno, t.errmsg)
                            view?.hideLoading()
                        }
                    }
                    // Every failure path ends with the view's loading indicator hidden, including
                    // the no-result branch above, which calls this method.
                    override fun onFailure(errorCode: Int, errMsg: String) {
                        super.onFailure(errorCode, errMsg)
                        view?.hideLoading()
                    }

                    override fun hideLoading() {
                        super.hideLoading()
                        view?.hideLoading()
                    }
                }))
    }

    /**
     * Keeps the templates in their given order. For example, template A with 3 tasks and template
     * B with 2 give A's header, 3 tasks, B's header, 2 tasks: seven entries.
     */
    private fun buildTaskList(result:TaskResult) {
       var taskList=ArrayList<TaskModel>()
        for (model in result.templateModeslist){
            var name=model.templateName
            // header entry carrying the template name, followed by that template's tasks
            taskList.add(TaskModel("","","","","",""
                    ,12,12,"","",12,name,12,"12",12,12
                    ,12,0))


            for (model1 in model.taskModelList){
                // Sets type 1 on each task before it is appended. addAll adds the same TaskModel
                // references, so this changes the objects held by result.
                model1.type = 1
            }
            taskList.addAll(model.taskModelList)
        }

        view?.showLoading()
        view?.showTasks(taskList)
    }

    /**
     * The count is not sent with the request. It only reaches showTaskCount when the response code
     * is 0. A non-zero code calls onFailure and shows a toast, and a null response is ignored.
     */
    fun submitTask(taskModel:TaskModel,count:Int){
        ARouter.getInstance().navigation(TaskService::class.java).submitTask(getContext(), taskModel.taskId,object : ResultSubscriber<BaseData2>(RequestOptions2.create(getContext()).setMessage("提交中")) {
            override fun onSuccess(t: BaseData2?) {
                if (t != null && t.code == 0) {
                    view?.showTaskCount(count)

                    SimpleLog.debug("CommodityDetailsPresenter", t.toString())
                } else if (t != null) {
                    onFailure(t.errno, t.errmsg)
                    ToastUtils.showToast("网络错误请稍等")
                }
            }
        })

    }

}
