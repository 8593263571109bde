/*
 * Submits a feedback entry. postOpinio rejects a null entry or a null listener, then fires the
 * listener's start hook and passes both to ModelOpinio.create. The nested listener routes the
 * generic callbacks to named hooks.
 */
package com.rennevel.sdk.managers;

import android.content.Context;
import android.util.Log;

import com.rennevel.sdk.datas.OpinionUtil;
import com.rennevel.sdk.datas.Result;
import com.rennevel.sdk.managers.interfaces.ResultListener;
import com.rennevel.sdk.models.ModelOpinio;

public class OpinioManager {

    private static final String TAG = "OpinioManager";

    Context mContext;

    public OpinioManager(Context context) {
        mContext = context;
    }

    /**
     * ADD 投诉建议
     **/
    public void postOpinio(OpinionUtil.Opinion opinio, OnOpinioResultListener<Result> listener) {
        // This class logs with android.util.Log instead of LogTool, so the output follows
        // Android's standard log settings.
        if (opinio == null || listener == null) {
            Log.d(TAG, "postOpinio paramters error! null is occured");
            return;
        }

        ModelOpinio entity = new ModelOpinio(mContext);

        listener.onOpinioStart();
        // The reply is a plain Result, with no data list.
        entity.create(opinio, listener);
    }

    /**
     * onResult and onStart are final and forward to onOpinioResult and onOpinioStart.
     */
    public static abstract class OnOpinioResultListener<T extends Result> implements ResultListener<T> {
        @Override
        public final void onResult(T result) {
            onOpinioResult(result);
        }

        @Override
        public final void onStart() {
            onOpinioStart();
        }

        public abstract void onOpinioResult(T result);

        public abstract void onOpinioStart();
    }
}
