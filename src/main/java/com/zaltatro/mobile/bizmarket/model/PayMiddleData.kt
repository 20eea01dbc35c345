/*
 * Immutable record of a pay channel number, parameter string, success flag and transaction id.
 */
package com.zaltatro.mobile.bizmarket.model

data class PayMiddleData(val currentPayChannel:Int,val payParam:String,val success:Boolean,val transactionId:String)
