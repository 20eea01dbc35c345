/*
 * Handles a scheme that asks the server for a third-party link by the "name" parameter and then
 * opens it. handleScheme reads the name from the scheme map, and loadThirdLink sends it through
 * the account service on an IO thread, with the reply delivered on the main thread to
 * ThirdLinkSubscriber. On a good reply the subscriber submits the returned task id through
 * ApiRepository, then routes to the in-app web page at "/common/third_link" with the returned URL.
 * Bad replies and failures end in a toast.
 */
package com.zaltatro.mobile.scheme.community

import android.content.Context
import com.alibaba.android.arouter.launcher.ARouter
import com.common.toast.ToastUtils
import com.mitador.network.RequestOptions2
import com.zaltatro.mobile.api.ApiRepository
import com.zaltatro.mobile.api.ApiServices
import com.zaltatro.mobile.api.CommonParams
import com.zaltatro.mobile.api.ResultSubscriber
import com.zaltatro.mobile.model.BaseData2
import com.zaltatro.mobile.model.community.ThirdLindData
import com.zaltatro.mobile.scheme.base.BaseSchemeHandler
import com.zaltatro.mobile.utils.UrlUtils
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class ThirdLinkScheme: BaseSchemeHandler() {
    public override fun handleScheme(context: Context, page: String, map: Map<String, String>) {
        val str =  if ( map.containsKey("name")) map["name"] else ""
        str?.let { loadThirdLink(context,str) }
    }

    private fun loadThirdLink(context: Context,name:String) {
        val params = CommonParams.ParamsBuilder(context)
                .put("name",name)
                .build()

        val observable = ApiServices.getAccountService()
                .getThirdLink(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        val options = RequestOptions2.create(this).setShowLoading(true)
        observable.subscribe(ThirdLinkSubscriber(context,options))
    }


    class ThirdLinkSubscriber(private val context: Context, option: RequestOptions2): ResultSubscriber<ThirdLindData>(option) {

        override fun onSuccess(data: ThirdLindData?) {

            // A reply counts as good only when it exists, errno is 0 and result is present; any
            // other reply shows the failure toast instead of submitting or opening anything.
            if (data!==null && data.errno==0 && data.result!==null){

                val taskId = data.result.taskId
                val options = RequestOptions2.create(this)

                // TaskBindSubscriber adds nothing to ResultSubscriber, so the outcome of this
                // submit call does not change whether the page below is opened.
                ApiRepository.submitTask(context, taskId,TaskBindSubscriber(options))
                // Only a jumpUrl that passes UrlUtils.isHttpUrl opens the page. Otherwise the
                // task is still submitted, but nothing is shown.
                if (UrlUtils.isHttpUrl(data.result.jumpUrl)) {
                    ARouter.getInstance().build("/common/third_link")
                            .withString("url", data.result.jumpUrl)
                            .navigation()
                }

            }else{
                ToastUtils.show("获取链接失败")
            }

        }

        override fun onFailure(retCode: Int, message: String) {
            super.onFailure(retCode, message)
            ToastUtils.show(message)
        }

        override fun hideLoading() {
            super.hideLoading()
            ToastUtils.show("获取链接失败")
        }

        class TaskBindSubscriber(option: RequestOptions2): ResultSubscriber<BaseData2>(option) {


        }

    }

}
