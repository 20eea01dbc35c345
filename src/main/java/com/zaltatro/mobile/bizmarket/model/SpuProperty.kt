/*
 * Plain text fields for a product's rescue contact, rescue image, rights, state and usage
 * information.
 */
package com.zaltatro.mobile.bizmarket.model

data class SpuProperty(
    val rescueDescImg: String,
    val rescuePhone: String,
    val rights: String,
    val stateInfo: String,
    val usingInfo: String
)
