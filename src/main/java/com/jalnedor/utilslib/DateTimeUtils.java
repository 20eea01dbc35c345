/*
 * Converts between epoch milliseconds, Date, Calendar and text, using the pattern constants below
 * or a caller's pattern. Each call builds its own SimpleDateFormat, so no formatter state is
 * shared between calls or threads. Every method works in the device's default time zone except
 * formatMinuteSecond, which uses UTC. Locale.CHINA is passed in many places, but isTimeInRange,
 * formatChineseDateTime and formatIsoDate use the default locale instead. Parse failures are
 * printed and turned into 0 or false. relativeDayLabel, isNightTime, isTimeInRange and
 * formatRelativeTime read the current clock, so their results depend on when they run.
 */
package com.jalnedor.utilslib;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 日期和时间处理工具集，统一 SimpleDateFormat 的格式
 */
public class DateTimeUtils {

    /**
     * Shared pattern strings; the methods below hand them to a fresh SimpleDateFormat on every
     * call.
     */
    public static final String dateFormat = "yyyy-MM-dd";

    public static final String hourMinuteFormat = "HH:mm";

    public static final String minuteSecondFormat = "mm:ss";

    public static final String dateMinuteFormat = "yyyy-MM-dd HH:mm";

    public static final String dateTimeFormat = "yyyy-MM-dd HH:mm:ss";

    public static final String compactDateTimeFormat = "yyyyMMddHHmmss";

    /**
     * 将日期 2017-12-15 12:00:00 转换成时间戳 1513310400000
     * @param strDate
     * @param strFormat 例如 dateTimeFormat
     * @return 时间戳，如果格式非法则返回 0
     */
    public static long parseDateToMillis(String strDate, String strFormat){
        // Null or empty input returns 0, the same result as unparsable text, so the two cases
        // cannot be told apart from the return value.
        if (TextUtils.isEmpty(strDate)){
            return 0;
        }

        SimpleDateFormat formatter = new SimpleDateFormat(strFormat, Locale.CHINA);
        Date date = null;
        try {
            // The text is read in the default time zone, so the same string gives different millis
            // on devices set to different zones; DateFormat.parse also accepts text that has extra
            // characters after a match.
            date = formatter.parse(strDate);
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
        if (date == null){
            return 0;
        } else {
            return date.getTime();
        }
    }

    /**
     * 给定日期字符串，如果是今天或昨天则返回'今天'或'昨天'，否则返回原日期字符串
     * @param strDate 日期字符串，例如 2018-09-19
     * @return 今天/昨天/原值
     */
    public static String relativeDayLabel(String strDate){
        // Null and empty input are returned as they are.
        if (TextUtils.isEmpty(strDate)){
            return strDate;
        }
        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat, Locale.CHINA);
        Calendar calendar = Calendar.getInstance();
        // 查看今天
        String dateToCompare = formatter.format(calendar.getTime());
        if (strDate.equals(dateToCompare)){
            return "今天";
        }
        // 查看昨天
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        dateToCompare = formatter.format(calendar.getTime());
        if (strDate.equals(dateToCompare)){
            return "昨天";
        }
        return strDate;
    }

    public static String formatDateMinute(long time) {
        // Non-positive stamps are not formatted; they come back as their number text, e.g. 0 gives
        // "0".
        if (time <= 0) {
            return String.valueOf(time);
        }
        SimpleDateFormat df = new SimpleDateFormat(dateMinuteFormat, Locale.CHINA);
        return df.format(new Date(time));
    }

    //将时间戳（毫秒）格式化为 2017-07-01 12:00:00
    public static String formatDateTime(long time) {
        if (time <= 0) {
            return String.valueOf(time);
        }
        SimpleDateFormat df = new SimpleDateFormat(dateTimeFormat, Locale.CHINA);
        return df.format(new Date(time));
    }

    /**
     * 将秒数转成  xx小时xx分钟 或者 xx分钟
     * @param seconds
     * @return
     */
    public static String formatDuration(int seconds) {
        // Example: 3725 gives hour 1 and minute (3725 - 3600) / 60 = 2, so the result is "1小时2分钟";
        // leftover seconds are dropped, and 59 gives "0分钟" with no hour part.
        int hour = seconds / 3600;
        int minute = (seconds - hour * 3600) / 60;
        StringBuilder sb = new StringBuilder();
        if (hour > 0) sb.append(hour).append("小时");
        sb.append(minute).append("分钟");
        return sb.toString();
    }

