/*
 * Loads a native library and exposes two static native lookups. One returns a ConstAli holder and
 * the other a ConstWX holder.
 */
package com.rennevel.smarkparking.paytool;

import android.content.Context;
import android.util.Log;

public class ConstTool {
	private int mParentPid;
	private Context mContext;

	static {
		// Runs when the class is initialized, so the library is loaded before either native method
		// can be called.
		System.loadLibrary("lbconsttool");
	}

	public ConstTool() {
		Log.d(getClass().getSimpleName(), "mParentPid=" + mParentPid
				+ ", mContext=" + (mContext == null));
	}

	public final int getParentPid() {
		return mParentPid;
	}

	public final Context getContext() {
		return mContext;
	}

	public native static ConstAli getAliConst();

	public native static ConstWX getWXConst();
}
