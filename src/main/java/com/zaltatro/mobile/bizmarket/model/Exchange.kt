/*
 * Response wrapper on BaseData2 carrying one ExchangeResult as its payload.
 */
package com.zaltatro.mobile.bizmarket.model

import com.zaltatro.mobile.model.BaseData2

data class Exchange(
	val result: ExchangeResult
):BaseData2()
