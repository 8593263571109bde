/*
 * Builds JSON query filters for a user's accounts and passes each one, with the caller's listener,
 * to LEBOSmartPark. The nested listener class turns the executor's generic callbacks into
 * account-specific ones. Every request method first checks its inputs and only logs when one is
 * empty or null, so the listener is not called in that case. If building the filter throws, the
 * listener gets onVUAccountsFailed with status -1 and all other arguments null, and no request is
 * sent.
 */
package com.rennevel.sdk.managers;

import android.text.TextUtils;
import android.util.Log;

import com.rennevel.sdk.Executer;
import com.rennevel.sdk.LEBOSmartPark;

import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class VUAccountManager {
	LEBOSmartPark mPark;

	public VUAccountManager(LEBOSmartPark park) {
		mPark = park;
	}

	public void requestVUAccounts(String userId,
			OnVUAccountsResultListener listener) {
		if (TextUtils.isEmpty(userId) || listener == null || mPark == null) {
			Log.d("VUAccountsManager",
					"getUserVUAccountsInfo paramters error! null is occured");
		} else {
			// For userId "42" this produces {"where":{"uid":"42"}}, a filter on uid alone.
			JSONObject filter = new JSONObject();
			try {
				JSONObject where = new JSONObject();
				where.put("uid", userId);
				filter.put("where", where);

			} catch (Exception e) {
				e.printStackTrace();
				listener.onVUAccountsFailed(-1, null, null, null);
				return;
			}

			mPark.requestVUAccount(filter, listener);
		}
	}

	public void requestVUAccountMemberCardsCount(String userId,
			OnVUAccountsResultListener listener) {
		if (TextUtils.isEmpty(userId) || listener == null || mPark == null) {
			Log.d("VUAccountsManager",
					"getUserVUAccountsInfo paramters error! null is occured");
		} else {
			JSONObject filter = new JSONObject();
			try {
				// Unlike the other queries, uid and type sit at the top level with no "where"
				// wrapper, and the filter goes to requestVUAccountCount instead of
				// requestVUAccount.
				filter.put("uid", userId).put("type", "\ufffd\ufffd\u0531\ufffd\ufffd");
			} catch (Exception e) {
				e.printStackTrace();
				listener.onVUAccountsFailed(-1, null, null, null);
				return;
			}

			mPark.requestVUAccountCount(filter, listener);
		}
	}

	public void requestVUAccountMemberCards(String userId,
			OnVUAccountsResultListener listener) {
		if (TextUtils.isEmpty(userId) || listener == null || mPark == null) {
			Log.d("VUAccountsManager",
					"getUserVUAccountsInfo paramters error! null is occured");
		} else {
			JSONObject filter = new JSONObject();
			try {
				// put returns the same JSONObject, so the chained calls build
				// {"where":{"uid":...,"type":...}}. The type literal here differs from the one
				// used by the count and privilege queries.
				filter.put("where", new JSONObject().put("uid", userId)
						.put("type", "\u00bb\u00e1\u00d4\u00b1\u00bf\u00a8"));
			} catch (Exception e) {
				e.printStackTrace();
				listener.onVUAccountsFailed(-1, null, null, null);
				return;
			}

			mPark.requestVUAccount(filter, listener);
		}
	}

	public void requestVUAccountPrivs(String userId,
			OnVUAccountsResultListener listener) {
		if (TextUtils.isEmpty(userId) || listener == null || mPark == null) {
			Log.d("VUAccountsManager",
					"getUserVUAccountsInfo paramters error! null is occured");
		} else {
			JSONObject filter = new JSONObject();
			try {
				JSONObject where = new JSONObject();
				where.put("uid", userId);
				where.put("type", new JSONObject().put("neq", "\ufffd\ufffd\u0531\ufffd\ufffd"));
				filter.put("where", where);
				JSONObject scope = new JSONObject();
				// fields of the related privilege to include
				String[] array = { "only", "except", "issdate", "expdate",
						"exclu", "detime", "demoney", "discount", "limit",
						"condition", "id", "issuertype", "issuerid", "issuer",
						"name" };

				// Copies the 15 names into a JSONArray so that scope serializes as
				// {"fields":[...]}. The include object then requests the related priv record
				// limited to those fields.
				JSONArray arrays = new JSONArray();
				for (int i = 0; i < array.length; i++) {
					arrays.put(array[i]);
				}
				scope.put("fields", arrays);

				JSONObject include = new JSONObject();
				include.put("relation", "priv");
				include.put("scope", scope);
				filter.put("include", include);
			} catch (Exception e) {
				e.printStackTrace();
				listener.onVUAccountsFailed(-1, null, null, null);
				return;
			}

			mPark.requestVUAccount(filter, listener);
		}
	}

	public void putVUAccounts(HashMap params, OnVUAccountsResultListener listener) {
		// Only null is rejected; an empty map is forwarded as is.
		if (params == null || listener == null || mPark == null) {
			Log.d("VUAccountsManager",
					"getUserVUAccountsInfo paramters error! null is occured");
		} else {
			mPark.putVUAccount(params, listener);
		}
	}

	/**
	 * Forwards each Executer callback to its VUAccounts-named counterpart, passing null for the
	 * headers argument, so subclasses implement only the four abstract methods.
	 */
	public static abstract class OnVUAccountsResultListener implements
			Executer.onExecuteListener {
		public abstract void onVUAccountsSuccess(int arg0, Header[] arg1,
				byte[] arg2, Object arg3);

		public abstract void onVUAccountsFailed(int arg0, Header[] arg1,
				byte[] arg2, Throwable arg3);

		public abstract void onVUAccountsCancel();

		public abstract void onVUAccountsStart();

		@Override
		public void onStart1() {
			onVUAccountsStart();
		}

		@Override
		public void onCancel() {
			onVUAccountsCancel();
		}

		@Override
		public void onSuccess(int statusCode, byte[] responseBody, Object retEntry) {
			onVUAccountsSuccess(statusCode, null, responseBody, retEntry);
		}

		@Override
		public void onFailure(int statusCode, byte[] responseBody, Throwable error) {
			onVUAccountsFailed(statusCode, null, responseBody, error);
		}

	}

}
