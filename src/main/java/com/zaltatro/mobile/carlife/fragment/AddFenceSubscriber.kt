/*
 * Handles the result of the add-fence request sent from ElectronicFenceMapFragment's naming
 * dialog. A failure shows a toast. A success logs an analytics event, shows a toast, posts
 * FenceListRefresh on the default EventBus so list screens can reload, and then navigates back.
 * The event reads the fragment's centerPoint and radius when the response arrives, not when the
 * request was sent.
 */
package com.zaltatro.mobile.carlife.fragment

import com.common.toast.ToastUtils
import com.mitador.network.RequestOptions2
import com.zaltatro.mobile.analytics.EventTracker
import com.zaltatro.mobile.api.ResultSubscriber
import com.zaltatro.mobile.carlife.model.event.FenceListRefresh
import com.zaltatro.mobile.carlife.model.fence.AddFenceReq
import com.zaltatro.mobile.carlife.model.fence.AddFenceRes
import org.greenrobot.eventbus.EventBus

class AddFenceSubscriber : ResultSubscriber<AddFenceRes> {

    private val bean: AddFenceReq.DataBean
    private val fragment: ElectronicFenceMapFragment

    constructor(bean: AddFenceReq.DataBean, fragment: ElectronicFenceMapFragment, options: RequestOptions2?) : super(options) {
        this.bean = bean
        this.fragment = fragment
    }

    override fun onFailure(resultCode: Int, message: String?) {
        super.onFailure(resultCode, message)

       ToastUtils.show("添加围栏失败")
    }

    override fun onSuccess(response: AddFenceRes) {
        super.onSuccess(response)

        //埋点
        EventTracker.trackPairs("87006103",
                "conditions",
                bean.coordinates,
                "location",
                "[${fragment.centerPoint.longitude},${fragment.centerPoint.latitude}]",
                "radius",
                fragment.radius.toDouble().toString())


        ToastUtils.show("创建围栏成功")

        EventBus.getDefault().post(FenceListRefresh())

        // Back is pressed twice so that two back-stack steps are unwound, and the activity?. guard
        // skips both when the fragment is already detached.
        fragment.activity?.onBackPressed()
        fragment.activity?.onBackPressed()
    }
}
