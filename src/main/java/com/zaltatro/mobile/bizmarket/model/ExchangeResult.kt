/*
 * Exchange outcome: zero-pay flag, order details, payment order number and redirect URL.
 */
package com.zaltatro.mobile.bizmarket.model

data class ExchangeResult(
	val isZeroPay: Boolean,
	val orderInfo: OrderInfo,
	val payOrderNo: String,
	val redirectUrl: String
)
