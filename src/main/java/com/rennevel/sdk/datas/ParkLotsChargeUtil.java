/*
 * Lazily created shared holder for one ParkLotsCharge, whose only field is a fee, starting as a
 * fresh object with fee 0.0; destroyDefault discards it so the next getDefault starts over.
 */
package com.rennevel.sdk.datas;

public class ParkLotsChargeUtil {
	private static ParkLotsChargeUtil mSelf = null;
	ParkLotsCharge mParkLots = new ParkLotsCharge();
	public static synchronized ParkLotsChargeUtil getDefault() {
		if (mSelf == null) {
			mSelf = new ParkLotsChargeUtil();
		}
		return mSelf;
	}
	public static synchronized void destroyDefault() {
		if (mSelf != null) {
			mSelf = null;
		}
	}
	public ParkLotsCharge getParkLotsCharge() {
		return mParkLots;
	}
	public void setParkLotsCharge(ParkLotsCharge parkLots) {
		this.mParkLots = parkLots;
	}
	private ParkLotsChargeUtil() {
	}
	public static class ParkLotsCharge{
		public double fee;
	}
  
}
