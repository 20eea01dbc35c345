/*
 * Plain serializable holder pairing a list of strings with one content string.
 */
package com.zaltatro.mobile.model.carbutler;

import java.io.Serializable;
import java.util.List;

/**
 * 签到信息
 */
public class ActivityData implements Serializable{
	public List<String> data;
	public String content;
}
