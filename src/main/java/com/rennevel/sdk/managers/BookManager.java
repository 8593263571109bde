/*
 * Wraps parking-reservation requests: booking status and stall messages, booking models for a
 * time, current and historical booking records, bookable places of a lot, order creation,
 * booking-state checks and place locking. Each method first validates its required arguments; when
 * one is missing it logs and returns without any callback. Otherwise it calls the listener's
 * onBookStart and passes the listener to a newly built ModelBookmodel, ModelBookrecord or
 * ModelParkplace bound to the stored Context. Results come back as the Result subclasses declared
 * at the bottom. OnBookResultListener funnels the generic ResultListener callbacks into
 * onBookStart and onBookResult.
 */
package com.rennevel.sdk.managers;

import android.content.Context;
import android.text.TextUtils;

import com.rennevel.sdk.LogTool;
import com.rennevel.sdk.datas.BookModelUtil;
import com.rennevel.sdk.datas.BookRecordUtil;
import com.rennevel.sdk.datas.DataUtil;
import com.rennevel.sdk.datas.ParkplaceUtil;
import com.rennevel.sdk.datas.Result;
import com.rennevel.sdk.managers.interfaces.ResultListener;
import com.rennevel.sdk.models.ModelBookmodel;
import com.rennevel.sdk.models.ModelBookrecord;
import com.rennevel.sdk.models.ModelParkplace;

import java.util.List;

public class BookManager {
    private static final String TAG = "BookManager";
    /**
     * Context used to construct a new model object on every call; nothing is cached between
     * requests.
     */
    Context mContext;

    public BookManager(Context context) {
        mContext=context;
    }

    /**
     * 获得预定状态
     * @param l
     */
    public void getIndicatorInfo(OnBookResultListener<ResultIndicatorInfo> l){
        // Only the listener is required here. A null listener means no request is made and only a
        // debug log is written.
        if(l==null){
            LogTool.d(TAG, "getBookModel paramters error! null is occured");
            return;
        }
        ModelBookmodel bookmodel = new ModelBookmodel(mContext);
        l.onBookStart();
        bookmodel.getIndicatorInfo(l);
    }

    /**
     * 获得车位的预定信息
     * @param l
     */
    public void getStallMessage(OnBookResultListener<ResultStallMessage> l) {
        if(l==null){
            LogTool.d(TAG, "getBookModel paramters error! null is occured");
            return;
        }
        ModelBookmodel bookmodel = new ModelBookmodel(mContext);
        l.onBookStart();
        bookmodel.getStallMessage(l);
    }
    /**
     * 获得预定的model的信息
     * @param time
     * @param l
     */
    public void getBookModel(String time, OnBookResultListener<ResultBookModel> l){
        // time must be non-empty because it is forwarded as the lookup key to getBookmodelById.
        if(TextUtils.isEmpty(time)||l==null){
            LogTool.d(TAG, "getBookModel paramters error! null is occured");
            return;
        }
        ModelBookmodel bookmodel = new ModelBookmodel(mContext);
        l.onBookStart();
        bookmodel.getBookmodelById(time,l);
    }

    /**
     * 获得当前的预定记录
     * @param uid
     * @param l
     */
    public void getCurrentBookRecord(String uid, OnBookResultListener<ResultBookRecord> l){
        // Records are looked up by uid. An empty uid or a null listener stops here, so the caller
        // never sees onBookStart.
        if(TextUtils.isEmpty(uid)||l==null){
            LogTool.d(TAG, "getCurrentBookRecord paramters error! null is occured");
            return;
        }
        ModelBookrecord bookrecord = new ModelBookrecord(mContext);
        l.onBookStart();
        bookrecord.getCurrentBookrecordById(uid,l);
    }

