/*
 * Immutable record of three strings: app package, pay type and redirect URL.
 */
package com.zaltatro.mobile.bizmarket.model

data class PayResult(val app_package:String,val payType:String,val redirectUrl:String)
