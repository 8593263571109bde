/*
 * Holds one process-wide Retrofit and OkHttpClient for all API clients, built lazily from the
 * configured base URL with plain String responses and RxJava call adapters. Every request passes
 * through an interceptor that appends the saved token as access_token, read fresh on each call.
 * relodClient drops both singletons so the next build picks up a new base URL. Static helpers
 * report network and Wi-Fi connectivity and store the local-minus-server clock offset in shared
 * preferences.
 */
package com.rennevel.sdk.clients;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.rennevel.sdk.Executer;
import com.rennevel.sdk.LogTool;
import com.rennevel.sdk.datas.UrlUtil;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Clients的基类：共用一个Retrofit（String响应、RxJava Observable），
 * 每个请求带上登录时保存的token_id（access_token参数）
 */
public abstract class BaseClient {

    private static final String TAG = "BaseClient";
    private static final String SHP_TAG = "LEBO_SDK_PUBLIC";
    private static final String SHP_TIME_OFFSET = "time_offset";

    /**
     * Shared by every subclass and only touched inside synchronized static methods, so concurrent
     * first calls build a single instance.
     */
    private static Retrofit mRetrofit;
    private static OkHttpClient mHttpClient;

    /**
     * Each concrete client supplies its own call here; the arguments are untyped, so each subclass
     * defines what it expects in args.
     */
    public abstract void execute(Executer.onExecuteListener handler, Object... args);

    /**
     * 基础路径取自config.properties（或已保存的apiSvrs），relodClient后重建
     */
    public static synchronized Retrofit getDefaultClient(Context context) {
        // The base URL is read only when building, so a later config change takes effect only
        // after relodClient.
        if (mRetrofit == null) {
            String baseUrl = UrlUtil.getBaseUrlFromPropertie(context, UrlUtil.CONFIG_NAME);
            LogTool.d(TAG, "baseUrl = " + baseUrl);
            mRetrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(getHttpClient(context))
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build();
        }
        return mRetrofit;
    }

    /**
     * 域名改变后重新生成Retrofit（连同读取token的OkHttpClient）
     */
    public static synchronized void relodClient(Context context) {
        // The OkHttpClient is cleared too, so the rebuild below gets a fresh client rather than
        // the cached one.
        mRetrofit = null;
        mHttpClient = null;
        getDefaultClient(context);
    }

    static synchronized OkHttpClient getHttpClient(Context context) {
        if (mHttpClient == null) {
            // The application context is preferred because the interceptor lives as long as the
            // static client; the given context is used only when there is none.
            final Context appContext = context.getApplicationContext() != null
                    ? context.getApplicationContext() : context;
            mHttpClient = new OkHttpClient.Builder()
                    .addInterceptor(new Interceptor() {
                        @Override
                        public okhttp3.Response intercept(Chain chain) throws IOException {
                            Request request = chain.request();
                            // The token is read per request, so a new login token applies without
                            // rebuilding the client.
                            String token = UrlUtil.getTokenId(appContext);
                            // Skipped when no token is saved or the caller already set
                            // access_token, so the parameter is never duplicated.
                            if (!TextUtils.isEmpty(token)
                                    && request.url().queryParameter("access_token") == null) {
                                HttpUrl url = request.url().newBuilder()
                                        .addQueryParameter("access_token", token).build();
                                request = request.newBuilder().url(url).build();
                            }
                            return chain.proceed(request);
                        }
                    })
                    .build();
        }
        return mHttpClient;
    }

    public static boolean getNetConnectState(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // No connectivity service means the device is reported as offline.
        if (manager == null)
            return false;
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean getWifiConnectState(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null)
            return false;
        // Only the Wi-Fi network's state is checked, so a connected mobile network still yields
        // false.
        NetworkInfo info = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return info != null && info.getState() == NetworkInfo.State.CONNECTED;
    }

    /**
     * 本机时间与服务器时间之差（本机 - 服务器，毫秒），登录时由token-param得出
     */
    public static void setTimeOffset(Context context, long offset) {
        // commit writes synchronously, so getTimeOffset sees the value as soon as this returns;
        // for example, local 10000 ms and server 9400 ms store 600.
        context.getSharedPreferences(SHP_TAG, Context.MODE_PRIVATE).edit()
                .putLong(SHP_TIME_OFFSET, offset).commit();
    }

    public static long getTimeOffset(Context context) {
        // Returns 0, meaning the clocks are treated as in step, until setTimeOffset has run.
        return context.getSharedPreferences(SHP_TAG, Context.MODE_PRIVATE)
                .getLong(SHP_TIME_OFFSET, 0);
    }
}
