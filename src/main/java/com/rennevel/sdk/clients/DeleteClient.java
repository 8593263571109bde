/*
 * Calls the method named "delete" on an object built by getDefaultClient(context).create(clazz),
 * choosing it by reflection from the runtime classes of args. It then subscribes to the Observable
 * that method returns. Subscription runs on the IO scheduler and callbacks are observed on the
 * Android main thread, so the listener is always called on the main thread. A lookup, invocation
 * or cast failure, like a stream error, ends in onFailure with code 0 and a null body.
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

public class DeleteClient<T> extends BaseClient {
    /**
     * Built once in the constructor and reused by every execute call.
     */
    T mDeleteObject;
    private static final String TAG = "DeleteClient";
    public DeleteClient(Context context,Class<T> clazz) {
        mDeleteObject = getDefaultClient(context).create(clazz);
    }

    @Override
    public void execute(final Executer.onExecuteListener handler, Object... args) {
        Class  cla = mDeleteObject.getClass();

        Class[] types=new Class[args.length];
        for(int i=0;i<args.length;i++)
        {
            // Lookup matches exact runtime classes: args ("a", 5) give {String, Integer}, which
            // finds delete(String, Integer) but not delete(String, int); a null entry throws here,
            // outside the try, so the listener is not called.
            types[i]= args[i].getClass();
        }
        try {
            Method ownMethod = cla.getDeclaredMethod("delete",types);
            Object o = ownMethod.invoke(mDeleteObject,args);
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
                            LogTool.d(TAG,"err " + e.getStackTrace() + "  " + e.getMessage());
                            e.printStackTrace();
                            handler.onFailure(0,null,e);
                        }

                        @Override
                        public void onNext(Response<String> s) {
                            LogTool.d(TAG,"return s = " + s.raw());
                            // A missing body is passed as an empty array, and headers are passed
                            // as null.
                            handler.onSuccess(s.raw().code(), s.body() == null ? new byte[0] : s.body().getBytes(), null);
                        }
                    });
        }catch (Exception e )
        {
            e.printStackTrace();
            handler.onFailure(0,null,e);
        }
    }
}
