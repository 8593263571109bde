/*
 * Queries parking-space data: the city list, spaces tied to a user, paged search by city, county
 * and keyword, spaces by pid, and trading records by pid. Every method creates a ModelStallApprove
 * from the stored Context, fires the listener's start callback, and leaves the request and the
 * result delivery to the model. None of the methods checks its arguments, so the listener must be
 * non-null because its start callback is called directly.
 */
package com.rennevel.sdk.managers;

import android.content.Context;

import com.rennevel.sdk.LogTool;
import com.rennevel.sdk.datas.Result;
import com.rennevel.sdk.datas.StallApproveUtil;
import com.rennevel.sdk.managers.interfaces.ResultListener;
import com.rennevel.sdk.models.ModelStallApprove;

import java.util.List;

public class StallApproveManager {
	/**
	 * Context kept from construction and used for every ModelStallApprove this class builds.
	 */
	Context mContext;

	public StallApproveManager(Context context) {
		mContext = context;
	}

	/**
	 * 获取城市列表
	 * 
	 * @param resultlistener
	 */
	public void getCityList(
			StallApproveResultListener<CityList> resultlistener) {

		// The city list needs no arguments; the result arrives as a CityList through
		// onParkInfoResult.
		ModelStallApprove model = new ModelStallApprove(mContext);
		resultlistener.onParkInfoStart();
		model.getCityList(resultlistener);
	}

	/**
	 * 通过该用户找车位
	 * 
	 * @param uid
	 * @param resultlistener
	 */
	public void getParkPlaceInfoAuthCar(
			String uid,
			StallApproveResultListener<ParkPlaceInfoAuthCar> resultlistener) {

		// uid goes to the model unchecked, so null or empty values reach the model as they are.
		ModelStallApprove model = new ModelStallApprove(mContext);
		resultlistener.onParkInfoStart();
		model.getParkPlaceInfoAuthCar(uid, resultlistener);
	}

	/**
	 * 按城市、区县和关键字分页查找车位
	 * 
	 * @param cityId
	 * @param countyId
	 * @param keyword
	 * @param page
	 * @param pageSize
	 * @param resultlistener
	 */
	public void getAuthParkPlaceList(
			String cityId,String countyId,
			String keyword, int page, int pageSize,
			StallApproveResultListener<ParkPlaceInfoAuthCar> resultlistener) {
		// page and pageSize pass straight through with no range check; the three search strings
		// may be null.
		ModelStallApprove model = new ModelStallApprove(mContext);
		resultlistener.onParkInfoStart();
		// Logs the search arguments joined by dashes at error level; pageSize is not included in
		// the log.
		LogTool.e("Stall","" + cityId + "-------------" + countyId + "-------------" + keyword + "-------------" + page);
		model.getAuthParkPlaceList(cityId,countyId,keyword,page,pageSize,resultlistener);
	}

	/**
	 * Returns the same ParkPlaceInfoAuthCar result type as the user and search queries, here
	 * selected by pid.
	 */
	public void getParkPlaceListByPid(
			String pid,
			StallApproveResultListener<ParkPlaceInfoAuthCar> resultlistener) {
		ModelStallApprove model = new ModelStallApprove(mContext);
		resultlistener.onParkInfoStart();
		model.getParkPlaceListByPid(pid, resultlistener);
	}
	
	/**
	 * Trading records for a pid come back as ParkPlaceTrading, whose data holds
	 * ParkPlaceTradingModel entries.
	 */
	public void getParkPlaceTrading(
			String pid,
			StallApproveResultListener<ParkPlaceTrading> resultlistener) {
		ModelStallApprove model = new ModelStallApprove(mContext);
		resultlistener.onParkInfoStart();
		model.getParkPlaceTrading(pid, resultlistener);
	}

	/**
	 * The final overrides send onStart and onResult to onParkInfoStart and onParkInfoResult for
	 * every query in this class.
	 */
	public static abstract class StallApproveResultListener<T extends Result> implements ResultListener<T> {

		@Override
		public final void onStart() {
			onParkInfoStart();
		}

		@Override
		public final void onResult(T result) {
			onParkInfoResult(result);
		}

		public abstract void onParkInfoStart();

		public abstract void onParkInfoResult(T result);

	}
	
	/**
	 * Each result type pairs the total record count, totall, with a list of entries.
	 */
	public static class CityList extends Result {
		/**总记录数*/
		public int totall; 
		/** 集合*/
		public List<StallApproveUtil.CityListModle> data; 
	}

	public static class ParkPlaceInfoAuthCar extends Result {
		/**总记录数*/
		public int totall; 
		/** 集合*/
		public List<StallApproveUtil.ParkAuthCarModle> data; 
	}
	
	public static class ParkPlaceTrading extends Result {
		/**总记录数*/
		public int totall; 
		/** 集合*/
		public List<StallApproveUtil.ParkPlaceTradingModel> data; 
	}

}
