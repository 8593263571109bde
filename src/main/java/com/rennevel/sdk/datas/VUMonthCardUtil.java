/*
 * Caches the month card types in a lazily created singleton and declares the records used for
 * cards, their purchases and their prices. Monthcard groups its Charges, and MctransList nests an
 * Order. destroyInstance discards the singleton, so the next getDefault starts with no list.
 */
package com.rennevel.sdk.datas;

import java.util.List;

public class VUMonthCardUtil {
    private static VUMonthCardUtil mSelf;
    /**
     * Has no initializer, so getMonthcardType returns null until setMonthcardType has been called.
     */
    private List<Monthcard> mMembercards;

    private VUMonthCardUtil() {
    }

    public static synchronized VUMonthCardUtil getDefault() {
        if (mSelf == null)
            mSelf = new VUMonthCardUtil();
        return mSelf;
    }

    public static synchronized void destroyInstance() {
        if (mSelf != null) {
            mSelf = null;
        }
    }

    public List<Monthcard> getMonthcardType() {
        return mMembercards;
    }

    public void setMonthcardType(List<Monthcard> membercards) {
        mMembercards = membercards;
    }

    public static class Vumcard {
        public int id;
        public String uid;
        public String vno;
        public String mcid;
        public String state;
        public String vid;
        public String pid;
        public String type;
        public String pname;
        public String issdate;
        public String expdate;
        public int count;
        public String mcard;
        /**
         * Boxed Double, so this rate can be null when no value was set, unlike the primitive
         * amounts elsewhere in this file.
         */
        public Double mcardrate;
    }

    public static class Mctrans {
        public int id;
        public String mcid;
        public String uid;
        public String vno;
        public String phoneno;
        public String mtype;
        public String month;
        public String duration;
        public String paytool;
        public String paytoolid;
        public String paytoolseq;
        public String state;
        public String msg;
        public String pid;
        public String pname;
        public String time;
        public String issdate;
        public String expdate;
        /**
         * These amounts are doubles defaulting to 0, while the charge field in Transactions is a
         * String.
         */
        public double charge;
        public double totalfee;
    }

    public static class Monthcard {
        public String id;
        public String type;
        public String pid;
        public String pname;
        /**
         * Null until assigned; nothing in this class creates the list.
         */
        public List<Charges> charges;
    }

    public static class Charges {
        public String m;
        public double c;
        public String g;
    }

    public static class MemberCards {
        public String pid;
        public String pname;
        public String addr;
    }

    public static class MctransList {
        public String mtype;
        public Order order;
        public String vno;
        public String paytype;
        public String createdate;
        public double totalfee;
    }

    public static class Order {
        /**
         * The duration is kept as a String, as in Mctrans.
         */
        public String duration;
    }
}
