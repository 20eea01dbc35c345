/*
 * Wraps a Chinese resident ID number of 15 or 18 characters, validates it, and extracts its parts:
 * region codes, birth date, sequence code, gender and check character. isValid chains length,
 * character, calendar-date and, for 18-character numbers, checksum tests. Nearly every getter
 * calls it first and returns an empty string when it fails, so each read repeats the full
 * validation. Positions differ by form: a 15-character number holds a two-digit year at 6-7, taken
 * as 19xx, while an 18-character one holds a four-digit year at 6-9 and a check character at 17.
 * The checksum weights the first 17 digits and maps the sum modulo 11 onto a fixed table.
 */
package com.zaltatro.mobile.carlife.util;

import android.text.TextUtils;

/**
 * 中国公民的身份证号码。
 *
 */
public class IdCard {

    /**
     * Both the constructor and setNumber turn lowercase x into X here, so later checks only need
     * to test the uppercase letter.
     */
    private String number = null;//身份证号码
    /**
     * Fixed text returned by getFormatErrorMessage; no validation step changes it.
     */
    private String formatErrorMessage = "身份证格式有误！";

    /**
     * 创建一个身份证对象。
     *
     * @param number 身份证号码字符串，可以有前后的空白字符；可以是15位或18位号码。
     */
    public IdCard(String number) {
        // trim on a null argument throws NullPointerException, whereas setNumber accepts null.
        this.number = number.trim();
        if (!TextUtils.isEmpty(this.number)) {
            this.number = this.number.replace("x", "X");
        }
    }

    /**
     * 获取身份证号。
     *
     * @return 身份证号字符串。
     */
    public String getNumber() {
        return number;
    }

    /**
     * 设置身份证号。
     *
     * @param number 身份证号字符串，可以是15位或18位号码。
     */
    public void setNumber(String number) {
        // Unlike the constructor this does not trim, so surrounding whitespace counts toward the
        // length tested by isLengthValid and makes the number fail validation.
        this.number = number;
        if (!TextUtils.isEmpty(this.number)) {
            this.number = this.number.replace("x", "X");
        }
    }

    /**
     * 获取证号格式验证失败时的错误信息。
     *
     * @return 验证失败时的错误信息，验证成功时此方法无意义。
     */
    public String getFormatErrorMessage() {
        return formatErrorMessage;
    }

    /**
     * 身份证号是否为空。
     *
     * @return 空时返回true，否则返回false。
     */
    public boolean isEmpty() {
        if (number == null) {
            return true;
        }
        // A number made only of whitespace counts as empty.
        return !(number.trim().length() > 0);
    }

    /**
     * 获取身份证号位数。
     *
     * @return 身份证号字符串的位数。
     */
    public int getLength() {
        return isEmpty() ? 0 : number.length();
    }

    /**
     * 获取指定身份证号字符串的位数。
     *
     * @return 身份证号字符串的位数。
     */
    public int lengthOf(String number) {
        return isEmpty() ? 0 : number.length();
    }

    /**
     * 是否为15位身份证号。
     *
     * @return 是15位号码时返回true，否则返回false。
     */
    public boolean isFifteenDigit() {
        return getLength() == 15;
    }

    /**
     * 是否为18位身份证号。
     *
     * @return 是18位号码时返回true，否则返回false。
     */
    public boolean isEighteenDigit() {
        return getLength() == 18;
    }

    /**
     * 获取省级区域代码。
     *
     * @return 省级区域两位字符的代码。
     */
    public String getProvinceCode() {
        // Characters 0-1 in both forms; for example, a number starting 110105 yields province 11,
        // city 01 and district 05.
        return (isValid() ? number.substring(0, 2) : "");
    }

    /**
     * 获取城市代码。
     *
     * @return 城市代码两位字符的。
     */
    public String getCityCode() {
        return (isValid() ? number.substring(2, 4) : "");
    }

    /**
     * 获取区县代码。
     *
     * @return 区县代码两位字符的。
     */
    public String getDistrictCode() {
        return (isValid() ? number.substring(4, 6) : "");
    }

    //-------------------------------------------------------------------------

    /**
     * 获取出生年。
     *
     * @return 格式为yyyy的四位年份。
     */
    public String getBirthYear() {
        if (!isValid()) {
            return "";
        }
        // 15-character numbers store only yy, so the century 19 is prepended: 85 at positions 6-7
        // gives 1985.
        if (getLength() == 15) {
            return ("19" + number.substring(6, 8));
        } else {
            return number.substring(6, 10);
        }
    }

    /**
     * 获取出生月。
     *
     * @return 格式为MM的两位月份。
     */
    public String getBirthMonth() {
        if (!isValid()) {
            return "";
        }
        // Month sits at 8-9 in the short form and at 10-11 in the long form, two places later
        // because of the four-digit year.
        if (getLength() == 15) {
            return (number.substring(8, 10));
        } else {
            return (number.substring(10, 12));
        }
    }

