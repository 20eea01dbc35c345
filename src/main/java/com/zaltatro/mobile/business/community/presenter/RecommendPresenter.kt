/*
 * Loads community article lists, replies, article details and "vajra" positions, and sends shield
 * actions, for a RecommendView. Every request runs on the RxJava io scheduler and delivers its
 * result on the Android main thread. Paging state lives in pageIndex, which loadArticles and
 * ArticleListSubscriber share. loadArticles sends the current page, and the subscriber advances it
 * after a good response. For tabType 1 the subscriber first splices ad placeholder entries into
 * the list. Article results can also be stored on disk as Gson JSON and read back under a
 * caller-chosen flag.
 */
package com.zaltatro.mobile.business.community.presenter

import android.os.Build
import android.text.TextUtils
import androidx.lifecycle.LifecycleOwner
import com.common.toast.ToastUtils
import com.mitador.log.simplelog.SimpleLog
import com.mitador.network.RequestOptions2
import com.jalnedor.diskcache.DiskCacheManager
import com.jalnedor.utilslib.NumberUtils
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.zaltatro.mobile.BaseApp
import com.zaltatro.mobile.api.ApiServices
import com.zaltatro.mobile.api.CommonParams.ParamsBuilder
import com.zaltatro.mobile.api.ResultSubscriber
import com.zaltatro.mobile.base.presenter.BasePresenter
import com.zaltatro.mobile.business.community.view.RecommendView
import com.zaltatro.mobile.model.BaseData2
import com.zaltatro.mobile.model.community.ArticleData
import com.zaltatro.mobile.model.community.ArticleResultData
import com.zaltatro.mobile.model.community.VajraPositionData
import com.zaltatro.utils.common.GsonUtils

/**
 * 文件名: RecommendPresenter
 * 描述: 推荐Presenter层
 */
class RecommendPresenter(view: RecommendView) : BasePresenter<RecommendView>(view) {

