/*
 * Wraps one SpuDetailsResult in a BaseData2 subclass; generated equality compares only result.
 */
package com.zaltatro.mobile.bizmarket.model

import com.zaltatro.mobile.model.BaseData2

data class SpuDetailsData(val result: SpuDetailsResult): BaseData2()
