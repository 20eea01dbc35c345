/*
 * Pairs a jump URL with a task id in one result.
 */
package com.zaltatro.mobile.model.community

data class ThirdLinkResult(
        val jumpUrl: String,
        val taskId: Int
)
