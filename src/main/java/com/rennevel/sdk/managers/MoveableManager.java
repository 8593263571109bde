/*
 * Fetches a paged list of activities. getMoveableList fires the listener's start hook and passes
 * the page, the type and the listener to a new ModelMoveable built from the stored Context. The
 * nested listener forwards the generic callbacks to named hooks.
 */
package com.rennevel.sdk.managers;

import android.content.Context;

import com.rennevel.sdk.datas.MoveableUtil;
import com.rennevel.sdk.datas.Result;
import com.rennevel.sdk.managers.interfaces.ResultListener;
import com.rennevel.sdk.models.ModelMoveable;

import java.util.List;

public class MoveableManager {

    Context mContext;

    public MoveableManager(Context context) {
        mContext = context;
    }

    /**
     * GET 获取活动列表
     * @param currentPage
     * @param type
     * @param listener
     */
    public void getMoveableList(int currentPage, int type, OnMoveableResultListener<ResulMoveable> listener){

        // There is no argument check here, so the listener is used directly.
        ModelMoveable model = new ModelMoveable(mContext);
        listener.onMoveableStart();
        // The page and the type are forwarded as ints, with no conversion.
        model.getMoveableList(currentPage, type, listener);
    }

    /**
     * Activity list with a total field, named total rather than count.
     */
    public static class ResulMoveable extends Result {
        public int total;
        public List<MoveableUtil> data;
    }

    /**
     * Subclasses implement onMoveableResult and onMoveableStart; the ResultListener methods are
     * final.
     */
    public static abstract class OnMoveableResultListener<T extends Result> implements ResultListener<T> {
        @Override
        public final void onResult(T result) {
            onMoveableResult(result);
        }

        @Override
        public final void onStart() {
            onMoveableStart();
        }

        public abstract void onMoveableResult(T result);

        public abstract void onMoveableStart();
    }
}
