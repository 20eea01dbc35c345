/*
 * Formats values for display. formatDateLabel compares a yyyy-MM-dd string with today's and
 * yesterday's dates from the device clock and returns 今天, 昨天, or a yyyy年MM月dd日 label.
 * formatDuration renders a count of seconds as zero-padded mm:ss.
 */
@file:JvmName("DateFormatUtils")

package com.zaltatro.mobile.carlife.date

import android.text.TextUtils
import com.jalnedor.utilslib.DateTimeUtils
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * 获取日期显示文字
 *
 * @param date yyyy-MM-dd
 * @return 如果是今天和昨天，显示"今天"和"昨天"，否则"yyyy年MM月dd日"
 */
fun formatDateLabel(date: String): String {
    if (TextUtils.isEmpty(date)) {
        return date
    }
    val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
    val calendar = Calendar.getInstance()
    val today = dateFormat.format(calendar.time)
    if (date == today) {
        return "今天"
    }
    // Calendar arithmetic carries the one-day step back across month and year ends.
    calendar.add(Calendar.DATE, -1)
    val yesterday = dateFormat.format(calendar.time)
    return if (date == yesterday) {
        "昨天"
    } else {
        DateTimeUtils.formatMillisWithPattern(
                DateTimeUtils.parseDateToMillis(date, "yyyy-MM-dd"),
                "yyyy年MM月dd日"
        )
    }
}

/**
 * 将用时（秒）数显示格式化"mm:ss"
 *
 * @param second 秒
 * @return mm:ss
 */
fun formatDuration(second: Int): String? {
    var second = second
    return when {
        // Minutes are not capped. For example, 125 gives min 2 and second 5, so "02:05", while
        // 3725 gives "62:05".
        second >= 60 -> {
            val min = second / 60
            second %= 60
            when (min) {
                in 0..9 -> when (second) {
                    in 0..9 -> "0$min:0$second"
                    else -> "0$min:$second"
                }
                else -> when (second) {
                    in 0..9 -> "$min:0$second"
                            else -> "$min:$second"
                }
            }
        }
        // A negative count lands here and falls outside 0..9, so -5 yields "00:-5".
        second < 60 -> when (second) {
            in 0..9 -> "00:0$second"
                    else -> "00:$second"
        }
        else -> null
    }
}
