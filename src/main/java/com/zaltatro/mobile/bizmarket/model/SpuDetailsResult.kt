/*
 * Immutable record pairing a merchant count with one SpuInfo value.
 */
package com.zaltatro.mobile.bizmarket.model

data class SpuDetailsResult(val merchantCount:Int,val spuInfo:SpuInfo)
