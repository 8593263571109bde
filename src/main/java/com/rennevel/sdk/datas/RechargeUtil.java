/*
 * The singleton here holds no instance data; getDefault and destroyDefault only manage its
 * existence. AccountBalance and RechargeHistory are passive records. ablemoney and totalfee are
 * doubles while freezemoney and summoney stay strings, so sums across them need parsing.
 */
package com.rennevel.sdk.datas;

public class RechargeUtil {
	private static RechargeUtil mSelf = null;

	public static synchronized RechargeUtil getDefault() {
		if (mSelf == null) {
			mSelf = new RechargeUtil();
		}
		return mSelf;
	}
	
	public static synchronized void destroyDefault() {
		if (mSelf != null) {
			mSelf = null;
		}
	}

	public static class AccountBalance {
		public int state;
		public int deposit;
		public double ablemoney;
		public String createdate;
		public String uid;
		public String freezemoney;
		public String id;
		public String updatedate;
		public String summoney;
	}

	public static class RechargeHistory {
		public double totalfee;
		public String createdate;
		public String paytool;
		public String uid;
		public String paytoolaccoun;
		public int isbalance;
		public int id;
		public String orderid;
		public String phoneno;
		public String completedate;
		public String updatedate;
	}
	
}
