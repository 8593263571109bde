/*
 * Lazily created shared holder for one ParkLots record, which starts as an object with null arrays
 * and strings. setParkLots swaps in another reference, and destroyDefault discards the holder so
 * getDefault builds a new one.
 */
package com.rennevel.sdk.datas;

import java.util.ArrayList;

public class ParkLotsUtil {
	private static ParkLotsUtil mSelf = null;
	ParkLots mParkLots = new ParkLots();
	public static synchronized ParkLotsUtil getDefault() {
		if (mSelf == null) {
			mSelf = new ParkLotsUtil();
		}
		return mSelf;
	}
	public static synchronized void destroyDefault() {
		if (mSelf != null) {
			mSelf = null;
		}
	}
	public ParkLots getParkLots() {
		return mParkLots;
	}
	public void setParkLots(ParkLots parkLots) {
		this.mParkLots = parkLots;
	}
	
	private ParkLotsUtil() {
	}

	public static class ParkLots{
		public float[] period;
		public float[] fMode;
		public ArrayList<float[]> sMode; 
		public float[] rMode;
		public String th;
		public String desc;
	}
}
