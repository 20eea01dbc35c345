/*
 * Drives a topic-based shop screen. Topics are loaded in onCreate and shown on the view, and then
 * the SPU list of the selected topic is fetched. selectIndex is shared by the two requests:
 * loadSpuList records the index it is given, and loadTopics reuses it after a reload, marking that
 * topic as selected before it loads the topic's SPUs. Both requests build params from context, run
 * on the io scheduler, are observed on the main thread and are tracked with addSubscription.
 */
package com.zaltatro.mobile.bizmarket.presenter

import androidx.lifecycle.LifecycleOwner
import com.mitador.log.simplelog.SimpleLog
import com.mitador.network.RequestOptions2
import com.zaltatro.mobile.api.CommonParams
import com.zaltatro.mobile.api.ResultSubscriber
import com.zaltatro.mobile.base.presenter.BasePresenter
import com.zaltatro.mobile.bizmarket.api.ApiServiceFactory
import com.zaltatro.mobile.bizmarket.model.SpuData
import com.zaltatro.mobile.bizmarket.model.TopicData
import com.zaltatro.mobile.bizmarket.view.TopicSpuView
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class ShopPresenter(view: TopicSpuView) : BasePresenter<TopicSpuView>(view) {

    /**
     * Index, into the latest topic list, of the topic whose SPUs are shown. It survives topic
     * reloads and goes back to 0 only when it is out of range.
     */
    private var selectIndex = 0
    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        SimpleLog.debug("AuthenticationActivity","AuthenticationPresenter--onCreate")
        loadTopics()
    }

    /**
     * Always asks for the fixed enCode APP_MALL_INDEX.
     */
    fun loadTopics() {
        SimpleLog.error("TaskCenterPresenter", "loadData")
        val params = CommonParams.ParamsBuilder(context)
                .put("enCode", "APP_MALL_INDEX")
                .build()
        val observable = ApiServiceFactory.getApiService().getTopicList(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

        val options = RequestOptions2.create(this)
        addSubscription(observable.subscribe(object : ResultSubscriber<TopicData>(options) {
            override fun onSuccess(data: TopicData?) {
                super.onSuccess(data)
                if (data?.result != null) {
                    val topList = data.result!!.topicList
                    // An empty topicList is still passed to showTopics, but then no SPU list is
                    // loaded and selectIndex keeps its value.
                    view?.showTopics(topList)
                    // If a reload returns fewer topics than selectIndex + 1, the first topic is
                    // selected instead.
                    if (topList.size > 0) {
                        if (selectIndex >= topList.size) selectIndex = 0
                        topList[selectIndex].isSelect = true
                        // Example: with selectIndex 1 and three topics, topic 1 is marked
                        // selected, and its id goes to loadSpuList together with 1, which stores 1
                        // again.
                        loadSpuList(topList[selectIndex].id,selectIndex)
                    }
                    SimpleLog.debug("TaskCenterPresenter", data.toString())
                }else if (data != null){
                    onFailure(data.errno,data.errmsg)
                    view?.hideLoading()
                }
            }

            override fun onFailure(code: Int, message: String) {
                super.onFailure(code, message)
                view?.hideLoading()
            }

            override fun hideLoading() {
                super.hideLoading()
                view?.hideLoading()
            }
        }))

    }

    /**
     * Stores index as selectIndex before the request is sent, so a later loadTopics selects this
     * topic again. The view is told to show its empty state before the new list arrives.
     */
    fun loadSpuList(topicId:Long, index:Int) {
        selectIndex = index
        view?.showEmpty()
        val params = CommonParams.ParamsBuilder(context)
                .put("topicId", topicId)
                .build()
        val observable = ApiServiceFactory.getApiService().getSpuListByTopic(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

        val options = RequestOptions2.create(this)
        addSubscription(observable.subscribe(object : ResultSubscriber<SpuData>(options) {
            override fun onSuccess(data: SpuData?) {
                super.onSuccess(data)
                if (data?.result != null) {
                    view?.showLoading()
                    val spuList = data.result!!.spuList
                    view?.showSpus(spuList)
                    SimpleLog.debug("TaskCenterPresenter", data.toString())
                }else if (data != null){
                    onFailure(data.errno,data.errmsg)
                }
            }

             override fun onFailure(code: Int, message: String) {
                super.onFailure(code, message)
                view?.hideLoading()
            }

            override fun hideLoading() {
                super.hideLoading()
                view?.hideLoading()
            }
        }))

    }
 }
