/*
 * Uploads a recorded video and then submits its server URL for a video identity check. uploadVideo
 * posts the file as multipart form data, and a non-null result URL from that upload goes straight
 * to verifyVideo. verifyVideo sends it with the name and ID number from the view's telecom result
 * and the stored iccid and sn. Both requests run on the IO scheduler, deliver on the main thread,
 * show a loading message and are registered through addSubscription. A successful check stamps the
 * shared video timestamp, stores the URL on the view's telecom result and refreshes the view.
 */
package com.zaltatro.mobile.carlife.bind.presenter

import com.mitador.log.simplelog.SimpleLog
import com.mitador.network.RequestOptions2
import com.mitador.ui.helper.SimpleToast
import com.zaltatro.mobile.base.presenter.BasePresenter
import com.zaltatro.mobile.carlife.bind.fragment.BindingLiveMonitorFragment
import com.zaltatro.mobile.carlife.bind.model.UploadVideoData
import com.zaltatro.mobile.carlife.bind.model.UserIdCardInfoData
import com.zaltatro.mobile.carlife.bind.view.TelecomResultView
import com.zaltatro.mobile.carlife.binding.ApiServiceHolder
import com.zaltatro.mobile.carlife.binding.CarLifeApiProvider
import com.zaltatro.mobile.model.BaseData2
import com.zaltatro.mobile.api.CommonParams
import com.zaltatro.mobile.api.ResultSubscriber
import com.zaltatro.mobile.storage.prefs.UserSettings
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import java.io.File
import java.util.Date

class BindingLiveMonitorPresenter(view: TelecomResultView) : BasePresenter<TelecomResultView>(view) {

    var telecomResult = UserIdCardInfoData.TelecomResult()

    fun uploadVideo(fileUrl: String) {
        val file = File(fileUrl)
        val requestBody = MultipartBody.Builder()
        val bodyReq = RequestBody.create(MediaType.parse("video/3gp"), file)
        // Both parts carry only the file's name. For /sdcard/rec/v.3gp the file part is named
        // v.3gp, and the filePath field is also v.3gp.
        requestBody.addFormDataPart("file", file.name, bodyReq)
        requestBody.addFormDataPart("filePath", file.name)
        // FORM makes the body multipart/form-data.
        requestBody.setType(MultipartBody.FORM)
        val body = requestBody.build()

        val observable = ApiServiceHolder.getService().uploadFiles(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        addSubscription(observable.subscribe(object : ResultSubscriber<UploadVideoData>(RequestOptions2.create(context).setShowLoading(true).setMessage("正在上传视频...")) {
            // Upload failures are only logged. No toast is shown, and verification is not
            // attempted.
            override fun onFailure(code: Int, message: String) {
                super.onFailure(code, message)
                SimpleLog.debug(tag, "requestForUploadPictures-onFailure")
            }
            override fun hideLoading() {
                super.hideLoading()
                SimpleLog.debug(tag, "requestForUploadPictures-onNetworkLost")
            }
            override fun onSuccess(data: UploadVideoData?) {
                // A null response or a null result URL ends the flow here without any message.
                data?.result?.let {
                    verifyVideo(it)
                }
            }
        }))
    }

    fun verifyVideo(videoUrl: String) {
        val observable = CarLifeApiProvider.getAuthApi()
                .checkFeature(CommonParams.ParamsBuilder(context)
                        .put("activeSource", 0)
                        .put("idNum", view.getTelecomResult()?.idNum)
                        .put("name", view.getTelecomResult()?.name)
                        .put("videoUrl", videoUrl)
                        .put("iccid", UserSettings.getIccid())
                        .put("sn", UserSettings.getSn())
                        .build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        addSubscription(observable.subscribe(object : ResultSubscriber<BaseData2>(RequestOptions2.create(context).setShowLoading(true).setMessage("正在视频认证...")) {
            override fun onFailure(code: Int, message: String) {
                super.onFailure(code, message)
                SimpleToast.showLong(context, "失败请重试")
            }

            override fun hideLoading() {
                super.hideLoading()
                SimpleToast.showLong(context, "失败请重试")
            }

            override fun onSuccess(data: BaseData2?) {
                // Records the verification time in epoch milliseconds. BindingCompletePresenter
                // sets it back to 0 once a final auth status arrives.
                BindingLiveMonitorFragment.Factory.videoTimestamp = Date().time
                // This changes the view's own telecom result object, so the refresh that follows
                // can read the new URL.
                view.getTelecomResult()?.videoUrl = videoUrl
                view.refresh()
            }

        }))
    }

    companion object {
        const val tag = "BindingCertificatesPresenter"
    }

}
