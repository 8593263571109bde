/*
 * Holds a current account and a list of accounts in a lazily created singleton. destroyDefault
 * drops that singleton, so the next getDefault starts with a null account and an empty list.
 */
package com.rennevel.sdk.datas;

import java.util.ArrayList;
import java.util.List;

public class VUAccountUtil {
    private static VUAccountUtil mSelf;
    private VUAccount account;
    private List<VUAccount> accounts = new ArrayList<VUAccount>();

    public synchronized static VUAccountUtil getDefault() {
        if (mSelf == null)
            mSelf = new VUAccountUtil();
        return mSelf;
    }

    public synchronized static void destroyDefault()
    {
        if (mSelf != null)
            mSelf = null;
    }

    public VUAccount getAccount() {
        return account;
    }

    public void setAccount(VUAccount account) {
        this.account = account;
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<VUAccount> getAccounts() {
        return accounts;
    }

    public void setAccounts(List<VUAccount> accounts) {
        this.accounts = accounts;
    }

    /**
     * Plain account record: priv holds a PrivilegesUtil.Priv value, and btime and bmoney default
     * to 0 when unset.
     */
    public static class VUAccount {
        public String id;
        public String uid;
        public String type;
        public String privid;
        public String privmodid;
        public String privmodname;
        public String issdate;
        public String expdate;
        public int btime;
        public int bmoney;
        public PrivilegesUtil.Priv priv;
    public String mcardmodid;
    public String mcardid;

}

}
