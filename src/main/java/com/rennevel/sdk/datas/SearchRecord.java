/*
 * Record of one search entry with name, address, a lat/lon pair as doubles and a creation time
 * string.
 */
package com.rennevel.sdk.datas;

public class SearchRecord {
	
	public String name;
	public String addr;
	public double lat;
	public double lon;
	public String create_time;
}
