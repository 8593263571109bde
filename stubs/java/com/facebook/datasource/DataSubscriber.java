// Stand-in for Fresco's DataSubscriber (see com.facebook.drawee.backends.pipeline.Fresco): told
// when a data source gets its result or fails.
package com.facebook.datasource;

public interface DataSubscriber<T> {

    /**
     * Fresco's DataSubscriber also has onCancellation and onProgressUpdate.
     */
    void onNewResult(DataSource<T> dataSource);

    void onFailure(DataSource<T> dataSource);
}
