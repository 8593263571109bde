/*
 * ParkingList is a record of public fields, filled from outside and marked Serializable so Java
 * serialization can write it out.
 */
package com.rennevel.sdk.datas;

import java.io.Serializable;

public class ParkingLockUtil {
    /**
     * Serialization works because every field is a String, int, double or boolean; adding a field
     * of a non-serializable type would make writing fail.
     */
    public static class ParkingList implements Serializable{
        public String license;
        public int isshare;
        public String frienduid;
        public int islock;
        public String pid;
        public String endtime;
        public String id;
        public int ordertype;
        public String parkname;
        public String parkplaceid;
        public int parkstate;
        public boolean iscancel;
        public int shareinfo;
        public double power;
        public String starttime;
        public int isonline;
        public String orderid;
        public String pname;
        public int flag;
    }
}