    /**
     * 获取出生日。
     *
     * @return 格式为dd的两位日期。
     */
    public String getBirthDay() {
        if (!isValid()) {
            return "";
        }
        if (getLength() == 15) {
            return (number.substring(10, 12));
        } else {
            return (number.substring(12, 14));
        }
    }

    /**
     * 获得出生日期。
     *
     * @return 格式为yyyyMMdd的日期字符串。
     */
    public String getBirthDate() {
        if (!isValid()) {
            return "";
        }
        if (getLength() == 15) {
            // For example, 850307 at positions 6-11 becomes 19850307.
            return ("19" + number.substring(6, 12));
        } else {
            return (number.substring(6, 14));
        }
    }

    /**
     * 获取出生年月。
     *
     * @return 格式为yyyyMM的出生年月字符串。
     */
    public String getBirthYearMonth() {
        String date = getBirthDate();
        if (date.isEmpty()) {
            return "";
        }
        // The first six characters of yyyyMMdd are yyyyMM; an invalid number yields an empty date
        // and therefore an empty result.
        return date.substring(0, 6);
    }

    /**
     * 获取顺序码。
     *
     * @return 三位顺序码字符串。
     */
    public String getSequenceCode() {
        if (!isValid()) {
            return "";
        }
        // Positions 12-14 in the short form and 14-16 in the long form, just before the check
        // character.
        if (getLength() == 15) {
            return (number.substring(12, 15));
        } else {
            return (number.substring(14, 17));
        }
    }

    /**
     * 获取性别。
     *
     * @return 男或女字符。
     */
    public String getGender() {
        if (!isValid()) {
            return "";
        }
        // The parity of the three-digit sequence code decides gender: 003 is odd and gives the
        // male value, 004 gives the female one. isValid has already confirmed these are digits, so
        // parseInt cannot fail here.
        int code = Integer.parseInt(getSequenceCode());
        if (code % 2 == 1) {
            return "男";
        } else {
            return "女";
        }
    }

    /**
     * 获取性别代码。
     *
     * @return 1表示男性，2表示女性
     */
    public String getGenderCode() {
        if (!isValid()) {
            return "";
        }
        int code = Integer.parseInt(getSequenceCode());
        if (code % 2 == 1) {
            return "1";
        } else {
            return "2";
        }
    }

    /**
     * 获取校验码。
     *
     * @return 18位证号的校验位数字。
     */
    public String getCheckCode() {
        // Only the length is checked, not full validity, because isValid itself calls this to
        // compare against calculateCheckCode. For a 15-character number this returns the last
        // digit, which isValid never compares.
        if (!isLengthValid()) {
            return "";
        }
        String checkCode = number.substring(number.length() - 1);
        if ("x".equals(checkCode)) {
            checkCode = "X";
        }
        return checkCode;
    }

    //-------------------------------------------------------------------------

    /**
     * 将当前证号转换为15位身份证号。
     *
     * @return 15位身份证号，转换失败时返回空字符。
     */
    public String toFifteenDigit() {
        if (!isValid()) {//转换前先验证原号码
            return "";
        }
        // Drops the century digits at 6-7 and the check character at 17, keeping 6 + 9 = 15
        // characters.
        return ((isFifteenDigit() ? number : (number.substring(0, 6) + number.substring(8, 17))));
    }

    /**
     * 将当前证号转换为18位身份证号。
     *
     * @return 18位身份证号，转换失败时返回空字符。
     */
    public String toEighteenDigit() {
        if (!isValid()) {//转换前先验证原号码
            return "";
        }
        // Inserts 19 after the six-character region code and appends the check character
        // calculated for that widened form.
        return (isEighteenDigit() ? number : (number.substring(0, 6) + "19" + number.substring(6)
                + calculateCheckCode()));
    }

    //-------------------------------------------------------------------------

    /**
     * 将身份证号在15位与18位之间转换。
     *
     * @return 18位号码转换为15位，其他号码转换为18位。
     */
    public static String convertToFifteenDigit(String number) {
        // Does no validation: any length other than 18 is treated as the 15-character form and
        // widened with 19 plus computeCheckCode, while an 18-character number is shortened the
        // same way as in toFifteenDigit.
        return (number.length() == 18 ? (number.substring(0, 6) + number.substring(8, 17))
                : (number.substring(0, 6) + "19" + number.substring(6)
                + computeCheckCode(number)));
    }

    //-------------------------------------------------------------------------

    /**
     * 是否是正确的身份证号。
     *
     * @return 成功时返回true, 失败返回false。
     */
    public boolean isValid() {
        // The order matters: the character test runs before isDateValid, which calls
        // Integer.parseInt on date slices, so non-digit input returns false instead of throwing
        // NumberFormatException.
        if (isEmpty()) {
            return false;
        }
        if (!isLengthValid()) {
            return false;
        }
        if (!hasValidDigits()) {
            return false;
        }
        if (!isDateValid()) {
            return false;
        }
        // Only 18-character numbers carry a check character; 15-character ones pass once the date
        // checks out.
        if (isEighteenDigit() && (!getCheckCode().equals(calculateCheckCode()))) {
            return false;
        }
        return true;
    }

