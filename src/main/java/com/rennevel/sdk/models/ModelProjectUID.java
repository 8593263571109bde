/*
 * Plain data holders for a top-level record, its parking lots, parking places, per-user records
 * and place-sale orders. Each one is a set of public mutable fields with no behaviour. The outer
 * class keeps a list of PaklotById. ColletByUserId nests a placeModle, which in turn nests a
 * pcontentModle, so one object graph can carry a whole tree of records. Every scalar is a String,
 * including fees, sizes, counts and dates, so callers must parse numbers themselves and expect
 * null for anything left unset.
 */
package com.rennevel.sdk.models;

import java.io.Serializable;
import java.util.ArrayList;

public class ModelProjectUID {

    public  String id;
    public  String createuserid;
    public  String createdate;
    public  String APPmark;
    public  String name;

    public static class pcontentModle{
        public  String width;
        public  String height;
        public  String length;
        public  String remark;
    }

    /**
     * Most place fields are flat Strings. The only structured member is pcontent, so code that
     * needs dimensions must go through it.
     */
    public static class placeModle{
        public  String id;
        public  String groupid;
        public  String license;
        public  String pid;
        public  String fid;
        public  String type;
        public  String name;
        public  String status;
        public  String createuserid;
        public  String createdate;
        public  String lockerid;
        public  String APPmark;
        /**
         * Width, height, length and remark are read through this nested object, which stays null
         * unless something assigns it.
         */
        public  pcontentModle pcontent;
        public  String charge;
        public  String bookcharge;
        public  String halfyearfee;
        public  String areaid;
        public  String areaname;
        public  String parkname;
        public  String seasonfee;
        public  String monthlyfee;
    }

    public static class ColletByUserId {
        public  String id;
        public  String userid;
        public  String username;
        public  String phoneno;
        public  String pid;
        public  String pname;
        public  String parkplaceid;
        public  String parkplace;
        public  String createdate;
        /**
         * Holds the full place record next to the flat parkplaceid and parkplace strings. Code
         * that needs status or fees reads place, which may be null.
         */
        public  placeModle place;
    }

    /**
     * 摊位出售订单
     */
    public static class ParkPlaceBookOrder implements Serializable {
        /**
         * This is the only nested type here that is Serializable. All of its fields are Strings,
         * so instances serialize as they are. Any new field added here must also be Serializable,
         * or serialization fails with NotSerializableException.
         */
        public  String id;          //id
        public  String pname;		//停车场名
        public  String buyername;	//购买人
        public  String phoneno;		//电话号码
        public  String deposit;		//总费用
        public  String state;		//状态
        public  String buyerid;	    //购买的id
        public  String projectid;	//项目id
        public  String parkplaceid;	//停车位id
        public  String parkname;    //停车位名
        public  String buyertype;	//购买类型
        public  String paytool;		//支付工具
        public  String APPmark;
        public  String createdate;
        public  String completedate;
    }

    public static class PaklotById{
        public  String id;
        public  String createuserid;
        public  String createdate;
        public  String APPmark;
        public  String updatedate;
        public  String projectid;
        public  String mapid;
        public  String name;
        public  String desc;
        public  String parktype;
        public  String addr;
        public  String themeid;
        public  String ndock;
        public  String forsaledock;
        public  String dcode;
        public  String districtid;
        public  String districtname;
    }

    public static class ModelPklot{
        public  String id;
        public  String mapid;
        public  String projectid;
        public  String name;
        public  String createuserid;
        public  String createdate;
        public  String APPmark;
    }

    /**
     * The record's lots as PaklotById entries. This list is null until something fills it, and it
     * is the only non-String field of the outer class.
     */
    public  ArrayList<PaklotById> pklot;

}
