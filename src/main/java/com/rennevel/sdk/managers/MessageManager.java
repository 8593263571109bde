/*
 * Issues message requests: paging, deletion, state changes, unread checks, entry messages and
 * typed lists. Each public method builds a new ModelMessage from the stored Context, calls the
 * listener's onMessageStart, and then forwards the request together with the listener so that the
 * model can report the result. Id arrays are copied into a JSONArray before a deletion or a state
 * update, and int page numbers are passed on as doubles. The nested Result subclasses define the
 * reply shapes, and the nested listener maps the generic callbacks onto named message hooks.
 */
package com.rennevel.sdk.managers;

import android.content.Context;
import android.text.TextUtils;

import com.rennevel.sdk.LogTool;
import com.rennevel.sdk.datas.MsgEntryUtil;
import com.rennevel.sdk.datas.Result;
import com.rennevel.sdk.managers.interfaces.ResultListener;
import com.rennevel.sdk.models.ModelMessage;

import java.util.List;

import org.json.JSONArray;

public class MessageManager {

    private static final String TAG = "MessageManager";

    Context mContext;

    public MessageManager(Context context) {
        mContext = context;
    }

    /**
     * 获取所有信息
     */
    public void getMessagesInPages(String userId, int currentPage, OnMessageResultListener<Result> listener) {

        ModelMessage entity = new ModelMessage(mContext);

        listener.onMessageStart();
        // The int page is cast to double for the model call; for example, page 3 is passed as 3.0.
        entity.getMessagesByPage(userId, (double) currentPage, listener);
    }

    /**
     * 获取未登录的系统信息
     */
    public void getNoLoginInPages( int currentPage, OnMessageResultListener<Result> listener) {

        ModelMessage entity = new ModelMessage(mContext);

        listener.onMessageStart();
        // This variant takes no user id, only the page, which is cast to double in the same way.
        entity.getNoLoginInPages((double) currentPage, listener);
    }

    /**
     * 删除系统消息
     */
    public void DeletePmessageByIds(String[] ids, OnMessageResultListener<Result> listener) {

        // A null or zero-length id array, or a null listener, logs and returns before any callback
        // is made.
        if (ids == null || ids.length == 0 || listener == null) {
            LogTool.d(TAG, "getMessages fail! params null error");
            return;
        }

        ModelMessage entity = new ModelMessage(mContext);

        // Each id is appended in array order, so {"a","b"} becomes the JSON array ["a","b"]; the
        // model receives this array, not the raw String[].
        JSONArray idList = new JSONArray();
        for (String id : ids) {
            idList.put(id);
        }

        // The start hook fires only once validation and the conversion have completed.
        listener.onMessageStart();
        entity.DeletePmessageByIds(idList, listener);
    }


    /**
     * 修改消息状态
     **/
    public void updateState(String[] ids, int state, OnMessageResultListener<Result> listener) {

        // The same guard as for deletion applies: ids must be non-empty and the listener must be
        // present.
        if (ids == null || ids.length == 0 || listener == null) {
            LogTool.d(TAG, "getMessages fail! params null error");
            return;
        }

        ModelMessage entity = new ModelMessage(mContext);

        JSONArray idList = new JSONArray();
        for (String id : ids) {
            idList.put(id);
        }

        listener.onMessageStart();
        // The state value is passed through unchanged along with the converted id array.
        entity.updateState(idList, state, listener);
    }


    /**
     * 系统消息是否有未读
     */
    public void getPmessageHaveNew(String userId, OnMessageResultListener<ResultMsgCount> listener) {

        // The userId must be non-empty and the listener non-null; otherwise the call logs and
        // returns.
        if (TextUtils.isEmpty(userId) || listener == null) {
            LogTool.d(TAG, "getMessages fail! params null error");
            return;
        }

        ModelMessage entity = new ModelMessage(mContext);

        listener.onMessageStart();
        entity.getPmessageHaveNew(userId, listener);
    }



    /**
     * 获取入场信息
     */
    public void getNewMessage(String parkDetailId, OnMessageResultListener<ResultEMessages> listener) {

        // The parkDetailId must be non-empty; the result arrives as ResultEMessages.
        if (TextUtils.isEmpty(parkDetailId) || listener == null) {
            LogTool.d(TAG, "getMessages fail! params null error");
            return;
        }

        ModelMessage entity = new ModelMessage(mContext);

        listener.onMessageStart();
        entity.getNewMessage(parkDetailId, listener);
    }


    /**
     * 按照类型展示 msgPmessages
     *
     * @param mcId     用户id
     * @param typeCode 类型
     * @param currPage 当前页
     * @param pageSize 每页大小
     */
    public void getPmessageByTypecode(String mcId, String typeCode, double currPage, double pageSize, OnMessageResultListener<ResultPMessages> listener) {

        // Both mcId and typeCode must be non-empty, while currPage and pageSize are not
        // range-checked and pass through as given.
        if (TextUtils.isEmpty(mcId) || TextUtils.isEmpty(typeCode) || listener == null) {
            LogTool.d(TAG, "getMessages fail! params null error");
            return;
        }

        ModelMessage entity = new ModelMessage(mContext);

        listener.onMessageStart();
        entity.getPmessageByTypecode(mcId, typeCode, currPage, pageSize, listener);
    }



    /**
     * Paged message list with a total count.
     */
    public static class ResultMessages extends Result {
        public int count;
        public List<MsgEntryUtil.MsgEntry> data;
    }

    /**
     * Carries only a count; getPmessageHaveNew expects this type.
     */
    public static class ResultMsgCount extends Result {
        public int count;
    }

    /**
     * Typed message list, with a count, returned by getPmessageByTypecode.
     */
    public static class ResultPMessages extends Result {
        public int count;
        public List<MsgEntryUtil.MsgPmessage> data;
    }

    /**
     * List of entry messages without a count, returned by getNewMessage.
     */
    public static class ResultEMessages extends Result {
        public List<MsgEntryUtil.MsgEnter> data;
    }

    /**
     * onResult and onStart are final and delegate to onMessageResult and onMessageStart, which are
     * the only methods a subclass supplies.
     */
    public static abstract class OnMessageResultListener<T extends Result> implements ResultListener<T> {
        @Override
        public final void onResult(T result) {
            onMessageResult(result);
        }

        @Override
        public final void onStart() {
            onMessageStart();
        }

        public abstract void onMessageResult(T result);

        public abstract void onMessageStart();
    }
}
