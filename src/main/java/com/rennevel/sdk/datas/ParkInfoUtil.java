/*
 * Process-wide holder for two lists of ParkInfo records, a current list and a history list,
 * reached through the lazily created instance from getDefault. Callers fetch the instance, then
 * read or replace either list. Getters hand out the stored list itself, so changes to it are seen
 * by every holder. destroyDefault drops the instance, and the next getDefault starts again with an
 * empty current list and a null history list. The other nested classes are passive records, some
 * nesting others, such as ByNearParkSale holding a parklotUtils that holds a locUtils.
 */
package com.rennevel.sdk.datas;

import java.util.ArrayList;
import java.util.List;

public class ParkInfoUtil {
    private static ParkInfoUtil mSelf = null;

    private List<ParkInfo> mParkInfo = new ArrayList<ParkInfo>();
    /**
     * Unlike mParkInfo this starts null, so getHistoryParkInfo returns null until
     * setHistoryParkInfo has run.
     */
    private List<ParkInfo> mHistoryParkInfo;

    private ParkInfoUtil() {
    }

    /**
     * Synchronized on the class so two threads calling it at once cannot each create an instance;
     * the list getters and setters run without that lock.
     */
    public static synchronized ParkInfoUtil getDefault() {
        if (mSelf == null) {
            mSelf = new ParkInfoUtil();
        }
        return mSelf;
    }

    public static synchronized void destroyDefault() {
        if (mSelf != null) {
            mSelf = null;
        }
    }

    public List<ParkInfo> getParkInfo() {
        return mParkInfo;
    }

    /**
     * Writes through the static mSelf, not this, so it needs getDefault to have run. After
     * destroyDefault it throws NullPointerException, and on an instance kept from before a reset
     * it updates the new instance instead. The same holds for setHistoryParkInfo.
     */
    public void setParkInfo(List<ParkInfo> parkInfo) {
        mSelf.mParkInfo = parkInfo;
    }

    public List<ParkInfo> getHistoryParkInfo() {
        return mHistoryParkInfo;
    }

    public void setHistoryParkInfo(List<ParkInfo> historyParkInfo) {
        mSelf.mHistoryParkInfo = historyParkInfo;
    }

    public static class parklotUtils {
        public String rank;
        public String createuserid;
        public String addr;
        public String createdate;
        public String id;
        public String name;
        public String ndock;
        public String uudock;
        public String cpy;
        public String desc;
        public String dcode;
        public String isuploadtojgj;
        public locUtils loc;
        public String updatedate;
        public String isuploadtogaj;
        public String updateuserid;
        public String entercounts;
        public String integral;
        public String visit;
        public String charge;
        public String integralrule;
        public String mulprivilege;
        public String sendmsg;
        public String daydiscount;
        public String appoint;
    }

    public static class locUtils {

        public List<String> coordinates;
    }

    public static class ByNearParkSale {
        public int forsaledock;
        public String createuserid;
        public String addr;
        public List<String> cover;
        public String createdate;
        public parklotUtils parklot;
        public String parktype;
        public String districtname;
        public String id;
        public String mapid;
        public String themeid;
        public String name;
        public String dcode;
        public String desc;
        public String updatedate;
        public double average;
        public String ndock;
        public String APPmark;
        public String projectid;
        public String districtid;
        public List<String> coverimg;
    }

    public static class Areas {
        public String pid;
        public String title;
        public String center_coordinate;
        public String area_id;
        public int count;
        public int sort;
    }

    public static class TempParklots {
        public String pname;
        public String pid;
    }

    public static class LockConfirm {
        public String cflock;
    }

    public static class Charge {
        public String entertime;
        public String cost;
        public String currentTime;
    }

    public static class ParkInfo {
        public List<TransactionsUtil.Transactions> transactions;
        public String gateman;
        public String pid;
        public String id;
        public String cardtype;
        public String now;
        public String exittime;
        public String fee;
        public String vid;
        public String uphone;
        public String pytime;
        public String pName;
        public String ptime;
        public String entr;
        public String pdate;
        public TransactionsUtil.Transactions transaction;
        public String vno;
        public String lock;
        public String exit;
        public String[] entrpic;
        public String entertime;
        public String useuid;
        public int cfpayment;
        public String[] exitpic;
        public int state;
    }
}
