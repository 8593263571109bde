/*
 * Calls the "get" method of an object built by getDefaultClient(context).create(clazz), choosing
 * it by reflection from the runtime classes of args. It subscribes to the returned Observable on
 * the IO scheduler and delivers callbacks on the Android main thread. Results reach the listener
 * as onSuccess with the status code, body bytes and headers, or as onFailure with code 0 when the
 * lookup, invocation, cast or stream fails.
 */
package com.rennevel.sdk.clients;

import android.content.Context;

import com.rennevel.sdk.Executer;
import com.rennevel.sdk.LogTool;

import java.lang.reflect.Method;

import retrofit2.Response;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class GetClient<T> extends BaseClient {
    T mGetObject;
    private static final String TAG = "GetClient";
    public GetClient(Context context,Class<T> clazz) {
        mGetObject = getDefaultClient(context).create(clazz);
    }

    @Override
    public void execute(final Executer.onExecuteListener handler, Object... args) {
        Class cla = mGetObject.getClass();
        LogTool.d(TAG,"clazz name = " + cla.getName());
        Class[] types=new Class[args.length];
        for(int i=0;i<args.length;i++)
        {
            // A null entry in args throws here, before the try, so the listener never hears of it.
            types[i]= args[i].getClass();
        }
        try {
            // getMethod searches public methods including inherited ones, unlike the
            // getDeclaredMethod used by the other clients; parameter types must still equal the
            // argument classes exactly.
            Method ownMethod = cla.getMethod("get",types);
            Object o = ownMethod.invoke(mGetObject,args);
            Observable<Response<String>> observable = (Observable<Response<String>>)o;

            observable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Response<String>>() {
                        @Override
                        public void onCompleted() {
                            LogTool.d(TAG,"complented ");
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            handler.onFailure(0,null,e);
                        }

                        @Override
                        public void onNext(Response<String> s) {
                            LogTool.d(TAG,"return = " + s.body());
                            // A null body is passed on as null, not as an empty array.
                            handler.onSuccess(s.raw().code(),s.body() == null ? null : s.body().getBytes(),s.headers());
                        }
                    });
        }catch (Exception e )
        {
            e.printStackTrace();
            handler.onFailure(0,null,e);
        }

    }
}
