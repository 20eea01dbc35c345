/*
 * One page of exchange orders, with its page index, page size and total count.
 */
package com.zaltatro.mobile.bizmarket.model

data class ExchangeRecordResult(
	val orderList: List<Order>,
	val pageIndex: Int,
	val pageSize: Int,
	val totalCount: Int
)
