/*
 * Registers a TaskService at the ARouter path "/auth/task". Task submission is passed straight to
 * ApiRepository, and init only writes a debug log, so no state needs setting up before submitTask.
 */
package com.zaltatro.mobile.auth

import com.alibaba.android.arouter.facade.annotation.Route
import android.content.Context
import com.mitador.log.simplelog.SimpleLog
import com.zaltatro.mobile.api.ApiRepository
import com.zaltatro.mobile.commonservice.TaskService
import com.zaltatro.mobile.model.BaseData2
import rx.Subscriber

@Route(path = "/auth/task")
class AuthenticationTaskService : TaskService {
    companion object {
        const val TAG = "AuthenticationService"
    }

    /**
     * The caller's subscriber receives the BaseData2 result from ApiRepository.
     */
    override fun submitTask(context: Context, taskType: Int, subscribe: Subscriber<in BaseData2>) {
        ApiRepository.submitTask(context, taskType, subscribe)
    }

    override fun init(context: Context) {
        SimpleLog.debug(TAG, "TaskServiceImpl - init")
    }
}
