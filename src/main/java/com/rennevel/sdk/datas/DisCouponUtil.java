/*
 * Holds the coupon data types behind a lazily created shared instance that has no fields of its
 * own. destroyDefault clears it so the next getDefault makes a new one.
 */
package com.rennevel.sdk.datas;

public class DisCouponUtil {
	
	private static DisCouponUtil mSelf;
	public static synchronized DisCouponUtil getDefault(){
		if(mSelf==null){
			mSelf = new DisCouponUtil();
		}
		return mSelf;
	}
	public static synchronized void destroyDefault(){
		if(mSelf!=null){
			mSelf = null;
		}
	}
	
	public static class Ctype {
		public String id;
		public String name;
		public String isshake;
		public String issuer;
		public int duration;
	}
	
	/**
	 * Each coupon embeds its Ctype object; money and id are ints, so an unset value reads as 0.
	 */
	public static class DiscountCoupon {
		public int id;
		public String uid;
		public String cid;
		public int money;
		public String state;
		public Ctype ctype;
		public String expdate;
	}
}
