/*
 * Holds the current shop record for the whole process. getDefault lazily creates the single
 * instance and destroyDefault discards it, and both are synchronized on the class. After a
 * destroy, the next getDefault returns a new instance with an empty record, so any value given to
 * setUser is lost.
 */
package com.rennevel.sdk.datas;

public class ShopInfoUtil {

	private static ShopInfoUtil mSelf;

	private ShopMessege UserInfo = new ShopMessege();

	private ShopInfoUtil() {

	}

	/**
	 * 获得默认的单例对象
	 * 
	 * @return
	 */
	public static synchronized ShopInfoUtil getDefault() {
		if (mSelf == null) {
			mSelf = new ShopInfoUtil();
		}

		return mSelf;
	}

	public void setUser(ShopMessege info) {
		// There is no null check here, so setUser(null) makes getUser return null.
		this.UserInfo = info;
	}

	public ShopMessege getUser() {
		return this.UserInfo;
	}

	/**
	 * 销毁单例对象
	 */
	public static synchronized void destroyDefault() {
		if (mSelf != null) {
			mSelf = null;
		}
	}

	public static class ShopMessege {
		public String id;
		public String uname;
		public String pwd;
		public String name;
		public String[] phoneno;
		public String address;
		public String email;
		public String picpath;
		public String[] pids;
	}

}
