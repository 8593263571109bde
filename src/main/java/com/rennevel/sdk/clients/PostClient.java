/*
 * Calls the "post" method of an object built by getDefaultClient(context).create(clazz), found by
 * reflection from the runtime classes of args. It subscribes to the returned Observable on the IO
 * scheduler with callbacks on the Android main thread. Success reports the status code, body bytes
 * (null when there is no body) and headers, while every failure path reports code 0 and a null
 * body to onFailure.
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

public class PostClient<T> extends BaseClient {
    T mPostObject;
    private static final String TAG = "PostClient";
    public PostClient(Context context,Class<T> clazz) {
        mPostObject = getDefaultClient(context).create(clazz);
    }

    @Override
    public void execute(final Executer.onExecuteListener handler, Object... args) {

        Class  cla = mPostObject.getClass();
        try {
            // The type scan sits inside the try, so a null argument's NullPointerException reaches
            // onFailure instead of the caller.
            Class[] types=new Class[args.length];
            for(int i=0;i<args.length;i++)
            {
                types[i]= args[i].getClass();
            }
            // getDeclaredMethod sees only methods declared on the runtime class itself, matched by
            // exact argument classes, e.g. ("x", 1) needs post(String, Integer).
            Method ownMethod = cla.getDeclaredMethod("post",types);

            Observable<Response<String>> observable = (Observable<Response<String>>)ownMethod.invoke(mPostObject,args);

            observable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Response<String>>() {
                        @Override
                        public void onCompleted() {
                            LogTool.d(TAG,"complented ");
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
