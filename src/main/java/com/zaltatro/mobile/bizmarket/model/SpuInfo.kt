/*
 * Immutable data class describing one product listing: regular, original and VIP prices in cash
 * and coins, stock balance, supplier and channel ids, images, its SkuDetailInfo entries and a
 * nested SpuProperty.
 */
package com.zaltatro.mobile.bizmarket.model

/**
 * Cash prices are Double and coin prices are Int; the generated equals and copy() cover every
 * property, including the SKU list.
 */
data class SpuInfo(
    val adCode: String,
    val adLevel: Int,
    val backImageUrl: String,
    val bannerImageUrl: String,
    val cashPrice: Double,
    val categoryCode: String,
    val channelId: Int,
    val coinPrice: Int,
    val displayVipPrice: Int,
    val id: Int,
    val originalCashPrice: Double,
    val originalCoinPrice: Int,
    val selfOperated: Int,
    val skuDetailInfo: List<SkuDetailInfo>,
    val spuId: Int,
    val spuName: String,
    val spuProperty: SpuProperty,
    val spuType: String,
    val stockBalance: Int,
    val supplierId: Int,
    val verification: Int,
    val vipCashPrice: Double,
    val vipCoinPrice: Int
)
