/*
 * Response wrapper on BaseData2 holding a PayResult plus its own returncode field.
 */
package com.zaltatro.mobile.bizmarket.model

import com.zaltatro.mobile.model.BaseData2

data class PayInfo(
	val result: PayResult,
	val returncode: Int
):BaseData2()
