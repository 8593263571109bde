/*
 * Checks a shop id and a listener, then forwards privilege queries to the LEBOSmartPark instance
 * given at construction. When the id is empty or the listener is null, the call only writes a
 * debug log, and the listener is never notified.
 */
package com.rennevel.sdk.managers;

import android.text.TextUtils;
import android.util.Log;

import com.rennevel.sdk.Executer;
import com.rennevel.sdk.LEBOSmartPark;

import java.util.HashMap;

import org.json.JSONObject;

public class PrivilegesManagers {
	LEBOSmartPark mPark;

	public PrivilegesManagers(LEBOSmartPark park) {
		mPark = park;
	}

	/**
	 * Adds nothing to Executer.onExecuteListener, so subclasses must supply all of its callbacks.
	 */
	public static abstract class OnPrivilegesResultListener implements
			Executer.onExecuteListener {

	}

	public void requestPrivileges(String shopId,
			OnPrivilegesResultListener listener) {
		if (TextUtils.isEmpty(shopId) || listener == null) {
			Log.d("PrivilegesManagers",
					"requestPrivileges paramters error! null is occured");
		} else {
			mPark.requestDiscountTypes(shopId, listener);
		}
	}
	
	/**
	 * Only shopId and listener are checked; filter is passed on as given, including null.
	 */
	public void requestPrivs(String shopId,JSONObject filter,
			OnPrivilegesResultListener listener) {
		if (TextUtils.isEmpty(shopId) || listener == null) {
			Log.d("privilegesManagers",
					"requestPrivileges paramters error! null is occured");
		} else {
			mPark.requestPrivs(shopId, filter, listener);
		}
	}
	
	public void postPrivileges(HashMap params,OnPrivilegesResultListener listener){
		
	}
	
}
