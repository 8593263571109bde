/*
 * Callback pair for a download: bytes reported per thread id, then completion.
 */
package com.rennevel.smarkparking.filedownloader;

public interface DownloadProgressListener {
    public void onDownloadSize(int size,int threadid);
    public void onDownloadComplete();
}
