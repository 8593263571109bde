/*
 * Holds the url, params, file and listener, and on execute hands them to the UploadUtil returned
 * by getInstance(context). It registers the listener before calling uploadFile and passes the
 * fixed name "pic" with the file.
 */
package com.rennevel.sdk.clients;

import android.content.Context;

import com.rennevel.sdk.LogTool;

import java.io.File;
import java.util.Map;

public class FileClient {

    Context context;
    UploadUtil.OnUploadProcessListener handler;
    Map<String,String>params;
    String url;
    File file;
    private static final String TAG = "PostClient";

    public FileClient(String url,Map<String,String> params, File f,Context c,UploadUtil.OnUploadProcessListener handler)
    {
        this.url = url;
        this.params = params;
        this.handler = handler;
        this.file = f;
        this.context = c;
    }
    public void execute()
    {
        LogTool.d(TAG,"url = " + url);
        UploadUtil utils = UploadUtil.getInstance(context);

        utils.setOnUploadProcessListener(handler);

        utils.uploadFile(file,"pic",url,params);
    }
}
