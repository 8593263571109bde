/*
 * Plain field holders for banner and ad entries with no logic; only ADs carries an integer order
 * (adorder) and a creation date string.
 */
package com.rennevel.sdk.datas;

public class BannerUtil {
	public static class Banner{
		public String id;
		public String adurl;
		public String url;
		public String name;
		public String desc;
		public String state;
	}
	public static class ADs {
		public String id;
		public String name;
		public String adurl;
		public String url;
		public int adorder;
		public String createdate;
	}
}
