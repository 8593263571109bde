/*
 * Shared, lazily created holder for a list of ParklotsInfo records, which starts empty;
 * getParkInfo returns the stored list itself, not a copy.
 */
package com.rennevel.sdk.datas;

import java.util.ArrayList;
import java.util.List;

public class ParklotsInfoUtil {
    private static ParklotsInfoUtil mSelf = null;
    private List<ParklotsInfo> mParkInfo = new ArrayList<ParklotsInfo>();

    public List<ParklotsInfo> getParkInfo() {
        return mParkInfo;
    }

    /**
     * Assigns through the static mSelf, so it throws NullPointerException after destroyDefault,
     * and on an instance kept from before a reset it changes the new instance instead.
     */
    public void setParkInfo(List<ParklotsInfo> parkInfo) {
        mSelf.mParkInfo = parkInfo;
    }

    public static synchronized ParklotsInfoUtil getDefault() {
        if (mSelf == null) {
            mSelf = new ParklotsInfoUtil();
        }
        return mSelf;
    }

    public static synchronized void destroyDefault() {
        if (mSelf != null) {
            mSelf = null;
        }
    }

    private ParklotsInfoUtil() {
    }

    /**
     * Shares parklotsBase as its parent with ParklotsInfoBrief, but its dock counts start at 0,
     * not -1.
     */
    public static class ParklotsInfo extends parklotsBase {
        public String charge;
        public String chargedesc;
        public String headpic;
        public int cdock;
        public String rank;
        public String cpy;
        public String cpydesc;
        public String dcode;
        public Gates entr;
        public Gates exit;
        public Gates.Location loc;
        public int lockers;
        public int ndock;
        public int rdock;
        public String desc;
        public String[] pic;
        public int uudock;
    }

}
