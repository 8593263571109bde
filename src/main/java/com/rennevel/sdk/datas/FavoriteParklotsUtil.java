/*
 * Keeps the shared list of favorite parking lots in a lazily created singleton. The list starts as
 * an empty ArrayList and is replaced wholesale by setmFavoriteParklots. destroyDefault drops the
 * instance, so the next getDefault starts again with an empty list.
 */
package com.rennevel.sdk.datas;

import java.util.ArrayList;
import java.util.List;

public class FavoriteParklotsUtil {
	private static FavoriteParklotsUtil mSelf;
	private List<FavoriteParklot> mFavoriteParklots = new ArrayList<FavoriteParklot>();
	
	public static synchronized FavoriteParklotsUtil getDefault(){
		if(mSelf==null){
			mSelf = new FavoriteParklotsUtil();
		}
		return mSelf;
	}
	private FavoriteParklotsUtil(){
	}
	
	public static synchronized void destroyDefault(){
		if(mSelf!=null){
			mSelf = null;
		}
	}
	
	public List<FavoriteParklot> getmFavoriteParklots() {
		return mFavoriteParklots;
	}

	/**
	 * Stores the given reference itself, so later changes to the caller's list show through
	 * getmFavoriteParklots, and passing null makes that getter return null.
	 */
	public void setmFavoriteParklots(List<FavoriteParklot> mFavoriteParklots) {
		this.mFavoriteParklots = mFavoriteParklots;
	}
	
	
	public static class FavoriteParklot{
		public String id;
		public String pid;
		public String pname;
		public String uid;
		public String addr;
		public String chargedesc;
		/**
		 * A favorite can carry the full ParklotsInfo record alongside its own summary fields.
		 */
		public ParklotsInfoUtil.ParklotsInfo parklotsInfo;
	}
}