    /**
     * Holds the page that the next loadArticles call requests. A refresh resets it to 1,
     * ArticleListSubscriber increments it after a successful list response, and a failed request
     * leaves it unchanged.
     */
    private var pageIndex: Int = 1

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        SimpleLog.info("RecommendPresenter", "RecommendPresenter--onCreate")
        init()
    }

    private fun init() {

    }

    /**
     * An id of -1 is sent as an empty string rather than a number. RepliesSubscriber overrides
     * nothing, so the result is handled only by ResultSubscriber's own behaviour.
     */
    fun loadReplies(articleId: Long, replyId: Long, articleType: Int) {
        val params = ParamsBuilder(BaseApp.getAppContext())
            .put("articleId", if (articleId == -1L) "" else articleId)
            .put("replyId", if (replyId == -1L) "" else replyId)
            .put("articleType", articleType)
            .build()
        val observable = ApiServices.getAccountService()
            .listReply(params)
            .subscribeOn(rx.schedulers.Schedulers.io())
            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
        val requestOptions = RequestOptions2.create(context).setShowLoading(false)
        addSubscription(observable.subscribe(RepliesSubscriber(requestOptions)))
    }

    /**
     * Uses the same -1-to-empty-string convention as loadReplies. ArticleDetailSubscriber declares
     * no overrides.
     */
    fun loadArticle(articleId: Long) {
        val params = ParamsBuilder(BaseApp.getAppContext()).put("articleId", if (articleId == -1L) "" else articleId).build()
        val observable = ApiServices.getAccountService().getArticleDetails(params)
            .subscribeOn(rx.schedulers.Schedulers.io())
            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
        val requestOptions = RequestOptions2.create(context).setShowLoading(false)
        addSubscription(observable.subscribe(ArticleDetailSubscriber(requestOptions)))
    }



    class RepliesSubscriber(options: RequestOptions2) : ResultSubscriber<BaseData2>(options)

    class ArticleDetailSubscriber(options: RequestOptions2) : ResultSubscriber<BaseData2>(options)

    /**
     * Keeps a reference to the presenter so it can advance pageIndex and reach the view. It
     * forwards isRefresh to every view callback so the screen can tell a reload from an appended
     * page.
     */
    class ArticleListSubscriber(private val tabType: Int, private val presenter: RecommendPresenter, private val isRefresh: Boolean, options: RequestOptions2) : ResultSubscriber<ArticleResultData>(options) {

        override fun onSuccess(result: ArticleResultData?) {
            // Placeholders go in only for tabType 1 with errno 0 and a non-null list, and they are
            // inserted before the view receives the data.
            if (result != null && result.errno == 0 && result.result != null && result.result.articleList != null && tabType == 1) {
                val datalist = result.result.articleList
                presenter.insertAdPlaceholders(datalist)
            }
            // The page advances even when the returned list is empty. For example, a refresh
            // requests page 1 and a success moves pageIndex to 2, so the next load-more asks for
            // page 2.
            if (result != null && result.errno == 0 && result.result != null && result.result.articleList != null) {
                presenter.pageIndex++
            }
            // This runs even when result is null or errno is non-zero, so the view must handle
            // both cases.
            presenter.view?.showArticles(result, isRefresh)
        }

        override fun onFailure(code: Int, message: String) {
            super.onFailure(code, message)
            presenter.view?.showError(message, isRefresh)
        }

        override fun hideLoading() {
            presenter.view?.hideLoading(isRefresh)
        }


    }

    /**
     * Reads back what cacheArticles wrote; the flag serves as both the cache name and the key.
     * Malformed JSON yields null, and only JsonSyntaxException is caught here.
     */
    fun loadCachedArticles(cacheFlag: String): ArticleResultData? {
        try {
            val json = DiskCacheManager(context, cacheFlag).getString(cacheFlag)
            val type = object : TypeToken<ArticleResultData>() {

            }.type
            return GsonUtils.getGson().fromJson<ArticleResultData>(json, type)
        } catch (e: JsonSyntaxException) {
            e.printStackTrace()
            return null
        }
    }

    /**
     * Nothing is written when result is null. Because every exception is swallowed, a failed write
     * leaves whatever value the key held at that moment.
     */
    fun cacheArticles(result: ArticleResultData?, cacheFlag: String) {
        try {
            val json = if (null != result) GsonUtils.getGson().toJson(result) else ""
            if (!TextUtils.isEmpty(json)) {
                DiskCacheManager(context, cacheFlag).putString(cacheFlag, "")
                DiskCacheManager(context, cacheFlag).putString(cacheFlag, json)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    /**
     * A shieldType of -1 is also sent as an empty string. Unlike the other requests, this one
     * shows a loading message.
     */
    fun shieldArticle(articleId: Long, shieldType: Int) {
        val params = ParamsBuilder(BaseApp.getAppContext())
            .put("articleId", if (articleId == -1L) "" else articleId)
            .put("shieldType", if (shieldType == -1) "" else shieldType)
            .build()
        val observable = ApiServices.getAccountService()
            .recordShield(params)
            .subscribeOn(rx.schedulers.Schedulers.io())
            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())

        val requestOptions = RequestOptions2.create(context).setMessage("请稍候...")
        addSubscription(observable.subscribe(object : ResultSubscriber<BaseData2>(requestOptions) {

            override fun onSuccess(data: BaseData2?) {

                if (data != null && data.errno==0) {
                    view?.onShieldSuccess()
                }
            }

            // Only shows a toast and does not call super, so ResultSubscriber's base failure
            // handling is skipped.
            override fun onFailure(code: Int, message: String) {
                ToastUtils.show(message)
            }
        }))
    }


    /**
     * The subscription is not passed to addSubscription. Failure and hideLoading are overridden
     * with empty bodies, so an error produces no visible effect.
     */
    fun loadVajraPositions() {
        val params = ParamsBuilder(context).build()
        val observable =  ApiServices.getAccountService().getVajraPosition(params)
            .subscribeOn(rx.schedulers.Schedulers.io())
            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
        val requestOptions = RequestOptions2.create(context).setShowLoading(false)
        observable.subscribe(object : ResultSubscriber<VajraPositionData>(requestOptions) {

            override fun onSuccess(data: VajraPositionData?) {
                // The view is called only when errno is 0 and result is non-null.
                if (data != null && data.errno == 0) {
                    if (data.result != null) {
                        view?.showVajraPositions(data.result.list)
                    }
                }
            }

            override fun onFailure(code: Int, message: String?) {

            }

            override fun hideLoading() {

            }
        })
    }


    /**
     * 插入广告占位符
     */
    fun insertAdPlaceholders(datalist: ArrayList<ArticleData>) {

        // Zero means "no ad", which works because a placeholder is never placed at index 0. Each
        // placeholder is an ArticleData with articleType -88 and its chosen index as articleId.
        // The higher index is inserted first, so the later insert at the lower index pushes that
        // first placeholder one position down. For size 20, adIndex1 comes from randomInRange(15,
        // 19) and adIndex2 from randomInRange(5, 9). For size 8, only adIndex2 is set, from
        // randomInRange(5, 7), and a list of 5 or fewer gets no placeholders.
        var adIndex1 = 0
        var adIndex2 = 0

        if (datalist.size > 15) {
            adIndex1 = NumberUtils.randomInRange(15, datalist.size - 1)
        }

        if (datalist.size > 5) {
            adIndex2 = if (datalist.size > 10) NumberUtils.randomInRange(5, 9) else NumberUtils.randomInRange(5, datalist.size - 1)
        }

        if (adIndex1 != 0) {
            val adData1 = ArticleData()
            adData1.articleType = -88
            adData1.articleId = adIndex1.toLong()
            datalist.add(adIndex1, adData1)
        }
        if (adIndex2 != 0) {
            val adData2 = ArticleData()
            adData2.articleType = -88
            adData2.articleId = adIndex2.toLong()
            datalist.add(adIndex2, adData2)
        }
    }


    /**
     * 加载对应频道的文章
     */
    fun loadArticles(isRefresh: Boolean, tabType: Int, channel: String, mainUserId: Long, personalCenterType: Int, labelId: Long) {

        // A refresh resets paging to page 1; otherwise the stored pageIndex is sent.
        val builder = ParamsBuilder(context)
        if (isRefresh) {
            pageIndex = 1
            builder.put("pageIndex", pageIndex)
        } else {
            builder.put("pageIndex", pageIndex)
        }
        builder.put("pageSize", PAGE_SIZE)
        // Tab 5 sends user-centre fields and calls a separate endpoint. Tabs 1 and 3 send
        // labelType 0 and 1, tab 4 sends labelId, and any other tab adds no filter.
        if (tabType == 5) {
            builder.put("main_user_id", mainUserId)
            builder.put("personalCenterType", personalCenterType)
        } else {
            when (tabType) {
                1 -> builder.put("labelType", 0)
                3 -> builder.put("labelType", 1)
                4 -> builder.put("labelId", labelId)
            }
        }

        val params = builder.build()
        val observable: rx.Observable<ArticleResultData> = if (tabType == 5) {
            ApiServices.getAccountService().getPersonalCenterPublish(params)
        } else {
            // Only the "recommend" channel adds the device brand and screen width, height and
            // density to the already built params and calls the V2 endpoint.
            if (channel == "recommend") {
                val widthPixels = context.resources.displayMetrics.widthPixels
                val heightPixels = context.resources.displayMetrics.heightPixels
                params.put("brand", Build.BRAND)
                params.put("screenWidth", widthPixels)
                params.put("screenHeight", heightPixels)
                params.put("screenDensity", context.resources.displayMetrics.densityDpi)
                ApiServices.getAccountService().getArticleListAppV2(channel, params)
            } else {
                ApiServices.getAccountService().getArticleListApp(channel, params)
            }
        }
        val observable1 = observable.subscribeOn(rx.schedulers.Schedulers.io())
            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
        val requestOptions = RequestOptions2.create(context).setShowLoading(false)
        addSubscription(observable1.subscribe(ArticleListSubscriber(tabType, this, isRefresh, requestOptions)))

    }

    companion object {

        /**
         * Number of articles requested per page.
         */
        const val PAGE_SIZE = 20
    }



}
