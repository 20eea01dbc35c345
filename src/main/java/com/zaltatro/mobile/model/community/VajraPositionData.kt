/*
 * Response wrapper whose result holds a list of VajraPosition entries.
 */
package com.zaltatro.mobile.model.community

import com.zaltatro.mobile.model.BaseData2

data class VajraPositionData (val result: VajraPositionResult): BaseData2()
