package com.zaltatro.mobile.bizmarket.model

/**
 * No field is nullable; an empty task set must be an empty list.
 */
data class TaskResult(
    val currentAward: Int,//当前可领取权益个数
    val isMember: Boolean,//用户是否有权益
    val isSupport: Boolean,//是否支持绑定
    val memberContent: String,//权益文案
    val templateModeslist: List<TemplateModeslist>,//所有任务集合
    val totalAward: Int//共有权益数量
)
