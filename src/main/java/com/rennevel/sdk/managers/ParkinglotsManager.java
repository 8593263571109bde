/*
 * Front end for parking-lot queries. Each method builds a new ModelParkinglot from the stored
 * Context, fires the listener's start callback and delegates to the model. Radius queries turn the
 * center into a "lat,lon" string and kilometres into metres. The square query turns four Coord
 * corners into "lon,lat" strings and the id list into a JSONArray. When a check fails, the method
 * only logs and returns, with no listener callback.
 */
package com.rennevel.sdk.managers;

import android.content.Context;
import android.text.TextUtils;

import com.rennevel.sdk.LogTool;
import com.rennevel.sdk.datas.ParkInfoUtil;
import com.rennevel.sdk.datas.ParklotsInfoUtil;
import com.rennevel.sdk.datas.Result;
import com.rennevel.sdk.managers.interfaces.ResultListener;
import com.rennevel.sdk.models.ModelParkinglot;

import java.util.List;

import org.json.JSONArray;

public class ParkinglotsManager{
	protected static final String TAG = "ParkinglotsManager";
	Context mContext;
	/**
	 * Plain mutable latitude/longitude pair; its only use here is as a corner for the square
	 * query.
	 */
	public static class Coord {
		public double lat;
		public double lon;

		public Coord(double lat, double lon) {
			this.lat = lat;
			this.lon = lon;
		}
	}
	/**
	 * Same adapter pattern as the parking-share listener: the final onResult and onStart forward
	 * to the two abstract methods.
	 */
	public abstract static class OnParklotsInfoResultListener<T extends Result> implements ResultListener<T>{
		public abstract void onParklotsInfoResult(T result);
		public abstract void onParklotsInfoStart();
		@Override
		public final void onResult(T result) {
			onParklotsInfoResult(result);
		}
		@Override
		public final void onStart() {
			onParklotsInfoStart();
		}
	}
	public ParkinglotsManager(Context context) {
		mContext = context;
	}

	/**
	 * 根据中心点获取一定半径范围的停车场
	 * @param lat		中心点纬度
	 * @param lon		中心点经度
	 * @param radius	半径(单位：km)
	 * @param limit		最多返回多少
	 */
	public void getParkinglotByNearAddLimit(
			double lat,
			double lon,
			double radius,
			int limit,
			OnParklotsInfoResultListener<ResultParklots> listener){

		// Only a radius of exactly 0 is rejected; any other value is scaled below. For example,
		// 1.5 km becomes 1500.0 m. limit is not checked.
		if(listener == null || radius == 0){
			LogTool.d(TAG, "getParkinglotsBriefInRadius paramters error! null is occured");
			return;
		}
		// Latitude comes first here; for example, lat 31.2 and lon 121.5 give "31.2,121.5". The
		// square query below uses the reverse order.
		String center = lat + "," + lon;
		double meters = radius * 1000;

		ModelParkinglot model = new ModelParkinglot(mContext);
		listener.onParklotsInfoStart();
		model.getParkinglotByNearAddLimit(center, meters, limit, listener);
	}
	/**
	 * 根据中心点获取一定半径范围的停车场
	 * @param lat		中心点纬度
	 * @param lon		中心点经度
	 * @param radius	半径(单位：km)
	 */
	public void getParkinglotsBriefInRadius(
			double lat,
			double lon,
			double radius,
			OnParklotsInfoResultListener<ResultParklots> listener){

		if(listener == null || radius == 0){
			LogTool.d(TAG, "getParkinglotsBriefInRadius paramters error! null is occured");
			return;
		}
		// Same "lat,lon" center and kilometre-to-metre conversion as the method above, but without
		// a limit.
		String center = lat + "," + lon;
		double meters = radius * 1000;

		ModelParkinglot model = new ModelParkinglot(mContext);
		listener.onParklotsInfoStart();
		model.getParkingLotsInCircle(center, meters, listener);
	}

	/**
	 * 根据中心点获取附近的停车场
	 * @param latLng	中心点坐标
	 */
	public void getParkinglotListByNearNew(String latLng, OnParklotsInfoResultListener<ResultParklots> listener){

		// latLng is passed on as given, with no format or emptiness check.
		if(listener == null){
			LogTool.d(TAG, "getParkinglotsBriefInRadius paramters error! null is occured");
			return;
		}

		ModelParkinglot model = new ModelParkinglot(mContext);
		listener.onParklotsInfoStart();
		model.getParkinglotListByNearNew(latLng, listener);
	}

