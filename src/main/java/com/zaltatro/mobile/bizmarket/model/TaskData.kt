/*
 * Wraps one TaskResult and extends BaseData2; the generated equals and hashCode use only result,
 * not inherited fields.
 */
package com.zaltatro.mobile.bizmarket.model

import com.zaltatro.mobile.model.BaseData2

data class TaskData(
    val result: TaskResult
) : BaseData2()
