/*
 * Handles the reply to an app status report. On success it logs the reported status under the tag
 * appStatus; otherwise it defers to ResultSubscriber.
 */
package com.zaltatro.mobile.api

import android.util.Log

import com.mitador.network.RequestOptions2
import com.zaltatro.mobile.model.BaseData2

class AppStatusSubscriber(
        private val status: Int,
        options: RequestOptions2
) : ResultSubscriber<BaseData2>(options) {
    override fun onFailure(code: Int, message: String) {
        super.onFailure(code, message)
    }

    override fun onSuccess(data: BaseData2?) {
        super.onSuccess(data)
        Log.e("appStatus",status.toString())
    }
}
