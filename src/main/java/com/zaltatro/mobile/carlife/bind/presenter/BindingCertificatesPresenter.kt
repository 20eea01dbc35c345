/*
 * Drives the ID card upload screen. A picture chosen as a file path or a content Uri is decoded on
 * a worker thread, handed back to the UI thread and sent as a base64 data URI, and each response
 * is merged into the shared certificates object. Once both sides have network URLs the view is
 * told the pictures are valid, and submitCertificates sends the collected name, number and URLs
 * with the stored ICCID and SN. Every request runs on the IO scheduler, delivers on the main
 * thread and is registered with addSubscription.
 */
package com.zaltatro.mobile.carlife.bind.presenter

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.text.TextUtils
import com.common.toast.ToastUtils
import com.mitador.log.simplelog.SimpleLog
import com.mitador.network.RequestOptions2
import com.jalnedor.utilslib.ThreadUtils
import com.jalnedor.utilslib.UiThreadUtils
import com.zaltatro.mobile.AppEnvironment
import com.zaltatro.mobile.api.CommonParams
import com.zaltatro.mobile.api.ResultSubscriber
import com.zaltatro.mobile.base.presenter.BasePresenter
import com.zaltatro.mobile.carlife.bind.model.CertificatestData
import com.zaltatro.mobile.carlife.bind.model.IdCardInfoData
import com.zaltatro.mobile.carlife.bind.model.IdCheckData
import com.zaltatro.mobile.carlife.bind.view.CertificatesView
import com.zaltatro.mobile.carlife.binding.CarLifeApiProvider
import com.zaltatro.mobile.storage.prefs.UserSettings
import com.zaltatro.mobile.utils.BitmapUtils
import com.zaltatro.mobile.utils.FileUtils
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import java.io.File

class BindingCertificatesPresenter(view: CertificatesView) : BasePresenter<CertificatesView>(view) {

    /**
     * Shared state for the whole flow: the selectors write the picture sources, upload responses
     * fill in URLs and identity, setName edits the name, and submitCertificates reads it all.
     */
    var certificates: CertificatestData = CertificatestData()

    /**
     * The only error code that showFormatError reacts to.
     */
    private val FORMAT_ERROR = 3


    /**
     * 在子线程解码本地图片并上传
     *
     * @param bitmapPath 图片路径
     * @param type 上传图片类型
     */
    fun processLocalFile(bitmapPath: String, type: Int) {
        // Decodes the file at full size on a ThreadUtils worker, without the rotate and compress
        // steps that processUri applies.
        ThreadUtils.execute {
            val bitmap = BitmapFactory.decodeFile(bitmapPath)
            uploadBitmapAsync(bitmap, type)
        }
    }

