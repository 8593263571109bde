// Stand-in for Fresco's DataSource (see com.facebook.drawee.backends.pipeline.Fresco): the outcome
// of one image request, delivered to subscribers on the executor each one names.
package com.facebook.datasource;

import java.util.concurrent.Executor;

public interface DataSource<T> {

    /**
     * Fewer methods than Fresco's DataSource: no isClosed, hasResult or getProgress.
     */
    void subscribe(DataSubscriber<T> subscriber, Executor executor);

    boolean isFinished();

    boolean hasFailed();

    T getResult();

    Throwable getFailureCause();

    boolean close();
}
