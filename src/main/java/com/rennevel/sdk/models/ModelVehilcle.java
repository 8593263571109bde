/*
 * Sends vehicle requests: registering a car, listing the cars bound to a reguid, and deleting one.
 * Each method wraps a Retrofit service interface in a PostClient, GetClient or DeleteClient built
 * from mContext. It passes that client to a new Executer together with form fields or positional
 * query values, and the result arrives through the ResultListener.
 */
package com.rennevel.sdk.models;

import android.content.Context;
import android.text.TextUtils;

import com.rennevel.sdk.Executer;
import com.rennevel.sdk.clients.DeleteClient;
import com.rennevel.sdk.clients.GetClient;
import com.rennevel.sdk.clients.PostClient;
import com.rennevel.sdk.datas.VehicleUtil;
import com.rennevel.sdk.managers.interfaces.ResultListener;

import java.util.HashMap;

import retrofit2.Response;
import retrofit2.http.DELETE;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 车辆 model
 */
public class ModelVehilcle implements IModel<VehicleUtil.Vehicle> {
	/**
	 * Shared by every client and Executer that this model creates.
	 */
	Context mContext;

	public ModelVehilcle(Context context) {
		mContext = context;
	}

	public interface IModelVehRegService {
		@FormUrlEncoded
		@POST("vld/vReg")
		Observable<Response<String>> post(@FieldMap HashMap<String, String> params);
	}

	public interface IModelBindVehicleService {
		@GET("vld/getBindVehicle")
		Observable<Response<String>> get(@Query("reguid") String reguid);
	}

	/**
	 * For DELETE, both values go as URL query parameters, because there is no form body.
	 */
	public interface IModelDelVehService {
		@DELETE("vld/deleteVehicle")
		Observable<Response<String>> delete(@Query("id") String id, @Query("reguid") String reguid);
	}

	/**
	 * All four values are put into the form as given, with no emptiness check, unlike makeParams.
	 */
	public void registerNewCar(String reguid, String no, String brand, String phoneno, final ResultListener listener) {
		HashMap<String, String> mParams = new HashMap<String, String>();
		mParams.put("no", no);
		mParams.put("reguid", reguid);
		mParams.put("phoneno", phoneno);
		mParams.put("brand", brand);
		new Executer(
				new PostClient<ModelVehilcle.IModelVehRegService>(mContext, ModelVehilcle.IModelVehRegService.class),
				mContext, listener).execute(mParams);
	}

	public void getBindVehicles(String reguid, final ResultListener listener) {
		new Executer(new GetClient<ModelVehilcle.IModelBindVehicleService>(mContext,
				ModelVehilcle.IModelBindVehicleService.class), mContext, listener).execute(reguid);
	}

	/**
	 * Positional order sends id first and reguid second, matching the service's parameters.
	 */
	public void deleteCar(String id, String reguid, final ResultListener listener) {
		new Executer(new DeleteClient<ModelVehilcle.IModelDelVehService>(mContext,
				ModelVehilcle.IModelDelVehService.class), mContext, listener).execute(id, reguid);
	}

	/**
	 * Each string field is added only when non-empty, but state is always included, whatever its
	 * value.
	 */
	private HashMap makeParams(VehicleUtil.Vehicle vehicle) {
		HashMap params = new HashMap<>();
		if (!TextUtils.isEmpty(vehicle.brand)) {
			params.put("brand", vehicle.brand);
		}
		if (!TextUtils.isEmpty(vehicle.color)) {
			params.put("color", vehicle.color);
		}
		if (!TextUtils.isEmpty(vehicle.no)) {
			params.put("no", vehicle.no);
		}
		if (!TextUtils.isEmpty(vehicle.permno)) {
			params.put("permno", vehicle.permno);
		}
		if (!TextUtils.isEmpty(vehicle.reguid)) {
			params.put("reguid", vehicle.reguid);
		}
		params.put("state", vehicle.state);
		if (!TextUtils.isEmpty(vehicle.useuid)) {
			params.put("useuid", vehicle.useuid);
		}
		return params;
	}
}
