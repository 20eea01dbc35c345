/*
 * On a successful client id upload, runs the base handling and then saves the uploaded id with
 * AppSettings.setGetuiClientId.
 */
package com.zaltatro.mobile.api

import com.mitador.network.RequestOptions2
import com.zaltatro.mobile.model.BaseData2
import com.zaltatro.mobile.storage.prefs.AppSettings

class PushIdSubscriber(
        private val clientId: String,
        options: RequestOptions2
) : ResultSubscriber<BaseData2>(options) {

    override fun onSuccess(data: BaseData2?) {
        super.onSuccess(data)

        AppSettings.setGetuiClientId(clientId)
    }
}