    /**
     * 图片路径处理，压缩后上传
     *
     * @param uri 图片路径
     * @param type 图片类型
     */
    private fun processUri(uri: Uri, type: Int) {
        ThreadUtils.execute {
            try {
                val resolver = getContext().contentResolver
                // The Uri is opened twice: one stream goes to BitmapUtils.getDecodeOptions to
                // build the decode options, and the other is decoded with them.
                val bitmap = BitmapFactory.decodeStream(resolver.openInputStream(uri), null,
                        BitmapUtils.getDecodeOptions(resolver.openInputStream(uri), false))
                // Reads the rotation from the file behind the Uri, rotates the bitmap by it,
                // compresses with argument 100 and converts the result back to a Bitmap for
                // upload.
                val compressedBitmap = BitmapUtils.toBitmap(BitmapUtils.compressBitmap(BitmapUtils.rotateBitmap(
                        BitmapUtils.readPictureDegree(File(BitmapUtils.getPathFromUri(getContext(), uri))), bitmap), 100))
                uploadBitmapAsync(compressedBitmap, type)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 异步上传图片
     *
     * @param bitmap 上传图片的bitmap
     * @param picType 上传图片的类型
     */
    private fun uploadBitmapAsync(bitmap: Bitmap, picType: Int) {
        // Switches back to the UI thread before uploadPicture builds its request and loading
        // dialog.
        UiThreadUtils.runOnUiThread {
            uploadPicture(bitmap, picType)
        }
    }

    /**
     * 上传图片
     *
     * @param btmp 上传图片
     * @param picType 图片类型
     */
    private fun uploadPicture(btmp: Bitmap, picType: Int) {

        // type is the side code (0 front, 1 reverse), and img is the whole picture as a data URI
        // string.
        val params = CommonParams.ParamsBuilder(getContext())
                .put("type", picType)
                .put("img", toDataUri(btmp))
                .build()

        val apiObservable = CarLifeApiProvider.getAuthApi()
                .uploadIdCard(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

        val options = RequestOptions2.create(getContext())
                .setShowLoading(true)
                .setMessage("正在上传图片...")

        addSubscription(apiObservable.subscribe(object : ResultSubscriber<IdCardInfoData>(options) {

            override fun onStart() {
                super.onStart()
                SimpleLog.debug(TAG, "requestForUploadPictures-onStart")
            }

            override fun onSuccess(data: IdCardInfoData?) {
                if (data != null) {
                    // setUrl returns true only when both sides already have network URLs; for
                    // example, a reverse success after a front success gives true.
                    if (certificates.setUrl(data, picType)) {
                        view!!.setPictureValid(true)
                    } else {
                        view!!.setPictureValid(false)
                    }
                    // Name and number are taken from the latest response, whichever side was
                    // uploaded.
                    view!!.showPersonInfo(data.result.name, data.result.idNum)
                }
            }

            // A failed upload shows a toast and asks the view to offer a retry for that same side.
            override fun onFailure(code: Int, message: String) {
                super.onFailure(code, message)
                ToastUtils.show("上传失败请重新上传")
                view!!.showRetry(picType)
            }

            // Each time the loading dialog is hidden, the same toast and retry as in onFailure are
            // triggered.
            override fun hideLoading() {
                super.hideLoading()
                ToastUtils.show("上传失败请重新上传")
                view!!.showRetry(picType)
            }
        }))
    }


    private fun toDataUri(bitmap: Bitmap): String {
        // Example: a bitmap whose base64 text is AAAA becomes data:image/jpg;base64,AAAA.
        return "data:image/jpg;base64," + BitmapUtils.bitmapToBase64(bitmap)
    }


    /**
     * 打开本地图库后，显示对应的图片
     *
     * @param bitmapPath 图片的路径
     * @param type 图片类型
     */
    fun selectLocalImage(bitmapPath: String, type: Int) {
        // An empty path is ignored silently; an unsupported format shows a toast and stops before
        // any state changes.
        if (TextUtils.isEmpty(bitmapPath)) {
            return
        }
        if (!FileUtils.isSupportedImage(bitmapPath)) {
            showFormatError(FORMAT_ERROR)
            return
        }
        // Any type other than TYPE_FRONT counts as the reverse side. The path replaces the Uri for
        // that side, so only one source per side is kept.
        if (type == TYPE_FRONT) {
            certificates.informationUri = null
            certificates.informationPath = bitmapPath
        } else {
            certificates.nationalEmblemUri = null
            certificates.nationalEmblemPath = bitmapPath
        }
        // The upload starts on a worker while the preview is shown at once, so the preview does
        // not wait for the upload.
        processLocalFile(bitmapPath, type)
        view!!.showPicture(bitmapPath, type)
    }

    /**
     * 拍照或者相册
     *
     * @param uri 图片的路径
     * @param type 图片类型
     */

    fun selectImageUri(uri: Uri?, type: Int) {
        if (uri == null) {
            return
        }
        // The format is checked on the file path resolved from the Uri with the application
        // context.
        if (!FileUtils.isSupportedImage(BitmapUtils.getPathFromUri(AppEnvironment.getAppContext(), uri))) {
            showFormatError(FORMAT_ERROR)
            return
        }
        // Mirrors selectLocalImage: the Uri replaces any stored path for that side.
        if (type == TYPE_FRONT) {
            certificates.informationUri = uri
            certificates.informationPath = null
        } else {
            certificates.nationalEmblemUri = uri
            certificates.nationalEmblemPath = null
        }
        processUri(uri, type)
        view!!.showPicture(uri, type)
    }

    /**
     * Codes other than FORMAT_ERROR show nothing.
     */
    private fun showFormatError(error: Int) {
        if (error == FORMAT_ERROR) {
            ToastUtils.show("图片仅支持PNG,JPG,JPEG,BMP,若是其他格式请转码或更换图片")
        }
    }


    /**
     * 提交证件认证
     */
    fun submitCertificates() {
        // The URLs, name and number come from the upload responses via setUrl, and the name may
        // have been changed by setName.
        val params = CommonParams.ParamsBuilder(getContext())
                .put("activeSource", 0)
                .put("idNum", certificates.idNum)
                .put("name", certificates.name)
                .put("imgUrlFront", certificates.imgUrlFront)
                .put("imgUrlReverse", certificates.imgUrlReverse)
                .put("iccid", UserSettings.getIccid())
                .put("sn", UserSettings.getSn())
                .build()

        val apiObservable = CarLifeApiProvider.getAuthApi()
                .checkIdCard(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

        val options = RequestOptions2.create(getContext())
                .setShowLoading(true)
                .setMessage("正在提交...")

        addSubscription(apiObservable.subscribe(object : ResultSubscriber<IdCheckData>(options) {

            override fun onStart() {
                super.onStart()
                SimpleLog.debug(TAG, "requestForUploadPictures-onStart")
            }

            // The response body is not read; the view receives the local certificates object.
            override fun onSuccess(data: IdCheckData?) {
                view!!.showResult(certificates)
            }

            // The server's message is shown as it is.
            override fun onFailure(code: Int, message: String) {
                super.onFailure(code, message)
                ToastUtils.show(message)

            }

            // Each time the loading dialog is hidden, a generic retry toast is also shown.
            override fun hideLoading() {
                super.hideLoading()
                ToastUtils.show("失败请重试")

            }
        }))
    }


    //名字是否为空
    fun hasName(): Boolean {
        // Returns true when the name is null or blank, such as null or "  "; only a name with
        // visible characters, such as "Li", gives false.
        if (certificates.name != null) {
            var name: String? = certificates.name
            if (!(name?.isBlank() ?: true)) {
                return false
            }
        }
        return true
    }


    //设置名字
    fun setName(charSequence: CharSequence) {
        // Replaces the name from the upload response with what the user typed; it is submitted
        // unchanged.
        certificates.name = charSequence.toString()
    }

    companion object {

        const val TAG = "BindingCertificatesPresenter"

        /**
         * Side codes passed as type and picType; setUrl in CertificatestData switches on the same
         * values.
         */
        const val TYPE_FRONT = 0

        //国徽面
        const val TYPE_REVERSE = 1
    }
}
