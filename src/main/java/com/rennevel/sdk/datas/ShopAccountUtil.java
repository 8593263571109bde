/*
 * Lazily created holder for one ShopAccount record whose fields are all strings. getDefault builds
 * the instance on its first call and destroyDefault drops it, so the next getDefault starts with a
 * fresh, empty record.
 */
package com.rennevel.sdk.datas;

public class ShopAccountUtil {
	private static ShopAccountUtil mSelf;
	private ShopAccount mShopAccount = new ShopAccount();

	private ShopAccountUtil() {

	}

	public static ShopAccountUtil getDefault() {
		if (mSelf == null) {
			mSelf = new ShopAccountUtil();
		}

		return mSelf;
	}

	public static void destroyDefault() {
		if (mSelf != null) {
			mSelf = null;
		}
	}

	public static class ShopAccount {
		public String id;
		public String privmodid;
		public String sid;
		public String privmodname;
		public String type;
		public String bmoney;
		public String limit;
		public String btime;
	}
}
