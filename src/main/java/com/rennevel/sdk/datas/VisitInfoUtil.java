/*
 * Declares the records for visits, visit history, visit pictures and park appointments, grouped
 * under a lazily created singleton. destroyDefault drops that singleton, so the next getDefault
 * builds a new one. VisitHistory ties the others together by nesting a Pklot and separate
 * Inpicpath and Outpicpath records, each carrying a picture and a thumbnail path.
 */
package com.rennevel.sdk.datas;

import java.util.ArrayList;
import java.util.List;

public class VisitInfoUtil {
    private static VisitInfoUtil mSelf;
    private VisitPark mVisitPark;
    private VisitInfo mVisitInfo = new VisitInfo() ;

    private VisitInfoUtil() {
    }
    
    public static synchronized VisitInfoUtil getDefault() {
        if (mSelf == null)
            mSelf = new VisitInfoUtil();
        return mSelf;
    }
    
    public  static synchronized void destroyDefault(){
    	if(mSelf !=null)
    		mSelf=null;
    }

    public static class VisitInfo {
        public String id;
        public String uid;
        public String vpid;
        public String starttime;
        public String endtime;
        public String note;
        public String pid;
        public String pname;
        public String vno;
    }
    public static class VisitHistory {

    	public String id;
    	public String pid;
    	public String uid;
    	public Pklot pklot;
    	public String vno;
    	public String inpicname;
    	public Inpicpath inpicpath;
    	public String outpicname;
    	public Outpicpath outpicpath;
    	public String adate;
    	public String edate;
    	/**
    	 * These flags are ints rather than booleans and default to 0 when unset; isgreetin and
    	 * isgreetout each sit beside a matching greeting string.
    	 */
    	public int isnote;
    	public int isforpay;
    	public int isgreetin;
    	public String greetinstr;
    	public int isgreetout;
    	public String greetoutstr;
    }

    public static class VisitManage {
        public String pid;
        public String name;
        public String addr;
        public int status;
    }

    public static class Inpicpath {
        public String pic;
        public String thumb;
    }

    public static class Outpicpath {
        public String pic;
        public String thumb;
    }

    public static class Pklot {
        public String id;
        public String name;
    }

    public static class VisitPic {
    	public int type;
        /**
         * Starts as an empty list, so a new VisitPic can be appended to without a null check.
         */
        public List<String> content = new ArrayList<String>();
    }

    public static class VisitPark {
        public String id;
        public String uid;
        public String pid;
        /**
         * Kept as a String, like the identifiers around it.
         */
        public String appointmentnumber;
        public String pname;
    }
}
