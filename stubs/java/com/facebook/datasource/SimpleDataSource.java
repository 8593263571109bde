// Stand-in for Fresco's SimpleDataSource (see com.facebook.drawee.backends.pipeline.Fresco): a data
// source that is given its result or failure once; subscribers that come later are told at once.
package com.facebook.datasource;

import android.util.Pair;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public class SimpleDataSource<T> implements DataSource<T> {

    private final List<Pair<DataSubscriber<T>, Executor>> subscribers = new ArrayList<>();
    private boolean finished;
    private boolean closed;
    private T result;
    private Throwable failure;

    public static <T> SimpleDataSource<T> create() {
        return new SimpleDataSource<T>();
    }

    @Override
    public void subscribe(DataSubscriber<T> subscriber, Executor executor) {
        boolean notifyNow;
        synchronized (this) {
            if (closed) {
                return;
            }
            notifyNow = finished;
            if (!notifyNow) {
                subscribers.add(Pair.create(subscriber, executor));
            }
        }
        if (notifyNow) {
            notify(subscriber, executor);
        }
    }

    public boolean setResult(T value) {
        return finish(value, null);
    }

    public boolean setFailure(Throwable cause) {
        return finish(null, cause == null ? new Exception("failed") : cause);
    }

    private boolean finish(T value, Throwable cause) {
        List<Pair<DataSubscriber<T>, Executor>> toNotify;
        synchronized (this) {
            if (finished || closed) {
                return false;
            }
            finished = true;
            result = value;
            failure = cause;
            toNotify = new ArrayList<>(subscribers);
            subscribers.clear();
        }
        for (Pair<DataSubscriber<T>, Executor> p : toNotify) {
            notify(p.first, p.second);
        }
        return true;
    }

    private void notify(final DataSubscriber<T> subscriber, Executor executor) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (hasFailed()) {
                    subscriber.onFailure(SimpleDataSource.this);
                } else {
                    subscriber.onNewResult(SimpleDataSource.this);
                }
            }
        });
    }

    @Override
    public synchronized boolean isFinished() {
        return finished;
    }

    @Override
    public synchronized boolean hasFailed() {
        return failure != null;
    }

    @Override
    public synchronized T getResult() {
        return result;
    }

    @Override
    public synchronized Throwable getFailureCause() {
        return failure;
    }

    @Override
    public synchronized boolean close() {
        if (closed) {
            return false;
        }
        closed = true;
        // Waiting subscribers are dropped without being told, and the result is kept; Fresco calls
        // their onCancellation and releases the result.
        subscribers.clear();
        return true;
    }
}