    /**
     * 秒数转成数组
     * @param seconds
     * @return 数组长度为2，第0个元素是小时，第1个元素是分钟
     */
    public static int[] toHoursAndMinutes(int seconds){
        // Same split as formatDuration without the text; e.g. 5400 gives {1, 30}.
        int hours = seconds / 3600;
        int minutes = (seconds - hours * 3600) / 60;
        return new int[]{hours, minutes};
    }

    /**
     * 按照 pattern 的格式截断毫秒值
     * @param ts 毫秒值
     * @param pattern dateTimeFormat 等常量
     * @return ts 截断后的毫秒值
     */
    public static long truncateToPattern(long ts, String pattern){
        try{
            Date d = new Date(ts);
            SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.CHINA);
            // Formatting and then parsing keeps only the fields the pattern prints, so with
            // dateFormat a stamp at 12:34 local time comes back as 00:00 of that day; date fields
            // missing from a pattern such as hourMinuteFormat fall back to 1970-01-01.
            d = f.parse(f.format(d));
            return d.getTime();
        }catch (ParseException e){
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 当前时间是否为夜晚（20点至次日6点）
     */
    public static boolean isNightTime(){
        // The hour is read in the default time zone as 0 to 23, so the check is true from 20:00
        // through 05:59.
        SimpleDateFormat format = new SimpleDateFormat("HH", Locale.CHINA);
        String hour = format.format(new Date());
        int itemp = Integer.parseInt(hour);
        return ((itemp >= 0 && itemp < 6) || (itemp >= 20 && itemp < 24));
    }

    /**
     * 给定时间段是否包含了当前时间
     * @param startTime ，例如 "11:30"
     * @param endTime ，例如 "12:30"
     * @return 是否包含，时间格式错误返回false
     */
    public static boolean isTimeInRange(String startTime, String endTime) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
        SimpleDateFormat dateFormatA = new SimpleDateFormat("HH:mm", Locale.getDefault());// 起始时间
        SimpleDateFormat dateFormatB = new SimpleDateFormat("HH:mm", Locale.getDefault());// 终点时间

        try {
            // Formatting now as HH:mm and parsing it back puts now, start and end on the same base
            // date, so only the time of day is compared. Both ends are inclusive, and a range
            // whose end is earlier than its start, such as "22:00" to "06:00", never matches.
            Date date = dateFormat.parse(dateFormat.format(new Date(System.currentTimeMillis()))); // 当前时间
            Date dateBegin = dateFormatA.parse(startTime);
            Date dateEnd = dateFormatB.parse(endTime);
            if (date.equals(dateBegin) || date.after(dateBegin)) {
                if (date.equals(dateEnd) || date.before(dateEnd)) {
                    return true;
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }

    /*
        日期格式化为 "yyyy-MM-dd"
     */
    public static String formatDate(Date date) {
        SimpleDateFormat df = new SimpleDateFormat(dateFormat, Locale.CHINA);
        return df.format(date);
    }

    //将时间戳（毫秒）格式化为 2016-01-17
    public static String formatDateOnly(long time) {
        // Unlike formatDateTime there is no guard on non-positive values, so 0 formats as the
        // local date of the epoch, e.g. 1970-01-01 at UTC+8.
        SimpleDateFormat df = new SimpleDateFormat(dateFormat, Locale.CHINA);
        return df.format(new Date(time));
    }

    public static String formatMillisWithPattern(long time, String pattern) {
        SimpleDateFormat df = new SimpleDateFormat(pattern, Locale.CHINA);
        return df.format(new Date(time));
    }

    public static String formatDateWithPattern(Date date, String pattern) {
        SimpleDateFormat df = new SimpleDateFormat(pattern, Locale.CHINA);
        return df.format(date);
    }

    /*
     * 格式化持续时间的单位
     * return mm:ss
     */
    public static String formatMinuteSecond(long time) {
        if (time <= 0) {
            return "00:00";
        }
        SimpleDateFormat df = new SimpleDateFormat(minuteSecondFormat, Locale.CHINA);
        // UTC keeps the zone offset out of a duration, so 125000 ms gives "02:05". Only
        // minute-of-hour is printed, so 3725000 ms also gives "02:05".
        df.setTimeZone(TimeZone.getTimeZone("UTC"));
        return df.format(new Date(time));
    }

    /*
     * 格式化时间
     * return HH:mm
     */
    public static String formatHourMinute(long time) {
        if (time <= 0) {
            return "00:00";
        }
        SimpleDateFormat df = new SimpleDateFormat(hourMinuteFormat, Locale.CHINA);
        // This uses the default time zone, so the result is a clock time of day rather than a
        // duration.
        return df.format(new Date(time));
    }

    /*
      判断两个日期是否为同一天
      */
    public static boolean isSameDayFromMillis(String time1, String time2) {
        try {
            Calendar cal1 = Calendar.getInstance();
            Calendar cal2 = Calendar.getInstance();
            SimpleDateFormat dateFormat1 = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");
            SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");
            // The strings are read as decimal millisecond counts; non-numeric or null text throws
            // NumberFormatException, which is caught below and gives false.
            Long date1 = new Long(time1);
            Long date2 = new Long(time2);
            String d1 = dateFormat1.format(date1);
            String d2 = dateFormat2.format(date2);
            // The format-and-parse round trip drops milliseconds only, which does not change the
            // day.
            Date date_1 = dateFormat1.parse(d1);
            Date date_2 = dateFormat2.parse(d2);
            cal1.setTime(date_1);
            cal2.setTime(date_2);
            return isSameDay(cal1, cal2);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isSameDay(Calendar cal1, Calendar cal2) {

        if (cal1 == null || cal2 == null) {
            return false;
        }
        // Each field is read in its Calendar's own time zone; ERA keeps BC and AD years with the
        // same number apart.
        return (cal1.get(Calendar.ERA) == cal2.get(Calendar.ERA) &&
                cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) && cal1.get(Calendar.DAY_OF_YEAR) == cal2
                .get(Calendar.DAY_OF_YEAR));
    }

    //将时间戳（毫秒）格式化为 2017年10月01日 09:12:33
    public static String formatChineseDateTime(long time) {
        try {
            // Non-positive stamps and any formatting error both give an empty string.
            if (time > 0) {
                Date targetDate = new Date(time);
                return new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss", Locale.getDefault()).format(targetDate);
            }
            return "";
        } catch (Exception e) {
            return "";
        }
    }

    //将时间戳（毫秒）格式化为 2016-10-07
    public static String formatIsoDate(long time) {
        try {
            // Same rules as formatChineseDateTime: non-positive or failing input gives an empty
            // string.
            if (time > 0) {
                Date targetDate = new Date(time);
                return new SimpleDateFormat(dateFormat, Locale.getDefault()).format(targetDate);
            }
            return "";
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 格式化为相对时间：
     * 1.非今年：2016-12-26
     * 2.今年但不是今天：1-26
     * 3.今天：11:23
     *
     * @param targetTime 时间戳（秒）
     * @return
     */
    public static String formatRelativeTime(long targetTime) {
        // The input is in seconds; 0 gives an empty string, and the multiplication turns the value
        // into milliseconds for Calendar and Date.
        if (targetTime == 0) return "";
        targetTime *= 1000;
        Calendar cal = Calendar.getInstance();
        Calendar target = Calendar.getInstance();
        target.setTimeInMillis(targetTime);

        SimpleDateFormat sdf1 = new SimpleDateFormat("M-d");

        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-M-d");

        String dateText = null;

        boolean sameYearAsCur = cal.get(Calendar.YEAR) == target.get(Calendar.YEAR);
        if (sameYearAsCur) {
            // 是否是今天
            int deltaDay = cal.get(Calendar.DAY_OF_YEAR) - target.get(Calendar.DAY_OF_YEAR);
            SimpleDateFormat dayFormat = new SimpleDateFormat("HH:mm");
            if (deltaDay == 0) {
                // 今天
                dateText = dayFormat.format(new Date(targetTime));
            } else {
                // 今天以外
                dateText = sdf1.format(new Date(targetTime));
            }
        } else {
            dateText = sdf2.format(new Date(targetTime));
        }
        return dateText;
    }

}
