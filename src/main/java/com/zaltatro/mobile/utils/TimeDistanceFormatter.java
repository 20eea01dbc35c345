/*
 * Turns seconds and meters into Chinese display text, and tells whether the current local time
 * falls inside an opening-hours range given as "H:mm" or "HH:mm" strings.
 */
package com.zaltatro.mobile.utils;

/**
 * 路线耗时与距离的显示文本
 */
public final class TimeDistanceFormatter {

    private TimeDistanceFormatter() {
    }

    /**
     * @param seconds 秒，例如 3900 -> "1小时5分钟"，50 -> "1分钟"
     */
    public static String formatTime(int seconds) {
        // Rounds up to whole minutes, so 1 second shows as 1 minute, while 3900 seconds become 65
        // minutes, that is 1 hour and 5 minutes.
        int minutes = (seconds + 59) / 60;
        if (minutes < 60) {
            return minutes + "分钟";
        }
        int hours = minutes / 60;
        int rest = minutes % 60;
        return rest == 0 ? hours + "小时" : hours + "小时" + rest + "分钟";
    }

    /**
     * @param meters 米，例如 850 -> "850米"，12345 -> "12.3公里"
     */
    public static String formatDistance(int meters) {
        if (meters < 1000) {
            return meters + "米";
        }
        // Divides as a float and prints one decimal, so exactly 1000 becomes "1.0公里".
        return String.format(java.util.Locale.CHINA, "%.1f公里", meters / 1000f);
    }

    /**
     * @param start 营业开始，如 "06:00"；end 营业结束，如 "22:00"（早于开始时表示跨夜）
     * @return 现在是否在营业时间内；时间读不出时为 false
     */
    public static boolean isInTimeRange(String start, String end) {
        int from = minuteOfDay(start);
        int to = minuteOfDay(end);
        if (from < 0 || to < 0) {
            return false;
        }
        java.util.Calendar now = java.util.Calendar.getInstance();
        int minute = now.get(java.util.Calendar.HOUR_OF_DAY) * 60 + now.get(java.util.Calendar.MINUTE);
        // When the end is before the start, the range wraps past midnight: from 22:00 to 06:00,
        // both 23:30 and 05:00 are inside and 12:00 is not. Both ends are inclusive to the minute.
        return from <= to ? minute >= from && minute <= to : minute >= from || minute <= to;
    }

    private static int minuteOfDay(String time) {
        // Accepts one or two hour digits and exactly two minute digits; the values are not
        // range-checked, so "25:99" gives 1599.
        if (time == null || !time.matches("\\d{1,2}:\\d{2}")) {
            return -1;
        }
        String[] parts = time.split(":");
        return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
    }
}