    /**
     * 获得预定的历史记录
     * @param uid
     * @param page
     * @param l
     */
    public void getHistoryBookRecord(String uid,int page,OnBookResultListener<ResultBookRecord> l){
        if(TextUtils.isEmpty(uid)||l==null){
            LogTool.d(TAG, "getHistoryBookRecord paramters error! null is occured");
            return;
        }
        ModelBookrecord bookrecord = new ModelBookrecord(mContext);
        l.onBookStart();
        // page is passed on unchecked, so zero or negative values reach the model as given.
        bookrecord.getHistoryBookrecordById(uid, page, l);
    }
    /**
     *根据lotid获得可预定的parkplace
     * @param lotId
     * @param l
     */
    public void getBookableParkload(String lotId,OnBookResultListener<ResultParkplace> l){
        if(TextUtils.isEmpty(lotId)||l==null){
            LogTool.d(TAG, "getBookableParkload paramters error! null is occured");
            return;
        }
        ModelParkplace parkplace = new ModelParkplace(mContext);
        l.onBookStart();
        // Bookable places for the lot come back through the listener as a ResultParkplace.
        parkplace.getBookableParkplaces(lotId,l);
    }
    /**
     * 生成预定订单
     * @param uid
     * @param parkLotId
     * @param ptime
     * @param ltime
     * @param cost
     * @param price
     * @param couponid
     * @param vno 车牌号
     * @param name 车主姓名
     * @param Tel 车主电话
     * @param idNum 车主身份证或则其他
     * @param dataUtilOnGetOrder
     */
    public void getBookOrder(String uid,String parkLotId,
                             String ptime,String ltime,
                             String cost,double price,String couponid,
                             String vno,String name,String Tel,String idNum,
                             OnBookResultListener<DataUtil.ResultOrder> dataUtilOnGetOrder){
        // Every order field must be non-empty and price must be strictly positive; couponid is the
        // only optional value. For example, price 0.0 or a blank idNum ends the call after a log,
        // and dataUtilOnGetOrder never receives onBookStart.
        if(TextUtils.isEmpty(uid)||TextUtils.isEmpty(parkLotId)
                ||TextUtils.isEmpty(ptime)||TextUtils.isEmpty(ltime)
                ||TextUtils.isEmpty(cost)||price<=0
                ||TextUtils.isEmpty(vno)||TextUtils.isEmpty(name)
                ||TextUtils.isEmpty(Tel)||TextUtils.isEmpty(idNum)
                ||dataUtilOnGetOrder==null){
            LogTool.d(TAG, "getBookableParkload paramters error! null is occured");
            return;
        }
        ModelBookmodel bookmodel = new ModelBookmodel(mContext);
        // onBookStart runs only after validation passes, so receiving it means a request was
        // actually handed to the model.
        dataUtilOnGetOrder.onBookStart();
        bookmodel.getBookOrder(uid, parkLotId, ptime, ltime, cost, price, couponid, vno, name, Tel, idNum, dataUtilOnGetOrder);
    }
    /**
     *  检查预定是否成功
     * @param bookrecordId
     * @param userid
     * @param onBookResult
     */
    public void checkBookState(String bookrecordId,String userid,OnBookResultListener<Result> onBookResult){
        // Both the booking record id and the user id are required to check a booking's state.
        if(TextUtils.isEmpty(userid)||TextUtils.isEmpty(bookrecordId)||onBookResult==null){
            LogTool.d(TAG, "checkBookState paramters error! null is occured");
            return;
        }
        ModelBookmodel bookmodel = new ModelBookmodel(mContext);
        onBookResult.onBookStart();
        bookmodel.checkBookState(bookrecordId,userid,onBookResult);
    }

    public void lockParkload(String parkPlaceId,String userId,Integer time,OnBookResultListener<Result> onBookResult){
        // Only parkPlaceId and the listener are checked. userId and the boxed time may be null and
        // are forwarded unchanged.
        if(TextUtils.isEmpty(parkPlaceId)||onBookResult==null){
            LogTool.d(TAG, "checkBookState paramters error! null is occured");
            return;
        }
        ModelBookmodel bookmodel = new ModelBookmodel(mContext);
        onBookResult.onBookStart();
        bookmodel.lockParkload(parkPlaceId, userId, time, onBookResult);
    }


    /*---------------result-------------------*/
    public static class ResultParkplace extends Result{
        public List<ParkplaceUtil.Parkplace> data;
    }
    public static class ResultBookRecord extends Result{
        /**
         * total is carried in the same response object as the data list of booking records.
         */
        public int total;
        public List<BookRecordUtil.BookRecord> data;
    }

    public static class ResultBookModel extends Result {
        public List<BookModelUtil.BookModel> data;
    }
    public static class ResultIndicatorInfo extends Result {
        public List<BookModelUtil.IndicatorInfo> data;
    }
    public static class ResultStallMessage extends Result {
        public List<BookModelUtil.StallMessage> data;
    }
    /*-----------------listener------------------*/
    public static abstract class OnBookResultListener<T extends Result> implements ResultListener<T> {
        public abstract void onBookStart();

        public abstract void onBookResult(T result);

        @Override
        public final void onStart() {
            this.onBookStart();
        }

        @Override
        public final void onResult(T result) {
            this.onBookResult(result);
        }
    }
}
