/*
 * Looks up a vehicle's parking records and its past pay-for-another payments by plate number. Each
 * request builds a fresh model object from the shared Context. Each public method checks its
 * inputs, fires the listener's start callback, then passes the same listener to the model, which
 * later delivers the typed result through ResultListener.onResult. The nested abstract listener
 * renames those two callbacks for callers.
 */
package com.rennevel.sdk.managers;

import android.content.Context;
import android.text.TextUtils;

import com.rennevel.sdk.LogTool;
import com.rennevel.sdk.datas.ParkInfoUtil;
import com.rennevel.sdk.datas.PayForOtherUtil;
import com.rennevel.sdk.datas.Result;
import com.rennevel.sdk.managers.interfaces.ResultListener;
import com.rennevel.sdk.models.ModelPayForOther;
import com.rennevel.sdk.models.ModelVAccess;

import java.util.List;

public class PayForAnotherManager {

	/**
	 * Context set once by the constructor and handed to every model this manager creates.
	 */
	Context mContext;
	protected static final String TAG = "PayForAnotherManager";

	public PayForAnotherManager(Context context) {
		mContext = context;
	}
	/**
	 * 通过车牌号进行车辆查询
	 * @param vno
	 * @param resultlistener
	 */
	public void getParkingMessage(String vno,
			OnPayForAnotherManageResultListener<ResultParkInfo> resultlistener) {
		// An empty plate or a null listener ends the call with only a debug log, so the caller
		// gets no callback at all, not even the start one.
		if (TextUtils.isEmpty(vno) || resultlistener == null) {
			LogTool.d(TAG, "getParkInfoByVno paramters error! null is occured");
			return;
		}
		
		ModelVAccess model = new ModelVAccess(mContext);
		// The start callback fires before the model is asked, so it always comes before any result
		// the model reports.
		resultlistener.onPayForAnotherManageStart();
		model.getParkInfoByVno(vno, resultlistener);
	}
	/**
	 * 通过车牌号查询此车在此用户下的历史缴费记录
	 * @param vno
	 * @param resultListener
	 */
	public void getPayAnotherHis(String vno,
			OnPayForAnotherManageResultListener<ResultPayAnotherHis> resultListener) {
		if (TextUtils.isEmpty(vno) || resultListener == null) {
			LogTool.d(TAG, "getParkInfoByVno paramters error! null is occured");
			return;
		}
		
		ModelPayForOther model = new ModelPayForOther(mContext);
		resultListener.onPayForAnotherManageStart();
		model.getPayAnotherHis(vno, resultListener);
	}

	/**
	 * The final overrides route the generic ResultListener callbacks to the named abstract pair,
	 * so subclasses implement only those two methods.
	 */
	public static abstract class OnPayForAnotherManageResultListener<T extends Result>
			implements ResultListener<T> {

		@Override
		public final void onStart() {
			onPayForAnotherManageStart();
		}

		@Override
		public final void onResult(T result) {
			onPayForAnotherManageResult(result);
		}

		public abstract void onPayForAnotherManageStart();

		public abstract void onPayForAnotherManageResult(T result);

	}

	public static class ResultParkInfo extends Result {
		public List<ParkInfoUtil.ParkInfo> data;
	}
	public static class ResultPayAnotherHis extends Result{
		public List<PayForOtherUtil.PayForOther> data;
	}
}
