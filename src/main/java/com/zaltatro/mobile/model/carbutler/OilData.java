/*
 * Plain serializable holder of fuel figures and jump links. Every value is kept as a String, so
 * any numeric parsing is left to whoever reads it.
 */
package com.zaltatro.mobile.model.carbutler;

import java.io.Serializable;

/**
 * 耗油数据
 */
public class OilData implements Serializable{
	public String title;
	public String totlaCost;//共节省费用（元) 
	public String thisWeekCost;//行驶费用（元） 
	public String oilJumpUrl;//耗油明细跳转地址 
	public String thisWeekReducesCarbonEmissions;//本周节约的碳排放(斤）
	public String historyReducesCarbonEmissions;//累计节约的碳排放(公斤） 
	public String rankJumpUrl;//排行跳转地址 
	public String beforeWeekAverageOil;//较上一周提升百分比 
	public String thisWeekReducesOil;//本周帮您节省的油量
}
