/*
 * Response wrapper whose result carries a jump URL and a task id.
 */
package com.zaltatro.mobile.model.community

import com.zaltatro.mobile.model.BaseData2

data class ThirdLindData
(val result: ThirdLinkResult) : BaseData2()
