/*
 * Lets one activity close others: sendReceiver broadcasts the unlock-finished action, and each
 * receiver registered through acceptReceiver finishes its own activity when that broadcast
 * arrives.
 */
package com.rennevel.smarkparking.tools;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class LockPayFinshReceiver extends BroadcastReceiver{
	private static final String UNPARK_FINSH_BROADCAST = "com.rennevel.smarkparking.lock.finsh"; // 解锁完成广播
	private Activity activity;//实现相应广播的Activity对象

	/**
	 * 发送广播
	 */
	public static void sendReceiver(Activity activity){

		activity.sendBroadcast(new Intent(UNPARK_FINSH_BROADCAST));
	}
	
	/**
	 * 注册广播，广播被Activity收到，则会执行finish方法
	 */
	public void acceptReceiver(Activity activity){

		this.activity = activity;
		IntentFilter dynamic_filter = new IntentFilter();
		dynamic_filter.addAction(UNPARK_FINSH_BROADCAST);
		// Registers this instance on the given activity; a second call with another activity
		// changes which one onReceive finishes.
		activity.registerReceiver(this, dynamic_filter);
	}
	
	/**
	 * 收到广播，执行finish方法
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		// Finishes the activity stored by the last acceptReceiver call.
		activity.finish();
	}
	
}
