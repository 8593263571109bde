/*
 * Shared holder with no state of its own; PayForOther carries two string lists, vno and visitvno,
 * each created empty so neither is null until reassigned.
 */
package com.rennevel.sdk.datas;

import java.util.ArrayList;

public class PayForOtherUtil {

    private static PayForOtherUtil mSelf = null;

    private PayForOtherUtil() {
	}
	
    public static synchronized PayForOtherUtil getDefault() {
        if (mSelf == null) {
            mSelf = new PayForOtherUtil();
        }
        return mSelf;
    }
    
    public static synchronized void destroyDefault() {
        if (mSelf != null) {
            mSelf = null;
        }
    }
	
	public static class PayForOther{
		public ArrayList<String> visitvno = new ArrayList<String>(); 
		public ArrayList<String> vno = new ArrayList<String>();
	}
}
