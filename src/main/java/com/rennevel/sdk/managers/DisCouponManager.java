/*
 * Gets the server time and a user's discount coupons, each time through a fresh ModelDisCoupon on
 * the stored Context. Both methods reject missing arguments with a debug log and no callback.
 * Otherwise they call onDisCouponManagerStart before delegating to the model.
 * OnDisCouponManagerResultListener maps the generic ResultListener callbacks onto the
 * coupon-specific ones.
 */
package com.rennevel.sdk.managers;

import android.content.Context;
import android.text.TextUtils;

import com.rennevel.sdk.LogTool;
import com.rennevel.sdk.datas.DataUtil;
import com.rennevel.sdk.datas.DisCouponUtil;
import com.rennevel.sdk.datas.Result;
import com.rennevel.sdk.managers.interfaces.ResultListener;
import com.rennevel.sdk.models.ModelDisCoupon;

import java.util.List;

public class DisCouponManager {
	protected static final String TAG = "DisCouponManager";
	Context mContext;

	public DisCouponManager(Context context) {
		mContext = context;
	}

	/**
	 * 获取服务器时间
	 *
	 * @param l
	 */
	public void getTime(OnDisCouponManagerResultListener<DataUtil.ResultTime> l) {
		// A null listener means no request and only a log; the server time returns as
		// DataUtil.ResultTime.
		if (l == null) {
			LogTool.d("VisitManager",
					"createTransaction paramters error! null is occured");
			return;
		}
		l.onDisCouponManagerStart();
		ModelDisCoupon modelDisCoupon = new ModelDisCoupon(mContext);
		modelDisCoupon.gettime(l);
	}

	/**
	 * 获取用户优惠券列表
	 *
	 * @param uid
	 *            用户 Id
	 * @param isused
	 *            使用状态,0 默认 未使用,1 已使用
	 * @param page
	 *            页
	 * @param l
	 */
	public void getDiscountCoupon(String uid, String isused, int page,
								  OnDisCouponManagerResultListener<ResultDiscountCoupon> l) {
		// uid and isused must be non-empty. isused is a string flag, where "0" means unused and
		// "1" means used per the doc comment. page is forwarded unchecked.
		if (l == null || TextUtils.isEmpty(uid) || TextUtils.isEmpty(isused)) {
			LogTool.d("VisitManager",
					"createTransaction paramters error! null is occured");
			return;
		}
		l.onDisCouponManagerStart();
		ModelDisCoupon modelDisCoupon = new ModelDisCoupon(mContext);
		modelDisCoupon.getDisCoupon(uid, isused, page, l);
	}

	/* ---------------------- result ------------------------- */
	public static class ResultDiscountCoupon extends Result {
		/**
		 * Coupons for the requested page arrive here together with a total count.
		 */
		public List<DisCouponUtil.DiscountCoupon> data;
		public int total;
	}
	/* ------------------- LISTENER ----------------- */
	public static abstract class OnDisCouponManagerResultListener<T extends Result> implements
			ResultListener<T> {

		public abstract void onDisCouponManagerStart();

		public abstract void onDisCouponManagerResult(T result);

		@Override
		public final void onStart() {
			this.onDisCouponManagerStart();
		}

		@Override
		public final void onResult(T result) {
			this.onDisCouponManagerResult(result);
		}
	}

}