	/**
	 * 根据停车场id获取停车场详细信息
	 * @param parkinglotId		停车场id
	 */
	public void getParkinglotById(
			String parkinglotId,
			OnParklotsInfoResultListener<ResultParklots> listener){
		if(listener == null || TextUtils.isEmpty(parkinglotId)){
			LogTool.d(TAG, "getParkinglotById paramters error! null is occured");
			return;
		}
		ModelParkinglot model = new ModelParkinglot(mContext);
		listener.onParklotsInfoStart();
		model.getParkinglotById(parkinglotId, listener);
	}

	/**
	 * 根据屏幕边界获取停车场信息
	 * @param poly			边界的四个角点(至少4个)
	 * @param parkinglotIds	停车场id列表
	 */
	public void getParkinglotsBriefInSquare(
			List<Coord> poly,
			List<String> parkinglotIds,
			OnParklotsInfoResultListener<ResultParklots> listener){

		// At least four corners are required; any corners after the fourth are ignored. A null id
		// list is rejected, but an empty one is allowed.
		if(listener == null || poly == null || poly.size() < 4 || parkinglotIds == null){
			LogTool.d(TAG, "getParkinglotsBriefInSquare paramters error! null is occured");
			return;
		}
		// Each corner is written "lon,lat", and positions 0 to 3 are read as NW, NE, SW and SE, so
		// callers must supply the corners in that order.
		String pointNw = poly.get(0).lon + "," + poly.get(0).lat;
		String pointNe = poly.get(1).lon + "," + poly.get(1).lat;
		String pointSw = poly.get(2).lon + "," + poly.get(2).lat;
		String pointSe = poly.get(3).lon + "," + poly.get(3).lat;

		// An empty id list still sends an empty JSONArray, never null.
		JSONArray ids = new JSONArray();
		if(parkinglotIds.size() > 0){
			ids = new JSONArray();
			for(String id : parkinglotIds){
				ids.put(id);
			}
		}
		
		ModelParkinglot model = new ModelParkinglot(mContext);
		listener.onParklotsInfoStart();
		model.getParkingLotsInSquare(
				pointNw,
				pointNe,
				pointSw,
				pointSe,
				ids,
				listener);
	}

	/**
	 * 获取开放预约的停车场
	 */
	public void getBookableParkinglots(OnParklotsInfoResultListener<ResultParklots> listener){
		// No null check: a null listener throws at the start callback.
		ModelParkinglot model = new ModelParkinglot(mContext);
		listener.onParklotsInfoStart();
		model.getBookableParkinglots(listener);
	}

	/**
	 * userId and the listener are used without any check.
	 */
	public void getHistoryParkinglots(String userId, OnParklotsInfoResultListener<ResultTempParklots> listner){
		ModelParkinglot model = new ModelParkinglot(mContext);
		listner.onParklotsInfoStart();
		model.getHistoryParkinglots(userId, listner);
	}

	/**
	 * 获取区域
	 */
	public void getareas(int areaCode,String parentCode,OnParklotsInfoResultListener<ResultAreas> listener){
		// areaCode is an int and parentCode a string. Both are passed through unchecked.
		ModelParkinglot model = new ModelParkinglot(mContext);
		listener.onParklotsInfoStart();
		model.getareas(areaCode,parentCode, listener);
	}

	public void parkinglotByNearParkSale(String latLng, OnParklotsInfoResultListener<ResultByNearParkSale> listener){
		ModelParkinglot model = new ModelParkinglot(mContext);
		listener.onParklotsInfoStart();
		model.parkinglotByNearParkSale(latLng, listener);
	}

	/**
	 * Typed result holders, each adding its payload list to Result.
	 */
	public static class ResultParklots extends Result{
		public List<ParklotsInfoUtil.ParklotsInfo> data;
	}
	public static class ResultTempParklots extends Result{
		public List<ParkInfoUtil.TempParklots> data;
	}

	public static class ResultAreas extends Result{
		public List<ParkInfoUtil.Areas> data;
	}

	public static class ResultByNearParkSale extends Result{
		public List<ParkInfoUtil.ByNearParkSale> data;
	}

}
