/*
 * Intent whose context-and-class constructor adds a "timeStamp" extra, the current millisecond
 * time, and a "hashVer" extra, the MD5 of AppName followed by that time.
 */
package com.rennevel.smarkparking.tools;

import android.content.Context;
import android.content.Intent;

import com.rennevel.sdk.MD5;
import com.rennevel.smarkparking.AppApplication;

public class ActivityIntent extends Intent{
	public  ActivityIntent(){
		super() ;
	}
	
	public ActivityIntent(Context pContext, Class<?> pClass){
		super(pContext, pClass);
		long timeLong = System.currentTimeMillis() ;
		this.putExtra("timeStamp", timeLong) ;
		String headMd5 = AppApplication.AppName + timeLong ;
		this.putExtra("hashVer", MD5.GetMD5Code(headMd5)) ;
		
	}
	
}
