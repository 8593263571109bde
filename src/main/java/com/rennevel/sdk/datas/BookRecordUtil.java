/*
 * Holds the BookRecord data type behind a lazily created shared instance that carries no state of
 * its own. destroyDefault drops that instance so the next getDefault builds another.
 */
package com.rennevel.sdk.datas;

public class BookRecordUtil {

	private static BookRecordUtil mSelf;
	public static synchronized BookRecordUtil getDefault(){
		if(mSelf==null){
			mSelf = new BookRecordUtil();
		}
		return mSelf;
	}
	public static synchronized void destroyDefault(){
		if(mSelf!=null){
			mSelf = null;
		}
	}
	
	public static class BookRecord{
		public String id;
		public String vno;
		public String pid;
		public String pname;
		public String areaname;
		public String uid;
		public String minor;
		public String major;
		public int status;
		public String pkloadid;
		public String parkplacename;
		public String starttime;
		public int islock;
		public int isonline;
		public String uuid;
		public String duration;
		/**
		 * charge and estate are primitive doubles, so an unset value reads as 0.0, just as status,
		 * islock, isonline and state read as 0.
		 */
		public double charge;
		public double estate;
		public String createdate;
		public String updatedate;
		public int state;
		public String modelid;
	}
}
