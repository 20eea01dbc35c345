package com.zaltatro.mobile.bizmarket.model

/**
 * Each task repeats templateId; nothing here enforces it equals this template's templateId.
 */
data class TemplateModeslist(
    val getRewardSum: Int,//已领取多少个权益
    val memberAwardCopyWriting: String,//会员权益文案
    val taskModelList: List<TaskModel>,//任务列表
    val templateIcon: String,//任务模板背景
    val templateId: Int,//任务板块id
    val templateLink: String,//任务模板外链
    val templateName: String,//任务模板名称
    val totalRewardSum: Int//总任务奖励数
)
