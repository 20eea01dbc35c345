/*
 * Immutable record of one SKU's id, texts, money, type, stock balance and untyped price list.
 */
package com.zaltatro.mobile.bizmarket.model

data class SkuDetailInfo(val id:Int,val remark:String,val skuMoney:Double,val skuName:String,
                         val skuNick:String,val skuPriceDtoList:List<Any>,val skuType:Int,val stockBalance:Int)
