/*
 * Collects passive records with public fields for parking places, income, withdrawals, credit and
 * order lists. No type here has behaviour, so whatever fills them decides every value. Several
 * records nest others: ParkPlaceById wraps a ParkById, which holds a SparkinglotUtil and a
 * pcontentState, and PidHasLongTerm holds a CarState. Fees and dates are kept as strings
 * throughout, so any arithmetic or ordering on them needs parsing first.
 */
package com.rennevel.sdk.datas;

import java.util.List;

import org.json.JSONArray;

public class ParkingShareUtil {
    public static class SparkinglotUtil {
        public String parktype;
        public String mapid;
        public String themeid;
    }

    public static class ParkById {
        public String APPmark;
        /**
         * authstatus is the only int in this record; the fee fields and status are strings.
         */
        public int authstatus;
        public String charge;
        public String groupid;
        public String halfyearfee;
        public String name;
        public String license;
        public String monthlyfee;
        public String pid;
        public String areaid;
        public String areaname;
        public String type;
        public String parkname;
        public String createdate;
        public String createuserid;
        public List<String> pimg;
        public String bookcharge;
        public String fid;
        public String pname;
        public String lockerid;
        public String seasonfee;
        public String status;
        public String id;
        public SparkinglotUtil sparkinglot;
        public pcontentState pcontent;

    }

    public static class ParkPlaceById {
        public ParkById parkplace;
        public boolean collect;

    }

    /**
     * Same four string fields as CarState. ParkById uses this type while PidHasLongTerm uses
     * CarState, so a change to one shape is not seen by the other.
     */
    public static class pcontentState {
        public String width;
        public String remark;
        public String length;
        public String height;

    }

    public static class CarState {
        public String width;
        public String remark;
        public String length;
        public String height;

    }

    public static class PidHasLongTerm {
        public String name;
        public String pname;
        public String parkplaceid;
        public String pid;
        public String createdate;
        public String createuserid;
        public String license;
        public String monthlyfee;
        public String areaid;
        public String seasonfee;
        public String areaname;
        public String parkname;
        public String charge;
        public String bookcharge;
        public String fid;
        public String groupid;
        public String halfyearfee;
        public String status;
        public String id;
        public String APPmark;
        public String type;
        public CarState pcontent;
    }

    public static class PidByParkplace {
        public String pid;
        public String name;
    }

    public static class opinionlist {
        public String phoneno;
        public String content;
        public int state;
        public String qq;
        public String createdate;
    }

    // 收入记录
    public static class Incomes {
        public String charge;
        public String ordertime;
        public String pname;
        public String parkendtime;
        public String parkname;
        public String parkstarttime;
    }

    // 信息推广
    public static class ShareInfo {
        public String pid;
        public int authstatus;
        /**
         * Kept as an org.json JSONArray rather than the List<String> used by ParkById.pimg, so
         * reading it uses index calls such as getString(i), which throw JSONException on a missing
         * or mistyped entry.
         */
        public JSONArray pimg;
        public String pname;
        public String mapid;
        public String parkname;
        public String areaname;
        public String parknumber;
        public String id;
        public String pfloor;
        public String themeid;
        public String contents;
        public String daterange;
    }

    // 申请提现
    public static class withDrawrecord {
        public String uid;
        public String applymoney;
        public String createdate;
        public String type;
        public int state;
        public String paytype;
        public String phoneno;
        public String reson;
    }

    // 积分记录
    public static class CreditReocrd {
        public String reason;
        public String ordertime;
        public String parkname;
        public String pname;
        public String reduce;
    }

    // 公用锁车，解锁计算
    public static class ChargingLock {
        public String fee;
    }

    // 车订单收费列表
    public static class ParkingLockBuy {
        /**
         * isreturn and orderstate are strings, unlike the int state fields in withDrawrecord and
         * opinionlist, so checks on them must compare strings.
         */
        public String isreturn;
        public String charge;
        public String orderid;
        public String parkname;
        public String orderstate;
        public String paytype;
        public String completedate;
    }

    public static class ShareAppointRecord {
        public String parkplaceid;
        public String orderid;
        /**
         * islock is an int but parkstate and power are strings here, while
         * ParkingLockUtil.ParkingList holds parkstate as an int and power as a double; moving
         * values between the two needs conversion.
         */
        public int islock;
        public String parkstate;
        public String pfloor;
        public String license;
        public int ordertype;
        public String createdate;
        public String parkname;
        public String charge;
        public boolean iscancel;
        public String endtime;
        public String startTime;
        public String id;
        public String power;
        public String pname;
    }
}
