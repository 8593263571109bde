/*
 * Calls the "put" method of an object built by getDefaultClient(context).create(clazz), selected
 * by reflection from the runtime classes of args. It subscribes to the returned Observable on the
 * IO scheduler and observes it on the Android main thread. The listener gets onSuccess with the
 * status code, body bytes and headers, or onFailure with code 0 and a null body for reflection,
 * cast or stream errors.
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

public class PutClient<T>  extends BaseClient {

    T mPutObject;
    private static final String TAG = "PutClient";
    public PutClient(Context context,Class<T> clazz) {
        mPutObject = getDefaultClient(context).create(clazz);
    }
    @Override
    public void execute(final Executer.onExecuteListener handler, Object... args) {

        Class  cla = mPutObject.getClass();
        Class[] types=new Class[args.length];
        for(int i=0;i<args.length;i++)
        {
            // A null argument throws here, before the try, so the listener is not called.
            types[i]= args[i].getClass();
        }
        try {
            Method ownMethod = cla.getDeclaredMethod("put",types);

            Observable<Response<String>> observable = (Observable<Response<String>>)ownMethod.invoke(mPutObject,args);

            observable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Response<String>>() {
                        @Override
                        public void onCompleted() {
                            LogTool.d(TAG,"complented");
                        }

                        @Override
                        public void onError(Throwable e) {
                            LogTool.d(TAG,"err " + e.getStackTrace() + "  " + e.getMessage());
                            e.printStackTrace();
                            handler.onFailure(0,null,e);
                        }

                        @Override
                        public void onNext(Response<String> s) {
                            LogTool.d(TAG,"return = " + s.body());
                            // Unlike GetClient and PostClient, a missing body is sent as an empty
                            // array, and headers are passed along as well.
                            handler.onSuccess(s.raw().code(), s.body() == null ? new byte[0] : s.body().getBytes(),s.headers());
                        }
                    });
        }catch (Exception e )
        {
            e.printStackTrace();
            handler.onFailure(0,null,e);
        }
    }

}