    //-------------------------------------------------------------------------

    /**
     * 检查长度。
     */
    private boolean isLengthValid() {
        return (isFifteenDigit() || isEighteenDigit());
    }

    /**
     * 检查日期。
     */
    private boolean isDateValid() {
        int[] normalDays = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
        int[] leapDays = {31, 29, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};//闰年日期
        // Month and day positions follow the same layout as getBirthMonth and getBirthDay.
        int month = 0;
        if (isFifteenDigit()) {
            month = Integer.parseInt(number.substring(8, 10));
        } else {
            month = Integer.parseInt(number.substring(10, 12));
        }
        int day = 0;
        if (isFifteenDigit()) {
            day = Integer.parseInt(number.substring(10, 12));
        } else {
            day = Integer.parseInt(number.substring(12, 14));
        }
        // The month is checked before the day tables are indexed, which keeps month - 1 within
        // 0-11.
        if (month > 12 || month <= 0) {//是否有效月份
            return false;
        }
        // February allows 29 days only in a leap year, so a date of 19000229 fails and 20000229
        // passes.
        if (isLeapYear()) {//闰年
            if (day > leapDays[month - 1] || day <= 0) {//是否有效天数
                return false;
            }
        } else {//非闰年
            if (day > normalDays[month - 1] || day <= 0) {//是否有效天数
                return false;
            }
        }
        return true;
    }

    /**
     * 计算身份证号校验位。
     */
    private String calculateCheckCode() {
        if (!isLengthValid()) {
            return "";
        }
        String newNumber = "";

        // A 15-character number is first widened with 19 so that the 17 weights line up with the
        // long form's positions.
        if (isEighteenDigit()) {
            newNumber = number;
        } else {
            newNumber = number.substring(0, 6) + "19" + number.substring(6);
        }
        String[] checkCode = new String[]{"1", "0", "X", "9", "8", "7", "6", "5", "4", "3", "2"};
        int[] weight = new int[]{7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2, 1};
        String cut = null;
        int cal = 0;
        // Each of the first 17 digits is multiplied by its weight and summed, and the remainder
        // modulo 11 indexes the table; a sum of 167 leaves remainder 2, giving X. The 18th weight
        // is never used.
        for (int i = 0; i < 17; i++) {
            cut = newNumber.substring(i, i + 1);
            cal += (Integer.parseInt(cut) * weight[i]);
        }
        int remainder = cal % 11;
        return checkCode[remainder];
    }

    /**
     * 计算15位身份证号校验位。
     */
    private static String computeCheckCode(String number) {
        int length = number.length();
        String newNumber = "";

        // Same calculation as calculateCheckCode, but driven by the argument's length instead of
        // the instance's.
        if (length == 18) {
            newNumber = number;
        } else {
            newNumber = number.substring(0, 6) + "19" + number.substring(6);
        }
        String[] checkCode = new String[]{"1", "0", "X", "9", "8", "7", "6", "5", "4", "3", "2"};
        int[] weight = new int[]{7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2, 1};
        String cut = null;
        int cal = 0;
        for (int i = 0; i < 17; i++) {
            cut = newNumber.substring(i, i + 1);
            cal += (Integer.parseInt(cut) * weight[i]);
        }
        int remainder = cal % 11;
        return checkCode[remainder];
    }

    /**
     * 检查其中数字。
     */
    private boolean hasValidDigits() {
        if (!isLengthValid()) {
            return false;
        }
        boolean digit = true;
        // Compares raw bytes against ASCII codes 48-57 for digits and 88 for X.
        byte[] b = number.getBytes();//获得ASCII数组

        if (isFifteenDigit()) {
            for (int i = 0; i < b.length; i++) {
                if (!(b[i] >= 48 && b[i] <= 57)) {//0到9数字
                    digit = false;
                    break;
                }
            }
        }
        if (isEighteenDigit()) {
            for (int i = 0; i < b.length; i++) {
                if (!(b[i] >= 48 && b[i] <= 57)) {//0到9数字
                    // In the 18-character form only the last position may hold a non-digit, and
                    // then only uppercase X.
                    if (i == 17) {
                        if (b[i] != 88) {//’X’字母
                            return false;
                        }
                    } else {
                        return false;
                    }
                }
            }
        }
        return digit;
    }

    /**
     * 是否为闰年。
     */
    private boolean isLeapYear() {
        // The year follows the same 19yy rule for the short form as getBirthYear.
        String year = (isFifteenDigit() ? ("19" + number.substring(6, 8))
                : number.substring(6, 10));
        int y = Integer.parseInt(year);
        // Gregorian rule: divisible by 4 but not by 100, or divisible by 400; 2000 is a leap year,
        // 1900 is not.
        return ((y % 4 == 0) && !(y % 100 == 0)) || ((y % 400) == 0);
    }
}
