package com.zaltatro.mobile.bizmarket.model

/**
 * Only taskStatus and type can change; both feed equals and hashCode, so mutating an instance
 * stored as a map key loses it.
 */
data class TaskModel(
    val appTaskLink: String,//APP外链
    val carActionType: Any,//车机内跳转类型
    val carBackgroundUrl: Any,//车机任务背景图
    val carTaskLink: String,//车机外链
    val currentTime: String,//服务器当前时间
    val rewardName: String,//任务奖励标签：名称
    val successRewardAmount: Int,//任务完成获得奖励数
    val successTaskSum: Int,//比完成任务个数（分数）
    val targetTime: Any,//任务终止时间
    val taskDescription: String,//任务规则说明
    val taskId: Int,//任务id
    val taskMainTitle: String,//任务主标题
    var taskStatus: Int,//任务完成状态
    val taskSubheading: String,//任务副标题说明
    val templateId: Int,//任务板块id
    val totalRewardAmount: Int,//任务全部完成可获得奖励数
    val totalTaskSum: Int,//总个成任务个数（分数）
    var type: Int,//类型
)
