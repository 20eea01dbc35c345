/*
 * Declares an ARouter provider for submitting a task, with the same signature as
 * ApiRepository.submitTask.
 */
package com.zaltatro.mobile.commonservice

import android.content.Context

import com.alibaba.android.arouter.facade.template.IProvider
import com.zaltatro.mobile.model.BaseData2

import rx.Subscriber

interface TaskService : IProvider {
    fun submitTask(context: Context, taskId: Int, subscriber: Subscriber<in BaseData2>)

}
