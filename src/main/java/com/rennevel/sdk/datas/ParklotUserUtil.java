/*
 * Lazily created shared holder for one ParklotUser record, which starts as an empty object rather
 * than null, so getParklotUser returns null only if null was passed to setParklotUser.
 * destroyDefault drops the holder and the next getDefault starts with a new empty record.
 * References taken earlier keep pointing at the old one.
 */
package com.rennevel.sdk.datas;

public class ParklotUserUtil {
    private static ParklotUserUtil mSelf = null;
    private ParklotUser mParklotUser = new ParklotUser();

    public static synchronized ParklotUserUtil getDefault() {
        if (mSelf == null) {
            mSelf = new ParklotUserUtil();
        }
        return mSelf;
    }

    public static synchronized void destroyDefault() {
        if (mSelf != null) {
            mSelf = null;
        }
    }

    public ParklotUser getParklotUser() {
        return mParklotUser;
    }

    public void setParklotUser(ParklotUser ParklotUser) {
        this.mParklotUser = ParklotUser;
    }

    private ParklotUserUtil() {
    }

    public static class ParklotUser {
        public String attend;
        public String pwd;
        public String sex;
        public String id;
        public String phoneno;
        public String rname;
        public String empid;
        public String address;
        public String birthday;
        public String uname;
        public String pid;
    }
}
