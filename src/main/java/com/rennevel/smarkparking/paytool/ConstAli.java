/*
 * Plain holder of four public strings, returned by ConstTool.getAliConst().
 */
package com.rennevel.smarkparking.paytool;

public class ConstAli {
	public String app_id;
	public String partner;
	public String seller;
	public String rsa_private;
}
