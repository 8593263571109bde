/*
 * Process-wide entry point that holds a DataUtil, starts file uploads and keeps the saved login
 * state. The first getDefault call stores its Context in a static field, and the static
 * saveLogState and getLogState read that field, so getDefault must run before either of them. Each
 * upload checks connectivity and then runs a FileClient against its URL, or else reports failure
 * at once. The nested interfaces declare Retrofit DELETE calls that return Rx Observables.
 */
package com.rennevel.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import com.rennevel.sdk.clients.BaseClient;
import com.rennevel.sdk.clients.FileClient;
import com.rennevel.sdk.clients.UploadUtil;
import com.rennevel.sdk.datas.DataUtil;
import com.rennevel.sdk.datas.UrlUtil;

import java.io.File;
import java.util.Map;

import retrofit2.Response;
import retrofit2.http.DELETE;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 提供出了Rx编程和Response编程的框架
 * 将所有的相关的都进行封装
 */
public class LEBOSmartPark {

    private static final String SHP_TAG = "LEBO_SDK_PUBLIC";
    public static final String TAG = "LEBOSmartPark";

    private static LEBOSmartPark mSelf;

    /**
     * Set only by the constructor, so it keeps the first caller's Context; destroyDefault leaves
     * it in place.
     */
    private static Context mContext;
    private DataUtil mDataUtil;

    private LEBOSmartPark(Context context) {
        DataUtil.destoryDefault();
        mDataUtil = DataUtil.getDefault();
        LEBOSmartPark.mContext = context;
    }

    /**
     * Later calls ignore their context argument and return the existing instance.
     */
    public static synchronized LEBOSmartPark getDefault(Context context) {
        if (mSelf == null) {
            mSelf = new LEBOSmartPark(context);
        }
        return mSelf;
    }

    /**
     * Drops only the instance. The next getDefault builds a new one and resets DataUtil, while the
     * static Context and the saved preferences stay.
     */
    public static synchronized void destroyDefault() {
        if (mSelf != null) {
            mSelf = null;
        }
    }

    public void uploadHeadPic(File f, Map<String, String> filenameMap, String headUrl,
                              UploadUtil.OnUploadProcessListener loadlistener) {
        if (BaseClient.getNetConnectState(mContext)) {
            FileClient client = new FileClient(UrlUtil.postHeadPicUrl(mContext),
                    filenameMap, f, mContext, loadlistener);
            client.execute();
        } else {
            // When offline, the listener is told at once with code 65535 and no FileClient is
            // created; the other uploads behave the same way.
            loadlistener.onUploadDone(65535, "have no aviable network");
        }
    }

    public void uploadDrivePic(Map<String, String> filenameMap, File f, UploadUtil.OnUploadProcessListener loadlistener) {
        if (BaseClient.getNetConnectState(mContext)) {
            FileClient client = new FileClient(UrlUtil.postDrivePicUrl(mContext), filenameMap, f,
                    mContext, loadlistener);
            client.execute();
        } else {
            loadlistener.onUploadDone(65535, "have no aviable network");
        }
    }

    public void uploadOutlookPic(Map<String, String> filenameMap, File f, UploadUtil.OnUploadProcessListener loadlistener) {
        if (BaseClient.getNetConnectState(mContext)) {
            FileClient client = new FileClient(UrlUtil.postOutlookPicUrl(mContext), filenameMap, f,
                    mContext, loadlistener);
            client.execute();
        } else {
            loadlistener.onUploadDone(65535, "have no aviable network");
        }
    }

    public void uploadPicPub(Map<String, String> params,File f, UploadUtil.OnUploadProcessListener loadlistener) {
        if (BaseClient.getNetConnectState(mContext)) {
            // The folder name is a fixed query parameter appended to the URL rather than taken
            // from params.
            FileClient client = new FileClient(
                    UrlUtil.postuploadPicPubUrl(mContext)+"?foldername=idcard",
                    params, f, mContext, loadlistener);
            client.execute();
        } else {
            loadlistener.onUploadDone(65535, "have no aviable network");
        }
    }

    public DataUtil getDataUtil() {
        return mDataUtil;
    }

    /**
     * Writes three keys, each with its own synchronous commit. It returns false at the first
     * commit that fails, leaving the earlier keys already written.
     */
    public static boolean saveLogState(String userName, String userPwd, String userId) {
        SharedPreferences shp = mContext.getSharedPreferences(SHP_TAG, Context.MODE_PRIVATE);
        boolean ret = true;
        ret = shp.edit().putString("log_state_username", userName).commit();
        if (!ret)
            return false;
        ret = shp.edit().putString("log_state_password", userPwd).commit();
        if (!ret)
            return false;
        ret = shp.edit().putString("log_state_userid", userId).commit();
        if (!ret)
            return false;

        return true;
    }

    /**
     * Builds a fresh LogState on each call; a key that was never saved reads as an empty string.
     */
    public static LogState getLogState() {
        SharedPreferences shp = mContext.getSharedPreferences(SHP_TAG, Context.MODE_PRIVATE);
        LogState state = new LogState();
        state.userName = shp.getString("log_state_username", "");
        state.password = shp.getString("log_state_password", "");
        state.userId = shp.getString("log_state_userid", "");
        return state;
    }

    public static class LogState {
        public String userName;
        public String password;
        public String userId;
    }

    public interface IHeadPicService {

        @DELETE("containers/userlogo/files/{fileName}")
        Observable<Response<String>> delete(@Path("fileName") String fileName,
                                            @Query("access_token") String accessToken);
    }

    public interface IDriPicService {

        @DELETE("containers/vpic/files/{fileName}")
        Observable<Response<String>> delete(@Path("fileName") String fileName,
                                            @Query("access_token") String accessToken);
    }

    /**
     * IVisInPicService and IVisOutPicService declare the same DELETE on vaccesses by id.
     */
    public interface IVisInPicService {
        @DELETE("vaccesses/{id}")
        Observable<Response<String>> delete(@Path("id") String id,
                                            @Query("access_token") String accessToken);
    }

    public interface IVisOutPicService {
        @DELETE("vaccesses/{id}")
        Observable<Response<String>> delete(@Path("id") String id,
                                            @Query("access_token") String accessToken);

    }


}
