/*
 * Holds a list of Vehicle records in a lazily created singleton. destroyDefault drops that
 * singleton, so the next getDefault starts with an empty list.
 */
package com.rennevel.sdk.datas;

import java.util.ArrayList;
import java.util.List;

public class VehicleUtil {
    private static VehicleUtil mSelf;
    private List<Vehicle> mVehicle = new ArrayList<Vehicle>();

    private VehicleUtil() {
    }

    public List<Vehicle> getVehicle() {
        return mVehicle;
    }

    public void setVehicle(List<Vehicle> vehicle) {
        // Writes to the instance in mSelf rather than to this. The two are the same object when
        // the caller got it from getDefault and has not destroyed it since.
        mSelf.mVehicle = vehicle;
    }

    public static synchronized VehicleUtil getDefault() {
        if (mSelf == null)
            mSelf = new VehicleUtil();
        return mSelf;
    }

    public static synchronized void destroyDefault() {
        if (mSelf != null)
            mSelf = null;
    }

    public static class Vehicle {
        public String id;

        public String useuid;
        public String brand;

        public String no;

        public String reguid;

        public String createdate;

        public String permno;

        public String permpicpath;

        public String outlookpath;

        public String color;

        public int state;
        
        public String bindtime;
        public boolean isParked;
        

    }
}
