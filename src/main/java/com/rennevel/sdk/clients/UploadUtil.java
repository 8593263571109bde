/*
 * Uploads one file plus text fields as a multipart form POST on a new background thread. It uses
 * the shared HTTP client, so the access_token parameter is attached. Progress and the result are
 * posted to the main thread through the listener captured when uploadFile was called. The listener
 * first gets initUpload with the file size, then cumulative byte counts while the body is written,
 * then one onUploadDone carrying 1 on success, an HTTP status, the server retcode, or -1 on local
 * failure.
 */
package com.rennevel.sdk.clients;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.rennevel.sdk.LogTool;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;

/**
 * 文件上传（multipart/form-data），在后台线程上传，结果和进度在主线程回调。
 * onUploadDone的responseCode为1表示成功，此时message为服务器返回的内容
 */
public class UploadUtil {

    private static final String TAG = "UploadUtil";
    private static final int UPLOAD_SUCCESS_CODE = 1;
    private static final int UPLOAD_FAILED_CODE = -1;

    /**
     * One instance per process; the context from the first getInstance call is the one kept.
     */
    private static UploadUtil mSelf;

    private Context mContext;
    /**
     * All callbacks go through this main-looper handler, so listeners may touch views.
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper());
    private OnUploadProcessListener onUploadProcessListener;

    private UploadUtil(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized UploadUtil getInstance(Context context) {
        if (mSelf == null) {
            mSelf = new UploadUtil(context);
        }
        return mSelf;
    }

    public void setOnUploadProcessListener(OnUploadProcessListener onUploadProcessListener) {
        this.onUploadProcessListener = onUploadProcessListener;
    }

    /**
     * @param file     上传的文件
     * @param fileKey  文件的表单字段名
     * @param url      上传地址
     * @param params   其余的文本字段
     */
    public void uploadFile(final File file, final String fileKey, final String url,
                           final Map<String, String> params) {
        // Captured now so that a listener set later does not receive this upload's callbacks.
        final OnUploadProcessListener listener = onUploadProcessListener;
        // A missing file fails at once, without starting a thread, but still through a posted
        // callback.
        if (file == null || !file.exists()) {
            sendDone(listener, UPLOAD_FAILED_CODE, "file not exists");
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                toUploadFile(listener, file, fileKey, url, params);
            }
        }).start();
    }

    private void toUploadFile(final OnUploadProcessListener listener, final File file,
                              String fileKey, String url, Map<String, String> params) {
        // The size is reported to initUpload before any bytes are sent.
        final int fileSize = (int) file.length();
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null)
                    listener.initUpload(fileSize);
            }
        });
        try {
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // Null values are sent as empty strings.
                    builder.addFormDataPart(entry.getKey(),
                            entry.getValue() == null ? "" : entry.getValue());
                }
            }
            // The file part goes after all text fields and streams through ProgressBody.
            builder.addFormDataPart(fileKey, file.getName(), new ProgressBody(file, listener));
            Request request = new Request.Builder().url(url).post(builder.build()).build();
            // This is a blocking execute, which is why this method runs on its own thread rather
            // than the main one.
            Response response = BaseClient.getHttpClient(mContext).newCall(request).execute();
            String body = response.body() == null ? "" : response.body().string();
            LogTool.d(TAG, "upload response " + response.code() + " " + body);
            // For a non-2xx reply the HTTP status itself becomes responseCode, e.g. 500 with the
            // raw body as the message.
            if (!response.isSuccessful()) {
                sendDone(listener, response.code(), body);
                return;
            }
            // Expects a body shaped like {"result":{"retcode":...}}. Retcode 0 maps to success
            // code 1 with the full body; any other retcode is passed through with the server
            // message, or the body if there is none. A body that fails to parse falls to the catch
            // below.
            JSONObject result = new JSONObject(body).getJSONObject("result");
            int retCode = result.getInt("retcode");
            if (retCode == 0) {
                sendDone(listener, UPLOAD_SUCCESS_CODE, body);
            } else {
                sendDone(listener, retCode, result.optString("message", body));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Network, I/O and JSON errors all end up as -1.
            sendDone(listener, UPLOAD_FAILED_CODE, "upload failed");
        }
    }

    private void sendDone(final OnUploadProcessListener listener, final int responseCode,
                          final String message) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null)
                    listener.onUploadDone(responseCode, message);
            }
        });
    }

    /**
     * 写出文件内容并报告已上传的字节数
     */
    private class ProgressBody extends RequestBody {
        private final File file;
        private final OnUploadProcessListener listener;

        ProgressBody(File file, OnUploadProcessListener listener) {
            this.file = file;
            this.listener = listener;
        }

        @Override
        public MediaType contentType() {
            return MediaType.parse("application/octet-stream");
        }

        @Override
        public long contentLength() {
            // Matches the bytes that writeTo emits, so the part is sent with a fixed
            // Content-Length.
            return file.length();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            InputStream in = new FileInputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int total = 0;
                int len;
                while ((len = in.read(buffer)) != -1) {
                    sink.write(buffer, 0, len);
                    total += len;
                    // The copy is needed because the posted Runnable can capture only a final
                    // value. Counts are cumulative, so a 20000-byte file reports 8192, 16384 and
                    // then 20000.
                    final int uploadSize = total;
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null)
                                listener.onUploadProcess(uploadSize);
                        }
                    });
                }
            } finally {
                // Closed even if writing to the sink fails partway through.
                in.close();
            }
        }
    }

    public interface OnUploadProcessListener {
        /**
         * 上传结束，responseCode为1表示成功
         */
        void onUploadDone(int responseCode, String message);

        /**
         * 已上传的字节数
         */
        void onUploadProcess(int uploadSize);

        /**
         * 开始上传，fileSize为文件大小
         */
        void initUpload(int fileSize);
    }
}
