/*
 * Record of public fields for one listing. The outer class holds the place fields and a
 * SparkinglotUtil, and its nested types describe lots, map locations and lot models. All nested
 * types are inner, non-static classes, so each instance needs an enclosing RecommenUtil, as in
 * outer.new ParklotUtil(), and keeps a reference to it.
 */
package com.rennevel.sdk.datas;

import java.util.List;

public class RecommenUtil {
	/**
	 * Being an inner class, its constructor takes the enclosing RecommenUtil as a hidden first
	 * parameter.
	 */
	public class ParklotUtil {
		public String dcode;
		public List<String> cover;
		public double average;
		public int forsaledock;
		public String desc;
		public String projectid;
		public String name;
		public String districtid;
		public int ndock;
		public String districtname;
		public String id;
		public String addr;
		public List<String> coverimg;
		public ParkLotModel parklot;
	}

    public String areaid;
    public String areaname;
    public int authstatus;
    /**
     * bookcharge and charge are doubles here, whereas ParkingShareUtil.ParkById keeps both as
     * strings.
     */
    public double bookcharge;
    public String parkname;
    public String pfloor;
    public String pname;
    public List<String> pimg;
    public double charge;
    public String id;
    public String name;
    public int priority;
    public String pid;
    public String type;
    public int status;
    public int recommended;
    public int clickcount;
    public String parktype;
    public String address;
    public SparkinglotUtil sparkinglot;


    public class SparkinglotUtil {
        /**
         * average is a String here but a double in ParklotUtil and ParklotById.
         */
        public String average;
        public List<String> cover;

    }

        public class ParklotById{
            public String mapid;
            public String APPmark;
            public String propertycompany;
            public String id;
            public String feescale;
            public String developer;
            public List<String> imgs;
            public String phoneno;
            public String updatedate;
            public List<String> mapimg;
            public int saledock;
            public String districtname;
            public String ProjectName;
            public int ndock;
            public String updateuserid;
            public String createuserid;
            public String rank;
            public String parktype;
            public locModel loc;
            public String createdate;
            public List<String> cover;
            public int forsaledock;
            public double average;
            public String projectid;
            public String themeid;
            public int shelves;
            public String desc;
            public List<String> parkimgs;
            public String name;
            public String Areas;
            public String districtid;
            public String dcode;
            public String addr;

    }

    public class locModel{

        public String type;
        /**
         * Coordinates are strings here, while StallApproveUtil.locModle holds them as Double.
         */
        public List<String> coordinates;
    }

    public class ParkLotModel{
        public String city;
        public String area;
    }






}
