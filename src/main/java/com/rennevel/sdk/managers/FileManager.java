/*
 * Uploads images (head picture, driving licence, vehicle exterior and a general picture) by
 * packing form fields into a string map and calling the matching upload method on the held
 * LEBOSmartPark. Progress and completion come back through UploadUtil.OnUploadProcessListener. Any
 * exception thrown while starting an upload is printed and reported as onUploadDone with code -1.
 * onDeleteResultListener adapts Executer.onExecuteListener callbacks to delete-specific abstract
 * methods.
 */
package com.rennevel.sdk.managers;

import android.text.TextUtils;

import com.rennevel.sdk.Executer;
import com.rennevel.sdk.LEBOSmartPark;
import com.rennevel.sdk.LogTool;
import com.rennevel.sdk.clients.UploadUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class FileManager {
    private static final String TAG = "FileManager";
    /**
     * LEBOSmartPark that performs the actual uploads. When it is null, the methods that check it
     * return after logging, without any listener callback.
     */
    LEBOSmartPark mPark;

    public FileManager(LEBOSmartPark lebo_smartPark) {
        mPark=lebo_smartPark;
    }

    /**
     * 上传头像图片
     * @param file
     * @param uid
     * @param l
     */
    public void uploadHeadPic(File file,String uid,UploadUtil.OnUploadProcessListener l) {
        // The file must be non-null and must exist on disk. uid is not checked and goes into
        // params as given.
        if (file == null || !file.exists() || l == null||mPark==null) {
            LogTool.d(TAG, "uploadHeadPic paramters error! null is occured");
            return ;
        }
        Map<String, String> params = new HashMap<String, String>();
        try {
            params.put("uid", uid);
            // uid is sent twice: once inside params under the "uid" key and once as a separate
            // argument.
            mPark.uploadHeadPic(file,params,uid, l);
        } catch (Exception e) {
            e.printStackTrace();
            // A failure to start the upload reaches the caller as onUploadDone(-1, message), the
            // same channel used for normal completion.
            l.onUploadDone(-1,"upload failed");
        }

    }

    /**
     * 上传行驶证
     * @param aid
     * @param vno
     * @param bindCarType
     * @param file
     * @param l
     */
    public void uploadDrivePic(String aid,String vno,String bindCarType,File file,UploadUtil.OnUploadProcessListener l) {
        if (file == null || !file.exists() || l == null||mPark==null) {
            LogTool.d(TAG, "uploadDrivePic paramters error! null is occured");
            return ;
        }
        Map<String, String> params = new HashMap<String, String>();
        try {
            // The caller's aid is stored under the form key "uid", and bindCarType under "brand".
            params.put("uid", aid);
            params.put("vno", vno);
            params.put("brand", bindCarType);
            mPark.uploadDrivePic(params,file, l);
        } catch (Exception e) {
            e.printStackTrace();
            l.onUploadDone(-1,"upload failed!");
        }
    }

    /**
     * 上传车辆外观（画面）
     * @param aid
     * @param vno
     * @param bindCarType
     * @param file
     * @param l
     */
    public void uploadOutlootPic(String aid,String vno,String bindCarType,File file,UploadUtil.OnUploadProcessListener l) {
        // This check covers aid, mPark and the listener; file is handed to uploadOutlookPic
        // without an existence test.
        if ( TextUtils.isEmpty(aid)|| mPark==null|| l == null) {
            LogTool.d(TAG, "uploadOutlootPic paramters error! null is occured");
            return;
        }

        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("uid", aid);
            params.put("vno", vno);
            params.put("brand", bindCarType);
            mPark.uploadOutlookPic(params,file, l);
        } catch (Exception e) {
            e.printStackTrace();
            l.onUploadDone(-1,"");
        }
    }

    /**
     * 上传公共图片
     * @param path
     * @param l
     */
    public void uploadPicPub(File path,UploadUtil.OnUploadProcessListener l) {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            // An empty field map is sent along with the file, and nothing is validated before the
            // call.
            mPark.uploadPicPub(params,path, l);
        } catch (Exception e) {
            e.printStackTrace();
            l.onUploadDone(-1,"");
        }
    }
    /**
     * Each Executer callback forwards its arguments unchanged to the matching delete method, with
     * onStart1 mapped to onDeleteStart.
     */
    public static abstract class onDeleteResultListener implements Executer.onExecuteListener{

        @Override
        public void onStart1() {
            onDeleteStart();
        }

        public abstract void onDeleteStart();
        @Override
        public void onSuccess(int request_id,byte[] data, Object otherData) {
            onDeleteSuccess(request_id,data,otherData);
        }
        public abstract void onDeleteSuccess(int request_id,byte[] data, Object otherData);

        @Override
        public void onFailure(int request_id,byte[] data, Throwable errorTip) {
            onDeleteFailed(request_id,data, errorTip);
        }
        public abstract void onDeleteFailed(int request_id,byte[] data, Throwable errorTip);

        public abstract void onDeleteCancel();
    }
}
