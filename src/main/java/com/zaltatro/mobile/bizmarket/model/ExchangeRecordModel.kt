package com.zaltatro.mobile.bizmarket.model

import com.zaltatro.mobile.model.BaseData2

/**
 * 描述: 兑换记录
 */
data class ExchangeRecordModel(
	val result: ExchangeRecordResult
):BaseData2()
