/*
 * Runs account-balance operations: recharge history, balance lookup, paying from the balance, and
 * creating orders for third-party recharge. Every method follows the same order: reject missing
 * arguments with a log line, create a ModelRecharge from the shared Context, fire the listener's
 * start callback, then hand the request and listener to the model for the result. The two
 * balance-payment methods pack their arguments into a string map keyed by request field names,
 * while the others pass the arguments straight through.
 */
package com.rennevel.sdk.managers;

import android.content.Context;
import android.text.TextUtils;

import com.rennevel.sdk.LogTool;
import com.rennevel.sdk.datas.DataUtil;
import com.rennevel.sdk.datas.RechargeUtil;
import com.rennevel.sdk.datas.Result;
import com.rennevel.sdk.managers.interfaces.ResultListener;
import com.rennevel.sdk.models.ModelRecharge;

import java.util.HashMap;
import java.util.List;

public class RechargeManager {
	/**
	 * Context kept from construction and used to build a new ModelRecharge on every call.
	 */
	Context mContext;
	protected static final String TAG = "RechargeManager";

	public RechargeManager(Context context) {
		mContext = context;
	}
	
	/**
	 * 查询充值历史记录
	 * @param uid
	 * @param mDefPageIndex
	 * @param resultlistener
	 */
	public void getRechargeHistory(String uid, double mDefPageIndex,
			OnRechargeResultListener<ResultRechargeHistory> resultlistener) {
		// Only uid and the listener are checked; the page index is a double and goes to the model
		// unchanged, with no range check.
		if (TextUtils.isEmpty(uid) || resultlistener == null) {
			LogTool.d("TransactionsManager", "createTransaction paramters error! null is occured");
			return;
		}
		
		ModelRecharge model = new ModelRecharge(mContext);
		resultlistener.onRechargeStart();
		model.getRechargeHistory(uid, mDefPageIndex, resultlistener);
	}

	/**
	 * 查询用户余额
	 * @param uid
	 * @param resultlistener
	 */
	public void getUserAccountBalance(String uid,
			OnRechargeResultListener<ResultAccountBalance> resultlistener) {
		// A rejected call logs and returns without any callback, so callers must not wait for a
		// start or result in that case.
		if (TextUtils.isEmpty(uid) || resultlistener == null) {
			LogTool.d("TransactionsManager", "createTransaction paramters error! null is occured");
			return;
		}
		ModelRecharge model = new ModelRecharge(mContext);
		resultlistener.onRechargeStart();
		model.getUserAccountBalance(uid,resultlistener);
	}

	/**
	 * 余额支付
	 * @param id
	 * @param uid
	 * @param allPrice
	 * @param phoneNumber
	 * @param auth
	 * @param s
	 * @param resultlistener
	 */
	public void PayYuE(String id,String uid, String allPrice,String phoneNumber,String auth,String s,OnRechargeResultListener<Result> resultlistener) {
		// All six strings must be non-empty and the listener non-null; if any one is missing,
		// nothing is sent and no callback fires.
		if (TextUtils.isEmpty(auth)||TextUtils.isEmpty(s)||TextUtils.isEmpty(allPrice) || TextUtils.isEmpty(uid ) || TextUtils.isEmpty(id) ||TextUtils.isEmpty(phoneNumber) ||resultlistener == null) {
			LogTool.d("TransactionsManager", "createTransaction paramters error! null is occured");
			return;
		}
		ModelRecharge model = new ModelRecharge(mContext);
		// The keys are the field names the model sends, so auth travels as "code" and s as
		// "attach"; renaming a key changes the request.
		HashMap<String,String> map = new HashMap<String,String>();
		map.put("orderid", id);
		map.put("uid", uid);
		map.put("total_fee", allPrice);
		map.put("phoneno",phoneNumber);
		map.put("code", auth);
		map.put("attach", s);
		resultlistener.onRechargeStart();
		model.PayYue(map,resultlistener);
	}
	
	/**
	 * 余额支付，调用 PayYues 接口
	 * @param orderid
	 * @param uid
	 * @param total_fee
	 * @param phoneno
	 * @param auth
	 * @param s
	 * @param resultlistener
	 */
	public void PayYuEs(String orderid,String uid, String total_fee,String phoneno,String auth,String s,OnRechargeResultListener<Result> resultlistener) {
		// Same checks and same map as PayYuE; the only difference is that the request goes to the
		// model's PayYues method.
		if (TextUtils.isEmpty(auth)||TextUtils.isEmpty(s)||TextUtils.isEmpty(total_fee) || TextUtils.isEmpty(uid ) || TextUtils.isEmpty(orderid) ||TextUtils.isEmpty(phoneno) ||resultlistener == null) {
			LogTool.d("TransactionsManager", "createTransaction paramters error! null is occured");
			return;
		}
		ModelRecharge model = new ModelRecharge(mContext);
		HashMap<String,String> map = new HashMap<String,String>();
		map.put("orderid", orderid);
		map.put("uid", uid);
		map.put("total_fee", total_fee);
		map.put("phoneno",phoneno);
		map.put("code", auth);
		map.put("attach", s);
		resultlistener.onRechargeStart();
		// The map is built in full before the start callback, so the model receives a complete set
		// of six fields.
		model.PayYues(map,resultlistener);
	}

	/**
	 * 第三方充值的订单接口
	 * @param uid
	 * @param phoneno
	 * @param totalfee
	 * @param resultlistener
	 */
	public void createRechargeTransaction(String uid,String phoneno, String totalfee,
			OnRechargeResultListener<DataUtil.ResultOrder> resultlistener) {
		// Here uid, phoneno and totalfee are required; the result type is DataUtil.ResultOrder,
		// the same order type TransactionsManager.createTransaction uses.
		if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(totalfee) || TextUtils.isEmpty(phoneno) || resultlistener==null) {			
			LogTool.d("TransactionsManager", "createTransaction paramters error! null is occured");
			return;
		}
		ModelRecharge model = new ModelRecharge(mContext);
		resultlistener.onRechargeStart();
		model.createRechargeTrans(uid,phoneno,totalfee,resultlistener);
	}
	
	
	
	/**
	 * The final overrides forward onStart and onResult to onRechargeStart and onRechargeResult, so
	 * subclasses implement only the renamed pair.
	 */
	public static abstract class OnRechargeResultListener<T extends Result>
			implements ResultListener<T> {

		@Override
		public final void onStart() {
			onRechargeStart();
		}

		@Override
		public final void onResult(T result) {
			onRechargeResult(result);
		}

		public abstract void onRechargeStart();

		public abstract void onRechargeResult(T result);

	}
	
	/**
	 * Holds a page of recharge records in data, with count carried alongside it.
	 */
	public static class ResultRechargeHistory extends Result {
		public List<RechargeUtil.RechargeHistory> data;
		public int count;
	}

	public static class ResultAccountBalance extends Result{
		public List<RechargeUtil.AccountBalance> data;
	}
}
