/*
 * Sends visitor requests: posting and editing visit records, applying for or removing a visitor's
 * parking-lot access, and fetching lists and images. Form calls build a String-to-Object map and
 * send it through a PostClient or PutClient. Query calls pass plain values, in the order of the
 * service method's parameters, to a GetClient or DeleteClient. Every call creates a new Executer
 * over the shared mContext and reports to the given ResultListener.
 */
package com.rennevel.sdk.models;

import android.content.Context;
import android.text.TextUtils;

import com.rennevel.sdk.Executer;
import com.rennevel.sdk.clients.DeleteClient;
import com.rennevel.sdk.clients.GetClient;
import com.rennevel.sdk.clients.PostClient;
import com.rennevel.sdk.clients.PutClient;
import com.rennevel.sdk.datas.VisitInfoUtil;
import com.rennevel.sdk.managers.interfaces.ResultListener;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Response;
import retrofit2.http.DELETE;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

import rx.Observable;

public class ModelVisit implements IModel<VisitInfoUtil.VisitInfo> {
	/**
	 * Shared by every client and Executer this model creates.
	 */
	Context mContext;

	public interface IModelPostVisService {
		@FormUrlEncoded
		@POST("vld/addVisitdetail")
		Observable<Response<String>> post(@FieldMap HashMap<String, Object> params);
	}

	public interface IModelDelVisService {
		@DELETE("vld/delVisitUserParkinglot")
		Observable<Response<String>> delete(@Query("uid") String uid, @Query("pid") String pid);
	}

	/**
	 * start is a Double, so Retrofit writes it with Double.toString: a time of 20 is sent as
	 * start=20.0.
	 */
	public interface IModelVisHisService {
		@GET("vld/getVisitdetailList")
		Observable<Response<String>> get(@Query("uid") String uid, @Query("type") String type,
				@Query("start") Double start);
	}

	public interface IModelPutVisService {
		@FormUrlEncoded
		@POST("vld/applyVisitUserParkinglot")
		Observable<Response<String>> post(@FieldMap HashMap<String, Object> params);
	}

	/**
	 * Takes no parameters, so getVisitPic calls execute with no arguments.
	 */
	public interface IModelVisPicService {
		@GET("vld/getVisitImageSource")
		Observable<Response<String>> get();
	}

	public interface IModelVisManService {
		@GET("vld/getVisitUserParkinglotList")
		Observable<Response<String>> get(@Query("uid") String uid, @Query("start") Double start);
	}

	public interface IModelVisParkService {
		@GET("vld/getParkinglotCanVtCar")
		Observable<Response<String>> get();
	}

	public interface IModelPutVisHService {
		@FormUrlEncoded
		@PUT("vld/modifyVisitdetail")
		Observable<Response<String>> put(@FieldMap HashMap<String, Object> params);
	}

	public ModelVisit(Context context) {
		mContext = context;
	}

	public void deleteVisitPark(String uid, String pid, ResultListener listener) {
		new Executer(new DeleteClient<ModelVisit.IModelDelVisService>(mContext, ModelVisit.IModelDelVisService.class),
				mContext, listener).execute(uid, pid);
	}

	/**
	 * The record is filtered by makeVhisParams before it is posted as a form.
	 */
	public void postVisitNotes(VisitInfoUtil.VisitHistory visHis, ResultListener listener) {
		Map params = makeVhisParams(visHis);
		new Executer(new PostClient<ModelVisit.IModelPostVisService>(mContext, ModelVisit.IModelPostVisService.class),
				mContext, listener).execute(params);
	}

	/**
	 * String fields are copied only when non-empty. The int flags use 3 as the value meaning
	 * "leave out", and the two picture-path keys are always added.
	 */
	private Map makeVhisParams(VisitInfoUtil.VisitHistory visitHistory) {
		Map<String, Object> params = new HashMap<String, Object>();
		if (!TextUtils.isEmpty(visitHistory.pid)) {
			params.put("pid", visitHistory.pid);
		}
		if (!TextUtils.isEmpty(visitHistory.uid)) {
			params.put("uid", visitHistory.uid);
		}
		if (!TextUtils.isEmpty(visitHistory.adate)) {
			params.put("adate", visitHistory.adate);
		}
		if (!TextUtils.isEmpty(visitHistory.edate)) {
			params.put("edate", visitHistory.edate);
		}
		if (!TextUtils.isEmpty(visitHistory.vno)) {
			params.put("vno", visitHistory.vno);
		}
		// Each flag is sent for any value except 3. An isgreetin of 0 or 1 is sent, while 3 drops
		// the field from the form.
		if (visitHistory.isgreetin != 3) {
			params.put("isgreetin", visitHistory.isgreetin);
		}
		if (!TextUtils.isEmpty(visitHistory.greetinstr)) {
			params.put("greetinstr", visitHistory.greetinstr);
		}
		if (visitHistory.isnote != 3) {
			params.put("isnote", visitHistory.isnote);
		}
		if (visitHistory.isforpay != 3) {
			params.put("isforpay", visitHistory.isforpay);
		}
		if (visitHistory.isgreetout != 3) {
			params.put("isgreetout", visitHistory.isgreetout);
		}
		if (!TextUtils.isEmpty(visitHistory.greetoutstr)) {
			params.put("greetoutstr", visitHistory.greetoutstr);
		}
		if (!TextUtils.isEmpty(visitHistory.inpicname)) {
			params.put("inpicname", visitHistory.inpicname);
		}
		if (!TextUtils.isEmpty(visitHistory.outpicname)) {
			params.put("outpicname", visitHistory.outpicname);
		}
		// Both path keys are present in every posted form, with empty-string values, whatever the
		// record holds.
		params.put("inpicpath", "");
		params.put("outpicpath", "");
		return params;
	}

