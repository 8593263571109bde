/*
 * Adapts the Executer callbacks to the shop-info listener interface, whose methods take an extra
 * headers parameter that this adapter always fills with null.
 */
package com.rennevel.sdk.managers;

import com.rennevel.sdk.Executer;
import com.rennevel.sdk.LEBOSmartPark;

import org.apache.http.Header;

public class ShopManager {
	LEBOSmartPark mPark;

	public ShopManager(LEBOSmartPark park) {
		mPark = park;
	}

	public interface OnShopInfoResultListener {
		public void onShopInfoFailed(int arg0, Header[] arg1, byte[] arg2,
				Throwable arg3);

		public void onShopInfoSuccess(int arg0, Header[] arg1, byte[] arg2,
				Object arg3);

		public void onShopInfoCancel();

		public void onShopInfoStart();
	}

	private class ShopInfoExecution implements Executer.onExecuteListener {
		OnShopInfoResultListener mListener;

		/**
		 * The listener is not checked here, so a null listener fails with a NullPointerException
		 * at the first callback rather than at construction.
		 */
		public ShopInfoExecution(OnShopInfoResultListener listener) {
			mListener = listener;
		}

		@Override
		public void onStart1() {
			mListener.onShopInfoStart();
		}

		public void onCancel() {
			mListener.onShopInfoCancel();
		}

		@Override
		public void onSuccess(int statusCode, byte[] responseBody, Object retEntry) {
			// The argument order changes: responseBody moves to third place and retEntry to
			// fourth, after the null headers.
			mListener.onShopInfoSuccess(statusCode, null, responseBody,
					retEntry);
		}

		@Override
		public void onFailure(int statusCode, byte[] responseBody, Throwable error) {
			mListener.onShopInfoFailed(statusCode, null, responseBody,
					error);
		}

	}
}
