/*
 * Keeps the shared member-card list in a lazily created singleton whose list starts as an empty
 * ArrayList. DataUtil reads and replaces this list through getMemberCards and setMemberCards.
 * destroyDefault drops the instance, so the next getDefault begins with an empty list again.
 */
package com.rennevel.sdk.datas;

import java.util.ArrayList;
import java.util.List;

public class MembercardUtil {
	private static MembercardUtil mSelf;
	private List<Membercard> mMembercards = new ArrayList<Membercard>();
	
	private MembercardUtil(){
	}
	
	public static synchronized MembercardUtil getDefault(){
		if(mSelf==null){
			mSelf = new MembercardUtil();
		}
		return mSelf;
	}
	
	public static synchronized void destroyDefault(){
		if(mSelf!=null){
			mSelf = null;
		}
	}
	
	public List<Membercard> getMembercards() {
		return mMembercards;
	}

	/**
	 * Keeps the caller's list object rather than copying it, so later edits to that list are
	 * visible to getMembercards, and null is stored as given.
	 */
	public void setMembercards(List<Membercard> mMembercards) {
		this.mMembercards = mMembercards;
	}
	
	public static class Membercard{
		public String id;
		public String pid;
		public String pname;
		public String type;
		public String name;
		public String startDate;
		public String endDate;
		/**
		 * charge, limit, nummonth, numday and money are primitive ints, so fields absent from the
		 * source read as 0.
		 */
		public int charge;
		public int limit;
		public String dock;
		public String space;
		public int nummonth;
		public int numday;
		public int money;
	}
}
