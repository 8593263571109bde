/*
 * Creates payment orders and reads, totals and deletes transaction records through
 * ModelTransaction. Each call builds a model from the shared Context, fires the listener's start
 * callback, then hands the arguments and listener to the model, which delivers the typed result
 * later. Only order creation checks its arguments first; the query and delete calls send whatever
 * they receive.
 */
package com.rennevel.sdk.managers;

import android.content.Context;
import android.text.TextUtils;

import com.rennevel.sdk.LogTool;
import com.rennevel.sdk.datas.DataUtil;
import com.rennevel.sdk.datas.Result;
import com.rennevel.sdk.managers.interfaces.ResultListener;
import com.rennevel.sdk.models.ModelTransaction;

import java.util.List;

public class TransactionsManager {

	/**
	 * Context kept from construction and handed to each ModelTransaction.
	 */
	Context mContext;
	protected static final String TAG = "TransactionsManager";

	public TransactionsManager(Context context) {
		mContext = context;
	}

	/**
	 * 生成支付订单，获取支付的必要参数
	 * @param uid
	 * @param couponId
	 * @param amount
	 * @param phoneno
	 * @param attach
	 * @param resultlistener
	 */

	public void createTransaction(String uid,String couponId,String amount,String phoneno,
			String attach, OnTransactionsResultListener<DataUtil.ResultOrder> resultlistener) {
		// uid, amount and phoneno are required, but couponId and attach are not checked and may be
		// empty or null when sent.
		if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(amount) || TextUtils.isEmpty(phoneno) || resultlistener==null) {
			LogTool.d(TAG, "createTransaction paramters error! null is occured");
			return;
		}
		ModelTransaction model = new ModelTransaction(mContext);
		resultlistener.onTransactionsStart();
		// The arguments reach the model in the same order as the parameters, and the order result
		// comes back as DataUtil.ResultOrder.
		model.createTrans(uid, couponId, amount, phoneno,attach,resultlistener);
	}

	/**
	 * 获取交易记录列表
	 * 
	 * @param page
	 * @param pageSize
	 * @param uid
	 * @param timeStart
	 * @param timeEnd
	 * @param type 
	 * @param typeName
	 * @param resultlistener
	 */
	public void getTradingList(int page,
			int pageSize, String uid, String timeStart, String timeEnd,
			String type, String typeName, OnTransactionsResultListener<ResultTradingList> resultlistener) {
		// No argument is checked here, so a null listener fails at the start callback and empty
		// filters go to the model unchanged.
		ModelTransaction model = new ModelTransaction(mContext);
		resultlistener.onTransactionsStart();
		model.getTradingList(page,pageSize, uid, timeStart, timeEnd,type,typeName, resultlistener);
	}

	/**
	 * 汇总消费和支出
	 * 
	 * @param uid
	 * @param timeStart
	 * @param timeEnd
	 * @param type
	 * @param resultlistener
	 */
	public void countAllSyAndZc(String uid, String timeStart, String timeEnd,
			String type,
			OnTransactionsResultListener<ResultCreateTran> resultlistener) {
		// The income and spending totals for the time range arrive as a ResultCreateTran holding
		// DataUtil.CreateTranUtil entries.
		ModelTransaction model = new ModelTransaction(mContext);
		resultlistener.onTransactionsStart();
		model.countAllSyAndZc(uid, timeStart, timeEnd, type, resultlistener);
	}
	
	/**
	 * 查看交易记录详情
	 * 
	 * @param uid
	 * @param orderno
	 * @param type
	 * @param resultlistener
	 */
	public void getTradingDetail(String uid,String orderno,String type,OnTransactionsResultListener<ResultTradingDetail> resultlistener) {
		// The detail lookup is keyed by uid, orderno and type, and its result lists
		// DataUtil.TradingDetailUtil entries.
		ModelTransaction model = new ModelTransaction(mContext);
		resultlistener.onTransactionsStart();
		model.getTradingDetail(uid,orderno,type,resultlistener);
	}

	/**
	 * 从服务器删除交易记录
	 * 
	 * @param recId
	 * @param uid
	 * @param resultlistener
	 */
	public void delTradingRecord(String recId, String uid,
			OnTransactionsResultListener<Result> resultlistener) {
		// Deletion returns only a plain Result, so callers learn success or failure from that
		// object alone.
		ModelTransaction model = new ModelTransaction(mContext);
		resultlistener.onTransactionsStart();
		model.delTradingRecord(recId, uid, resultlistener);
	}

	/**
	 * The final overrides route the generic callbacks to onTransactionsStart and
	 * onTransactionsResult.
	 */
	public static abstract class OnTransactionsResultListener<T extends Result>
			implements ResultListener<T> {

		@Override
		public final void onStart() {
			onTransactionsStart();
		}

		@Override
		public final void onResult(T result) {
			onTransactionsResult(result);
		}

		public abstract void onTransactionsStart();

		public abstract void onTransactionsResult(T result);

	}

	public static class ResultCreateTran extends Result {
		public List<DataUtil.CreateTranUtil> data;
	}
	public static class ResultTradingDetail extends Result {
		public List<DataUtil.TradingDetailUtil> data;
	}
	/**
	 * total is the record count returned next to the current page held in data.
	 */
	public static class ResultTradingList extends Result {
		public int total;
		public List<DataUtil.TradingListUtil> data;
	}

}
