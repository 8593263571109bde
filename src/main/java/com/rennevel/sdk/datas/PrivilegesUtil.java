/*
 * Lazily created shared holder for two lists, Privileges entries and standalone Priv entries, each
 * starting empty; each Privileges also nests one Priv. Getters return the stored lists and setters
 * keep the caller's list by reference, so later edits by either side are visible to both.
 * destroyDefault drops the holder and the next getDefault starts over with empty lists.
 */
package com.rennevel.sdk.datas;

import java.util.ArrayList;
import java.util.List;

public class PrivilegesUtil {
    private static PrivilegesUtil mSelf = null;

    private List<Privileges> mPrivileges = new ArrayList<Privileges>();
    private List<Priv> mPrivs = new ArrayList<Priv>();

    public static synchronized PrivilegesUtil getDefault() {
        if (mSelf == null) {
            mSelf = new PrivilegesUtil();
        }
        return mSelf;
    }

    private PrivilegesUtil() {
    }

    public static synchronized void destroyDefault() {
        if (mSelf != null) {
            mSelf = null;
        }
    }

    public List<Privileges> getmPrivileges() {
        return mPrivileges;
    }

    public void setmPrivileges(List<Privileges> privileges) {
        mPrivileges = privileges;
    }

    public List<Priv> getmPrivs() {
        return mPrivs;
    }

    public void setmPrivs(List<Priv> privs) {
        mPrivs = privs;
    }

    public static class Priv {
        public String demoney;
        public String name;
        /**
         * except and only are string arrays that stay null until filled, so a reader must check
         * before iterating.
         */
        public String[] except;
        public String limit;
        public String[] only;
        public String id;
        public String issdate;
        public String issuerid;
        public String expdate;
        public String discount;
        public String issuer;
        public String detime;
        public String issuertype;
        public String condition;
        public String exclu;
    }

    public static class Privileges {
        public String sid;
        public String type;
        public String btime;
        public String id;
        public String limit;
        public Priv priv;
        public String  privmodid;
        public String  privmodname;
        public String  bmoney;


    }
}
