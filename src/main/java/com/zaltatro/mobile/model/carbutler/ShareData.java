/*
 * Groups a content string and a list of strings with a nested ShareVO.
 */
package com.zaltatro.mobile.model.carbutler;

import java.io.Serializable;
import java.util.List;

/**
 * 分享信息
 */
public class ShareData implements Serializable{
	public String content;
	public List<String> data;
	public ShareVO shareVO;
}
