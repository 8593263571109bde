/*
 * getDefault lazily creates and hands out one shared BookRecordUtil, not a ParkplaceUtil, and
 * destroyDefault drops it; Parkplace is a separate passive record of public fields.
 */
package com.rennevel.sdk.datas;

public class ParkplaceUtil {
    private static BookRecordUtil mSelf = null;

    /**
     * Synchronized so concurrent first calls produce a single instance; after destroyDefault
     * resets it, the following call constructs another.
     */
    public static synchronized BookRecordUtil getDefault() {
        if (mSelf == null) {
            mSelf = new BookRecordUtil();
        }
        return mSelf;
    }

    public static synchronized void destroyDefault() {
        if (mSelf != null) {
            mSelf = null;
        }
    }

    public static class Parkplace {
        public String name;
        public String areaaid;
        public String createdate;
        public String masterid;
        public String content;
        public double estate;
        public String aid;
        public String updatedate;
        public String guidingid;
        public String pname;
        public String[] indicatoraid;
        public int isonline;
        public String guidingaid;
        public String areaname;
        public String id;
        public String pid;
        public String masteraid;
        public String[] indicatorid;
        public String areaid;
        public int status;
        public int islock;
    }
}