	/**
	 * Unlike makeVhisParams, no filtering is done: the id and all five fields are put exactly as
	 * they are in vhis.
	 */
	public void putVisitHistory(String id, VisitInfoUtil.VisitHistory vhis, ResultListener listener) {
		Map<String, Object> params = new HashMap<>();
		params.put("id", id);
		params.put("inpicname", vhis.inpicname);
		params.put("outpicname", vhis.outpicname);
		params.put("edate", vhis.edate);
		params.put("greetoutstr", vhis.greetoutstr);
		params.put("greetinstr", vhis.greetinstr);
		new Executer(new PutClient<ModelVisit.IModelPutVisHService>(mContext, ModelVisit.IModelPutVisHService.class),
				mContext, listener).execute(params);
	}

	/**
	 * This sends a POST to applyVisitUserParkinglot, with uid, pid and rname as form fields.
	 */
	public void putApplyForJurisdiction(String uid, String pid, String rname, ResultListener listener) {
		Map<String, Object> params = new HashMap<>();
		params.put("uid", uid);
		params.put("pid", pid);
		params.put("rname", rname);
		new Executer(new PostClient<ModelVisit.IModelPutVisService>(mContext, ModelVisit.IModelPutVisService.class),
				mContext, listener).execute(params);
	}

	/**
	 * The primitive time is boxed to match the Double start parameter, and is sent after uid and
	 * type.
	 */
	public void getVisithistory(String uid, String type, double time, ResultListener listener) {
		new Executer(new GetClient<ModelVisit.IModelVisHisService>(mContext, ModelVisit.IModelVisHisService.class),
				mContext, listener).execute(uid, type, time);
	}

	public void getVisitPic(ResultListener listener) {
		new Executer(new GetClient<ModelVisit.IModelVisPicService>(mContext, ModelVisit.IModelVisPicService.class),
				mContext, listener).execute();
	}

	/**
	 * Same paging parameter as getVisithistory, but with only uid before it.
	 */
	public void getVisitmanage(String uid, double time, ResultListener listener) {
		new Executer(new GetClient<ModelVisit.IModelVisManService>(mContext, ModelVisit.IModelVisManService.class),
				mContext, listener).execute(uid, time);
	}

	public void getVisitPark(ResultListener listener) {
		new Executer(new GetClient<ModelVisit.IModelVisParkService>(mContext, ModelVisit.IModelVisParkService.class),
				mContext, listener).execute();
	}

	/**
	 * Fields are added only when the string checked for each one is non-empty; id, endtime, note,
	 * starttime, uid, vno and vpid each check their own value.
	 */
	private Map makeParams(VisitInfoUtil.VisitInfo visitInfo) {
		Map<String, Object> params = new HashMap<String, Object>();
		if (!TextUtils.isEmpty(visitInfo.id)) {
			params.put("id", visitInfo.id);
		}
		if (!TextUtils.isEmpty(visitInfo.endtime)) {
			params.put("endtime", visitInfo.endtime);
		}
		if (!TextUtils.isEmpty(visitInfo.note)) {
			params.put("note", visitInfo.note);
		}
		if (!TextUtils.isEmpty(visitInfo.pid)) {
			params.put("pname", visitInfo.pname);
		}
		if (!TextUtils.isEmpty(visitInfo.starttime)) {
			params.put("starttime", visitInfo.starttime);
		}
		if (!TextUtils.isEmpty(visitInfo.uid)) {
			params.put("uid", visitInfo.uid);
		}
		if (!TextUtils.isEmpty(visitInfo.vno)) {
			params.put("vno", visitInfo.vno);
		}
		if (!TextUtils.isEmpty(visitInfo.vpid)) {
			params.put("vpid", visitInfo.vpid);
		}
		return params;
	}
}
