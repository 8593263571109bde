/*
 * Groups plain data holders for stall messages, indicator info and book models behind a lazily
 * created shared instance. The instance has no fields of its own, so getDefault and destroyDefault
 * only decide which object is shared. After destroyDefault, the next getDefault builds a new one.
 */
package com.rennevel.sdk.datas;

public class BookModelUtil {

	private static BookModelUtil mSelf;
	public static synchronized BookModelUtil getDefault(){
		if(mSelf==null){
			mSelf = new BookModelUtil();
		}
		return mSelf;
	}
	public static synchronized void destroyDefault(){
		if(mSelf!=null){
			mSelf = null;
		}
	}
	
	
	public static class StallMessage {
		public String name;
		public int state;
	}
	
	public static class IndicatorInfo {
		public String name;
		public int parkplaces;
	}
	
	public static class BookModel {
		public String id;
		public String pid;
		public String pname;
		public String contents;
		public String duration;
		/**
		 * A boxed Double, so charge can be null when unset, whereas the primitive state field
		 * defaults to 0.
		 */
		public Double charge;
		public int state;
		public String createdate;
		public String updatedate;
	}
}
