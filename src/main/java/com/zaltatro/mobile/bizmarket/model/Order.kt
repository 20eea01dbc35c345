/*
 * One exchange order record, with cash and market prices as Double, the coin amount as Int, the
 * coupon amount as String, and times and status as numbers.
 */
package com.zaltatro.mobile.bizmarket.model

data class Order(
	val backImageUrl: String,
	val cashAmount: Double,
	val marketPrice: Double,
	val coinAmount: Int,
	val consigneeInfo: String,
	val couponAmount: String,
	val createTime: Long,
	val id: Int,
	val orderCode: String,
	val orderExpireTime: Long,
	val orderRemainTime: Int,
	val orderStatus: Int,
	val skuId: Int,
	val skuName: String,
	val spuCategory: String,
	val spuName: String
)
