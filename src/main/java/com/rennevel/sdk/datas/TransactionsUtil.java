/*
 * Keeps one process-wide list of transaction records behind a lazily created singleton, along with
 * the Transactions record type used for its entries. Callers reach the list through getDefault.
 * destroyDefault discards the instance, so the next getDefault starts again with an empty list.
 */
package com.rennevel.sdk.datas;

import java.util.ArrayList;
import java.util.List;

public class TransactionsUtil {
    private static TransactionsUtil mSelf;
    private List<Transactions> mTransactions = new ArrayList<Transactions>();

    private TransactionsUtil() {
    }

    public static synchronized TransactionsUtil getDefault() {
        if (mSelf == null)
            mSelf = new TransactionsUtil();
        return mSelf;
    }
    
    public  static synchronized void destroyDefault(){
    	if(mSelf !=null)
    		mSelf=null;
    }

    /**
     * Returns the held list itself rather than a copy, so adding to or clearing it changes what
     * every other caller of getDefault sees.
     */
    public List<Transactions> getTransactions() {
        return mTransactions;
    }

    public void setTransactions(List<Transactions> transactions) {
        mTransactions = transactions;
    }

    public static class Transactions {
        public int id;
        public String paytoolid;
        public String paytoolseq;
        public String vno;
        public String accessid;
        public String paytool;
        public String time;
        public String charge;
        public String discount;
        public String msg;

        public String pid;
        public String pname;
        public int prrid;
        public String tsubjid;
        public String tsubjtype;
        public String tsubjname;

        public String detime;
        public String state;
        public Transactions transaction;
        public List<Transactions> transactions;
    }
}
