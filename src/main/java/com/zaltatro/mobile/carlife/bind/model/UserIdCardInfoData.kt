/*
 * Models the server's identity verification record: an optional TelecomResult with picture URLs,
 * identity and device fields and a numeric authStatus, plus the status codes that value takes.
 * getStatus turns authStatus into the FragmentType screen to show. For the card reverse step it
 * also reads the video timestamp kept on BindingLiveMonitorFragment.Factory, so the answer depends
 * on the current clock.
 */
package com.zaltatro.mobile.carlife.bind.model

import com.zaltatro.mobile.carlife.bind.fragment.BindingLiveMonitorFragment
import com.zaltatro.mobile.model.BaseData2
import java.io.Serializable
import java.util.Date

/**
 * 用户审核信息
 */
class UserIdCardInfoData : BaseData2() {

    /**
     * Null when the response carries no record; AuthenticationPresenter then shows the
     * certificates screen.
     */
    var result: TelecomResult? = null

    /**
     * Open so that CertificatestData can extend it; clone gives a shallow copy of every field.
     */
    open class TelecomResult : Serializable, Cloneable {
        /**
         * 身份证正面地址
         */
        var imgUrlFront: String? = null

        /**
         * 身份证反面地址
         */
        var imgUrlReverse: String? = null

        /**
         * 身份证ID
         */
        var idNum: String? = null

        /**
         * 用户姓名
         */
        var name: String? = null

        /**
         * 视频地址
         */
        var videoUrl: String? = null

        /**
         * 用户ID
         */
        var userId: String? = null

        /**
         * SIMID
         */
        var iccid: String? = null

        /**
         * 设备SN
         */
        var sn: String? = null

        /**
         * 认证状态
         */
        var authStatus: Int? = null

        /**
         * Because the class implements Cloneable, Object.clone copies the fields and the catch
         * branch is not reached; if it were, the !! would throw NullPointerException.
         */
        public override fun clone(): TelecomResult {
            var result: TelecomResult? = null
            try {
                result = super.clone() as TelecomResult
            } catch (e: CloneNotSupportedException) {
                e.printStackTrace()
            }
            return result!!
        }

        /**
         * Starts from Certificates, so a null authStatus, CLEAR_AUTH (12) or any unlisted code
         * sends the user back to card upload. Codes 1 to 4 and 6 also map there explicitly, and
         * codes 7 to 11 map to Complete.
         */
        fun getStatus(): FragmentType {
            var type: FragmentType = FragmentType.Certificates
            when (authStatus) {
                CARD_INFO_CHECK -> {
                    type = FragmentType.Certificates
                }
                FAIL_CARD_INFO_CHECK -> {
                    type = FragmentType.Certificates
                }
                CARD_HEADS_AUTH -> {
                    type = FragmentType.Certificates
                }
                FAIL_CARD_HEADS_AUTH -> {
                    type = FragmentType.Certificates
                }
                // After the reverse side passes, a timestamp of 0 leads to LiveMonitor; otherwise
                // the elapsed milliseconds since it decide.
                CARD_TAILS_AUTH -> if (BindingLiveMonitorFragment.Factory.videoTimestamp == 0L) {
                    type = FragmentType.LiveMonitor
                } else {
                    val ts: Long = Date().getTime() - BindingLiveMonitorFragment.Factory.videoTimestamp
                    // Example: a timestamp 10000 ms old gives ts 10000, which is under 30000, so
                    // Complete; one 45000 ms old gives LiveMonitor again.
                    type = if (ts < 30 * 1000) {
                        FragmentType.Complete
                    } else {
                        FragmentType.LiveMonitor
                    }
                }
                FAIL_CARD_TAILS_AUTH -> {
                    type = FragmentType.Certificates
                }
                VIDEO_AUTH -> {
                    type = FragmentType.Complete
                }
                FAIL_VIDEO_AUTH -> {
                    type = FragmentType.Complete
                }
                COMPLETE_AUTH -> {
                    type = FragmentType.Complete
                }
                FAIL_AUTH -> {
                    type = FragmentType.Complete
                }
                SUCCESS_AUTH -> {
                    type = FragmentType.Complete
                }
            }
            return type
        }
    }

    companion object {
        /**
         * 证件认证
         */
        const val CARD_INFO_CHECK = 1

        /**
         * 失败证件认证
         */
        const val FAIL_CARD_INFO_CHECK = 2

        /**
         * 证件正面认证
         */
        const val CARD_HEADS_AUTH = 3

        /**
         * 失败证件正面认证
         */
        const val FAIL_CARD_HEADS_AUTH = 4

        /**
         * 证件反面认证
         */
        const val CARD_TAILS_AUTH = 5

        /**
         * 失败证件反面认证
         */
        const val FAIL_CARD_TAILS_AUTH = 6

        /**
         * 视频认证
         */
        const val VIDEO_AUTH = 7

        /**
         * 失败视频认证
         */
        const val FAIL_VIDEO_AUTH = 8

        /**
         * 人验认证
         */
        const val COMPLETE_AUTH = 9

        /**
         * 人验认证失败
         */
        const val FAIL_AUTH = 10

        /**
         * 人验认证成功
         */
        const val SUCCESS_AUTH = 11

        /**
         * 清除认证
         */
        const val CLEAR_AUTH = 12
    }
}
