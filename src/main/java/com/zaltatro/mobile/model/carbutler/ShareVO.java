/*
 * Share content holder with a link, text, logo link and title, all public Strings.
 */
package com.zaltatro.mobile.model.carbutler;

import java.io.Serializable;

/**
 * 分享内容
 */
public class ShareVO implements Serializable{

	public String shareUrl;
	public String content;
	public String logoUrl;
	public String title;

}
