/*
 * Plain holder of three public strings, returned by ConstTool.getWXConst().
 */
package com.rennevel.smarkparking.paytool;

public class ConstWX {
	public String app_id;
	public String mch_id;
	public String api_key;
}
