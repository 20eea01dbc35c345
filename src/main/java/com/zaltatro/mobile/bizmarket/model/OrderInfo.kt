/*
 * Order summary from an exchange: coupon amount, code, remaining time, URL and vipFlag.
 */
package com.zaltatro.mobile.bizmarket.model

data class OrderInfo(
	val couponAmount: String,
	val orderCode: String,
	val orderRemainTime: Int,
	val orderUrl: String,
	val vipFlag: Int
)
