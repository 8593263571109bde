/*
 * Keeps one shared user record, which the private constructor creates when getDefault first builds
 * the singleton.
 */
package com.rennevel.sdk.datas;

/**
 * User class singleton.
 */
public class VUserUtil {
    private static VUserUtil mSelf;

    /**
     * Static, so the user outlives destroyDefault; it is replaced with a fresh VUser only when the
     * next getDefault builds a new instance.
     */
    private static VUser mVUser;

    private VUserUtil() {
        mVUser = new VUser();
    }

    public synchronized static VUserUtil getDefault() {
        if (mSelf == null)
            mSelf = new VUserUtil();

        return mSelf;
    }

    public synchronized static void destroyDefault()
    {
        if (mSelf != null)
            mSelf = null;
    }

    public VUser getVUser() {
        return mVUser;
    }

    public void setVUser(VUser user) {
        mVUser = user;
    }

    public static class VUser {
        public String id;
        public String wxauth;
        public String uname;
        public String pwd;
        public String email;
        public String phoneno;
        public String birthday;
        public String sex;
        public String rname;
        public int state;
        public VUser()
        {
            // A new user starts with state -3 rather than 0, while the other numeric fields stay
            // 0.
            state=-3;
        }
        public int candebug;
        public Object picpath;
        public String logourl;
        public String identity;
        public String rejectreason;
        public String address;
        public int realnameauthstatus;
        public String regtime;


    }

}
