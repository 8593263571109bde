/*
 * Checks the arguments of each visit request. When they are usable, it fires the listener's start
 * callback and hands the work to a new ModelVisit built from the stored context. Invalid input
 * makes a method return with no callback at all, and only some of these paths log the rejection.
 * The nested listener maps the generic start and result callbacks onto visit-named methods. The
 * nested Result types carry the lists that the requests deliver.
 */
package com.rennevel.sdk.managers;

import android.content.Context;
import android.text.TextUtils;

import com.rennevel.sdk.LogTool;
import com.rennevel.sdk.datas.Result;
import com.rennevel.sdk.datas.VisitInfoUtil;
import com.rennevel.sdk.managers.interfaces.ResultListener;
import com.rennevel.sdk.models.ModelVisit;

import java.util.List;

/**
 * 访车管理
 */

public class VisitManager {
	/**
	 * Set once by the constructor and passed to every ModelVisit. It may be null, which some
	 * methods test for.
	 */
	Context mContext;
	protected static final String TAG = "VisitManager";

	/**
	 * The context is not checked here; deleteVisitPark, applyForJurisdiction, getVisitPark and
	 * getVisithistory each return early when it is null.
	 */
	public VisitManager(Context context) {
		mContext = context;
	}
	
	/**
	 * 获取访车图片
	 */
	public void getVisitPic(String id,OnVisitManageResultListener<ResultVisitPic> listener) {
		// A null listener is the only case that stops this call; it is logged and nothing is
		// requested.
		if (listener == null ) {
			LogTool.d(TAG, "createTransaction paramters error! null is occured");
			return;
		}
		// The start callback runs synchronously on the caller's thread, before the model object is
		// even created.
		listener.onVisitManageStart();
		new ModelVisit(mContext).getVisitPic(listener);
	}
	
	
	/**
	 * 修改访车历史
	 * @param visitCardUid 访车记录id
	 * @param visithistory 访车记录
	 * @param listener
	 */
	public void UpdateVisitHistory(String visitCardUid,VisitInfoUtil.VisitHistory visithistory, OnVisitManageResultListener<Result> listener) {
		// TextUtils.isEmpty treats null and "" alike, so a missing or blank visitCardUid is
		// rejected just as a null history or listener is.
		if (TextUtils.isEmpty(visitCardUid)|| visithistory==null 
			||	listener == null) {
				LogTool.d(TAG, "createTransaction paramters error! null is occured");
				return;
			}
		listener.onVisitManageStart();
		new ModelVisit(mContext).putVisitHistory(visitCardUid,visithistory, listener);
	}
	
	
	//提交访客历史
	public void PostVisitNotes(VisitInfoUtil.VisitHistory visithistory, OnVisitManageResultListener<Result> listener) {
		if (visithistory == null
			||	listener == null) {
				LogTool.d(TAG, "createTransaction paramters error! null is occured");
				return;
			}
		listener.onVisitManageStart();
		new ModelVisit(mContext).postVisitNotes(visithistory, listener);
	} 
	
	
	
	
	
	/**
	 * 删除访车申请
	 * @param visitapplicationid 访车申请id
	 * @param accesstoken
	 * @param listener
	 */
	public void deleteVisitPark(String visitapplicationid, String accesstoken, OnVisitManageResultListener<Result> listener) {
		// Unlike the methods above, rejected input here returns without logging, so the caller
		// gets neither a log line nor a callback.
		if (TextUtils.isEmpty(visitapplicationid)
			||	listener == null
			||  TextUtils.isEmpty(accesstoken)
			|| mContext == null ) {
				return;
			}
		listener.onVisitManageStart();
		new ModelVisit(mContext).deleteVisitPark(visitapplicationid,accesstoken, listener);
	}
	
	
	//申请访宝权限
	public void applyForJurisdiction(String useraid,String pname,String reason,OnVisitManageResultListener<Result> listener) {
		if (TextUtils.isEmpty(useraid)
				||TextUtils.isEmpty(reason)
				||	listener == null
				||  TextUtils.isEmpty(pname)
				|| mContext == null) {
					return;
				}
			listener.onVisitManageStart();
			new ModelVisit(mContext).putApplyForJurisdiction(useraid,pname,reason, listener);
	}

	
	
	/**
	 * 获取访车数据
	 * @param uid
	 * @param start
	 * @param listener
	 */
	public void requestVisitmanages(String uid, double start, OnVisitManageResultListener<ResultVisitManage> listener) {
		// start is forwarded unchanged as a double and no range is checked; a blank uid or a null
		// listener ends the call silently.
		if (TextUtils.isEmpty(uid) || listener == null ) {
			return;
		}
		listener.onVisitManageStart();
		new ModelVisit(mContext).getVisitmanage(uid, start, listener);
	}
	
	
	//获取Visit访宝车场
	public void getVisitPark(OnVisitManageResultListener<MemberCardsManager.ResultMemberCards> listener) {
		if (listener == null || mContext == null) {
			return;
		}
			listener.onVisitManageStart();
			new ModelVisit(mContext).getVisitPark(listener);
		}

	//获取访车历史数据
	public void getVisithistory(String uid, String pid, double start, OnVisitManageResultListener<ResultVisitHistory> listener) {
		// Both ids must be non-empty; pid is tested like uid, so a blank pid rejects the request
		// with no callback.
		if (TextUtils.isEmpty(uid) ||TextUtils.isEmpty(pid)|| listener == null || mContext == null) {
			return;
		}
		listener.onVisitManageStart();
		new ModelVisit(mContext).getVisithistory(uid, pid, start, listener);
	}
	
	/**
	 * Adapts ResultListener to visit-named callbacks: onStart and onResult are final and simply
	 * forward, so subclasses implement only the two abstract methods.
	 */
	@SuppressWarnings("rawtypes")
	public static abstract class OnVisitManageResultListener<T extends Result> implements ResultListener<T>{
		
		@Override
		public final void onStart(){
			onVisitManageStart();
		}
		
		@Override
		public final void onResult(T result){
			onVisitManageResult(result);
		}
		
		public abstract void onVisitManageResult(T result);

		public abstract void onVisitManageStart();
	};
	
	/**
	 * Result delivered to requestVisitmanages listeners: a count field plus a list of VisitManage
	 * entries.
	 */
	public static class ResultVisitManage extends Result {

		public int count;
		public List<VisitInfoUtil.VisitManage> data;

	}
	
	
	/**
	 * Result delivered to getVisithistory listeners: a count field plus a list of VisitHistory
	 * entries.
	 */
	public static class ResultVisitHistory extends Result {
		public int count;
		public List<VisitInfoUtil.VisitHistory> data;
	}
	
	/**
	 * Result delivered to getVisitPic listeners, holding only a list of VisitPic entries.
	 */
	public static class ResultVisitPic extends Result {
		public List<VisitInfoUtil.VisitPic> data;
	}
	
	
}
