/*
 * Holds a status code, a url and a SIM type code under result, all as public fields.
 */
package com.zaltatro.mobile.carlife.model;

import com.zaltatro.mobile.model.BaseData2;

import java.io.Serializable;

public class PreActiveData extends BaseData2 {
	public PreActiveResult result;
	
	public static class PreActiveResult implements Serializable{
		public int status;
		public String url;
		public int simType;
	}
	
}
