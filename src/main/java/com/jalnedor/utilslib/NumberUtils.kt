package com.jalnedor.utilslib

import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat
import java.util.Random

object NumberUtils{

    fun formatDouble(double: Double, dec: Int): String{
        // BigDecimal(double) keeps the exact binary value. For example, 2.675 is stored as
        // 2.67499… and rounds to "2.67", not "2.68".
        return BigDecimal(double).setScale(dec, RoundingMode.HALF_UP).toString()
    }

    fun formatDoubleTwo(dou: Double) : String{
        return BigDecimal(dou).setScale(2, RoundingMode.HALF_UP).toString()
    }

    fun fromStrNumDouble(number: String) : Double{
        return try{
            // Any parse failure, including an empty string, yields 0.0, which cannot be told apart
            // from a real "0".
            number.toDouble()
        }catch (e: Exception){
            e.printStackTrace()
            0.0
        }
    }

    fun toNumberDouble(number: String) : Double{
        return try{
            number.toDouble()
        }catch (e: Exception){
            e.printStackTrace()
            0.0
        }
    }

    // 生产正负数
    fun randomSign(num: Int) : Int{
        // nextInt needs num > 0 and returns 0 until num - 1. Only odd draws are negated, for
        // example 3 becomes -3 but 4 stays 4.
        val inNum = Random().nextInt(num)
        return if(inNum % 2 == 1) -inNum else inNum
    }

    /**
     * 格式化正数数字为 xx.x万 或 xx.x亿
     *
     * @param number 输入的 Int 类型数字
     * @return 格式化后的字符串
     */
    fun formatNumber(number: Int): String {
        // 如果数字小于 10000，直接返回原始数字
        if (number < TEN_THOUSAND) {
            return number.toString()
        }

        // 如果数字大于等于 10000 且小于 100000000，转换为 “xx.x万” 格式
        else if (number in TEN_THOUSAND until HUNDRED_MILLION) {
            // ROUND_DOWN truncates, so 15678 becomes "1.5万" rather than "1.6万".
            val value = BigDecimal(number).divide(BigDecimal(TEN_THOUSAND), 1, BigDecimal.ROUND_DOWN)
            return "${value}$WAN_UNIT"  // 保留一位小数并添加 "万" 为单位
        }
        // 如果数字大于等于 100000000，转换为 “xx.x亿” 格式
        else {
            // At Int.MAX_VALUE, 2147483647, this gives "21.4亿".
            val value = BigDecimal(number).divide(BigDecimal(HUNDRED_MILLION), 1, BigDecimal.ROUND_DOWN)
            return "${value}$YI_UNIT"  // 保留一位小数并添加 "亿" 为单位
        }
    }

    /**
     * 格式化正数数字为 xx.x万 或 xx.x亿
     *
     * @param number 输入的 long 类型数字
     * @return 格式化后的字符串
     */
    fun formatNumber(number: Long): String {
        // 如果数字小于 10000，直接返回原始数字
        if (number < TEN_THOUSAND) {
            return number.toString()
        }

        // 如果数字大于等于 10000 且小于 100000000，转换为 “xx.x万” 格式
        else if (number in TEN_THOUSAND until HUNDRED_MILLION) {
            val value = BigDecimal(number).divide(BigDecimal(TEN_THOUSAND), 1, BigDecimal.ROUND_DOWN)
            return "${value}$WAN_UNIT"  // 保留一位小数并添加 "万" 为单位
        }
        // 如果数字大于等于 100000000，转换为 “xx.x亿” 格式
        else {
            val value = BigDecimal(number).divide(BigDecimal(HUNDRED_MILLION), 1, BigDecimal.ROUND_DOWN)
            return "${value}$YI_UNIT"  // 保留一位小数并添加 "亿" 为单位
        }
    }
    /**
     * 随机范围内数字
     */
    fun randomInRange(min: Int, max: Int): Int {
        // 当 min < max 时，min 和 max 位置不变
        // 当 min > max 时，min 和 max 位置交换
        val low = Math.min(min, max)
        val high = Math.max(min, max)
        // Math.random is in [0, 1), so the offset ranges from 0 to high - low and both ends are
        // included. For example, (5, 3) yields 3, 4 or 5.
        return (low + (Math.random() * (high - low + 1)).toInt())
    }

    fun formatNumber(number: Number, form: String = "0.00"): String {
        // DecimalFormat rounds HALF_EVEN and uses the default locale's separator. For example,
        // 1.125 with "0.00" gives "1.12".
        val decimalFormat = DecimalFormat(form)
        return decimalFormat.format(number)
    }


    private const val ONE = 1
    private const val TEN_THOUSAND = 10000
    private const val HUNDRED_MILLION = 100000000  // 1亿
    private const val WAN_UNIT = "万"
    private const val YI_UNIT = "亿"
}
