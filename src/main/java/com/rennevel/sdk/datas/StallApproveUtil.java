/*
 * Passive records. CityListModle nests a list of areaModle names, ParkAuthCarModle nests its
 * location and a list of tradinginfoModle entries, and ParkPlaceTradingModel is a flat record.
 * Nothing here has behaviour, so whatever fills the fields decides every value.
 */
package com.rennevel.sdk.datas;

import java.util.List;

public class StallApproveUtil {

    public static class CityListModle {
        public String name;
        public List<areaModle> area;

    }

    public static class areaModle {
        public String name;
    }

    public static class ParkAuthCarModle {
        public String parkheight;
        public String parkname;
        public String districtid;
        public String province;
        public String districtName;
        public String pid;
        /**
         * parkpimgs is a list while parkpics is a single string; they are separate fields and
         * neither is derived from the other.
         */
        public List<String> parkpimgs;
        public int authstatus;
        public String updateDate;
        public String areaid;
        public String parkpics;
        public String village;
        public String pname;
        public String parklong;
        public String applicant;
        public String parktype;
        public String mapid;
        public String areaName;
        public List<tradinginfoModle> tradinginfo;
        public String themeid;
        public String parkwidth;
        public String updateuserid;
        public String createDate;
        public String apPmark;
        public String authnum;
        public int pile;
        public String city;
        public int salestatus;
        public String parklocker;
        public locModle loc;
        public String id;
        public String pfloor;
        public String district;
        public String addr;
        public String developer;
        public int lensestatus;
        public String applicantphoneno;
        /**
         * Both id and _id are present as distinct fields, and nothing here keeps them equal;
         * ParkPlaceTradingModel has the same pair.
         */
        public String _id;

    }

    public static class locModle {
        public String type;
        /**
         * Coordinates are boxed Double values, so an entry may be null, and unboxing it to double
         * would throw NullPointerException.
         */
        public List<Double> coordinates;
    }

    public static class tradinginfoModle {
        public String saleuser;
        public String contractNum;
        public String tradingdate;
        public String cardnum;
        public String invoiceNum;
        public String price;
        public String user;
        public String phoneno;

    }

    public static class ParkPlaceTradingModel {
        public String cardnum;
        /**
         * saleUser and userName use camel case here, while tradinginfoModle spells its fields
         * saleuser and user, so the two records do not share field names.
         */
        public String saleUser;
        public String phoneno;
        public String _id;
        public String updateDate;
        public String parkauthid;
        public String completedate;
        public String createDate;
        public String userName;
        public String invoiceNum;
        public String price;
        public String id;
        public String contractNum;
        public String apPmark;
        public String createuserid;
    }
}
