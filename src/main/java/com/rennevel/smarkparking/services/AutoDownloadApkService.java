/*
 * Checks once per service instance whether the server offers a different app version, shows the
 * offer in a dialog over the screen in front, and on consent downloads the file and passes it to
 * the package installer. Control runs from onStartCommand to checkUpdate and offer, then download
 * on a background thread, where downloadFile splits the file into THREAD_NUM byte ranges that
 * downloadPart fetches in parallel; the result is posted back to the main looper for install or a
 * failure toast. The static fields link the FRONT callbacks to the live service: mTopActivity is
 * set only by FRONT, so without those callbacks every offer stays parked in mPendingOffer. Each
 * range's progress is kept in filedownlog rows keyed by url and thread id, so a repeat download of
 * the same url resumes from them, and the rows are deleted only after every range has finished.
 */
package com.rennevel.smarkparking.services;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.Toast;

import com.rennevel.sdk.LogTool;
import com.rennevel.sdk.datas.UpdateInfoUtil;
import com.rennevel.sdk.managers.BannerManager;
import com.rennevel.smarkparking.R;
import com.rennevel.smarkparking.dao.DataBaseHelper;
import com.rennevel.smarkparking.dialogs.UpdateDialog;
import com.rennevel.smarkparking.errors.Error;
import com.rennevel.smarkparking.filedownloader.DownloadProgressListener;
import com.rennevel.smarkparking.filedownloader.filedownlog;
import com.rennevel.smarkparking.filedownloader.filedownlogDao;
import com.rennevel.smarkparking.interfaces.IDirectories;
import com.rennevel.smarkparking.tools.TransUtils;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * App update (started by MainActivity): asks the system answer (BannerManager.getSystemMessage)
 * whether a newer version exists (Error.EnumErrType.ERR_NEW_VERSION); if so it offers it in UpdateDialog over
 * the screen in front, and on consent downloads the file from the answer's uploadurl in a few
 * threads, showing its progress in the notification area, keeping each thread's downloaded length
 * in the filedownlog table so an interrupted download goes on where it stopped, then hands the
 * file to the package installer.
 */
public class AutoDownloadApkService extends Service {
    private static final String TAG = "AutoDownloadApkService";
    /**
     * Number of byte ranges and part threads; thread ids run from 1 to this value, which is why
     * the progress array has one extra slot.
     */
    private static final int THREAD_NUM = 3;
    /**
     * A single notification id, so each progress update replaces the previous one and the failure
     * path can cancel it.
     */
    private static final int NOTIFY_ID = 300009;

    /**
     * Download results are posted here so the toast and startActivity run on the main thread
     * rather than on the download thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private static Activity mTopActivity;
    /**
     * Holds at most one offer; a later one overwrites an earlier one that has not yet been shown.
     */
    private static UpdateInfoUtil.UpdateInfo mPendingOffer;
    /**
     * Lets the static FRONT callbacks reach the running service; it is null once the service is
     * destroyed, so a pending offer then waits.
     */
    private static AutoDownloadApkService sService;
    /**
     * Repeated start commands to the same instance check for an update only once.
     */
    private boolean mChecked;
    /**
     * Written on the main thread in onDestroy and read in the part threads' read loops, hence
     * volatile; once set, the loops stop and downloadFile returns null.
     */
    private volatile boolean mStopped;
    private filedownlogDao mDao;
    /**
     * Written by downloadFile before the part threads start, then read by the progress listener as
     * the denominator of the percentage.
     */
    private volatile int mFileSize;

    /**
     * Follows the screen in front. AppApplication registers it at the app's start: the service
     * itself is created only after the screen that starts it has come to the front.
     */
    public static final Application.ActivityLifecycleCallbacks FRONT = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Set before the pending offer is handled, because offer reads mTopActivity to decide
            // where the dialog goes.
            mTopActivity = activity;
            if (mPendingOffer != null && sService != null) {
                // The pending slot is cleared before offer runs, because offer may park the same
                // info again if this activity is already finishing.
                UpdateInfoUtil.UpdateInfo info = mPendingOffer;
                mPendingOffer = null;
                sService.offer(info);
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            // Cleared only when the paused activity is still the recorded one, so pausing an older
            // screen never clears a newer one.
            if (mTopActivity == activity) {
                mTopActivity = null;
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        sService = this;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_NOT_STICKY keeps the system from recreating the service after it is killed, so the
        // check is not repeated that way.
        if (!mChecked) {
            mChecked = true;
            checkUpdate();
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // Stops the read loops of any running parts; the download thread still waits for its joins
        // and then reports failure.
        mStopped = true;
        sService = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void checkUpdate() {
        final String version = TransUtils.getVersion(getApplicationContext());
        new BannerManager(getApplicationContext()).getSystemMessage(version, "1", "1",
                new BannerManager.OnBannersResultListener<BannerManager.ResultUpdate>() {
                    @Override
                    public void onBannersStart() {
                    }

                    @Override
                    public void onBannersResult(BannerManager.ResultUpdate ret) {
                        // Only the first entry of ret.data is used. Result codes other than the
                        // two named ones are ignored.
                        if (ret.retCode == Error.EnumErrType.ERR_NEW_VERSION.code && ret.data != null && ret.data.size() > 0) {
                            UpdateInfoUtil.UpdateInfo info = ret.data.get(0);
                            // An offer needs a non-empty download url and a version string that
                            // differs from the installed one; any difference counts, not only a
                            // higher version.
                            if (!TextUtils.isEmpty(info.getUploadurl()) && !TextUtils.equals(version, info.getVersion())) {
                                offer(info);
                            }
                        } else if (ret.retCode == Error.EnumErrType.ERR_INCRRECT_VERSION.code) {
                            LogTool.d(TAG, Error.EnumErrType.ERR_INCRRECT_VERSION.name());
                        }
                    }
                });
    }

    private void offer(final UpdateInfoUtil.UpdateInfo info) {
        Activity activity = mTopActivity;
        // With no screen in front, or one that is going away, the dialog is not shown; the offer
        // waits for the next resumed activity.
        if (activity == null || activity.isFinishing()) {
            // Offered when a screen comes to the front.
            mPendingOffer = info;
            return;
        }
        AlertDialog dialog = UpdateDialog.getDefault(activity);
        dialog.setTitle("发现新版本" + (info.getVersion() == null ? "" : " " + info.getVersion()));
        dialog.setMessage(info.getDes() == null ? "" : info.getDes());
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "立即更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                Toast.makeText(getApplicationContext(), "正在下载新版本…", Toast.LENGTH_SHORT).show();
                // The click arrives on the main thread, and download moves the network work onto
                // its own thread.
                download(info.getUploadurl());
            }
        });
        // A null listener just dismisses the dialog; the offer is not parked again, and mChecked
        // keeps this instance from checking again.
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "以后再说", (DialogInterface.OnClickListener) null);
        dialog.show();
    }

    private void download(final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Blocks this thread until every part thread has been joined.
                final File file = downloadFile(url, new DownloadProgressListener() {
                    // each thread's downloaded length, and the percent shown last
                    final int[] sizes = new int[THREAD_NUM + 1];
                    int shown = -1;

                    @Override
                    public synchronized void onDownloadSize(int size, int threadid) {
                        LogTool.d(TAG, "thread " + threadid + " downloaded " + size);
                        sizes[threadid] = size;
                        int sum = 0;
                        for (int s : sizes) {
                            sum += s;
                        }
                        // The long multiplication keeps sum * 100 from overflowing an int once
                        // more than about 21 MB are done. Example: a 1000-byte file with parts at
                        // 334, 200 and 0 gives a sum of 534 and shows 53%.
                        int percent = mFileSize > 0 ? (int) (sum * 100L / mFileSize) : 0;
                        if (percent != shown) {
                            shown = percent;
                            showProgress(percent);
                        }
                    }

                    @Override
                    public void onDownloadComplete() {
                        LogTool.d(TAG, "download complete");
                    }
                });
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null file means failure or a stop, so the progress notification is
                        // removed.
                        if (file == null) {
                            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(NOTIFY_ID);
                            Toast.makeText(getApplicationContext(), "新版本下载失败", Toast.LENGTH_SHORT).show();
                        } else {
                            install(file);
                        }
                    }
                });
            }
        }).start();
    }

    /** The download's progress in the notification area. */
    private void showProgress(int percent) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setSmallIcon(R.mipmap.ic_notification);
        // The title changes once the summed lengths reach the file size.
        builder.setContentTitle(percent < 100 ? "正在下载新版本" : "新版本下载完成");
        builder.setContentText(percent + "%");
        builder.setProgress(100, percent, false);
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(NOTIFY_ID, builder.build());
    }

    /**
     * Created lazily on the download thread at first use, and then reused for later downloads.
     */
    private filedownlogDao getDao() {
        if (mDao == null) {
            DataBaseHelper helper = DataBaseHelper.getDefault(getApplicationContext());
            // The table of filedownlogDao, which the database helper does not create itself.
            helper.getWritableDatabase().execSQL("CREATE TABLE IF NOT EXISTS filedownlog([downpath] TEXT(100),[threadid] INTEGER,[downlength] INTEGER,[_id] INTEGER PRIMARY KEY AUTOINCREMENT);");
            mDao = new filedownlogDao(helper);
        }
        return mDao;
    }

    /**
     * Downloads url in THREAD_NUM parts, each going on from the length its filedownlog row holds.
     * Returns the file, or null on failure.
     */
    private File downloadFile(final String url, final DownloadProgressListener listener) {
        try {
            // This first request only reads the content length. A server that reports no length
            // (-1) or zero fails the download before any file is created.
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setRequestMethod("GET");
            final int fileSize = conn.getContentLength();
            conn.disconnect();
            mFileSize = fileSize;
            if (fileSize <= 0) {
                return null;
            }
            File dir = new File(IDirectories.FILE_SAVE_PATH);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // Example: a url ending in "/app.apk" saves as app.apk, while one whose last segment
            // has a query string, or that ends in "/", saves as update.apk.
            String name = url.substring(url.lastIndexOf('/') + 1);
            if (TextUtils.isEmpty(name) || name.contains("?")) {
                name = "update.apk";
            }
            final File file = new File(dir, name);
            // Setting the full length up front lets the parts write at their own offsets in any
            // order. A file that already has this length keeps its content, so resumed bytes stay
            // in place.
            RandomAccessFile raf = new RandomAccessFile(file, "rw");
            raf.setLength(fileSize);
            raf.close();

            // Ceiling division, so THREAD_NUM blocks cover the file. Example: a 1000-byte file
            // gives a block of 334 and the ranges 0-333, 334-667 and 668-999, the last clamped by
            // fileSize in downloadPart.
            final int block = (fileSize + THREAD_NUM - 1) / THREAD_NUM;
            final filedownlogDao dao = getDao();
            // A one-element array so the anonymous part threads can report failure; any single
            // failed part makes the whole download fail.
            final boolean[] failed = new boolean[1];
            Thread[] threads = new Thread[THREAD_NUM];
            for (int i = 0; i < THREAD_NUM; i++) {
                final int threadid = i + 1;
                filedownlog row;
                // The lookup and insert share the lock the part threads use for their updates, so
                // dao calls never run at the same time.
                synchronized (filedownlogDao.SYNC) {
                    row = dao.queryFirst(filedownlogDao.COLUMNS.DOWNPATH + "=? and "
                            + filedownlogDao.COLUMNS.THREADID + "=?", new String[]{url, String.valueOf(threadid)});
                    if (row == null) {
                        row = new filedownlog();
                        row.setDownpath(url);
                        row.setThreadid(threadid);
                        row.setDownlength(0);
                        dao.insert(row);
                        // Read back after the insert, so the update calls work on the stored row;
                        // if it still comes back null, that thread counts as failed.
                        row = dao.queryFirst(filedownlogDao.COLUMNS.DOWNPATH + "=? and "
                                + filedownlogDao.COLUMNS.THREADID + "=?", new String[]{url, String.valueOf(threadid)});
                    }
                }
                final filedownlog log = row;
                threads[i] = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (log == null || !downloadPart(url, file, fileSize, block, log, dao, listener)) {
                            failed[0] = true;
                        }
                    }
                });
                threads[i].start();
            }
            for (Thread t : threads) {
                t.join();
            }
            // Returning here leaves the filedownlog rows in place, so the next download of the
            // same url resumes from the recorded lengths.
            if (failed[0] || mStopped) {
                return null;
            }
            // Done: the rows of this download are no longer needed.
            synchronized (filedownlogDao.SYNC) {
                // Removes every row for this url, so a later download of the same url starts from
                // zero.
                List<filedownlog> rows = dao.queryToList(filedownlogDao.COLUMNS.DOWNPATH + "=?", new String[]{url});
                if (rows != null) {
                    for (filedownlog row : rows) {
                        dao.delete(row);
                    }
                }
            }
            listener.onDownloadComplete();
            return file;
        } catch (Exception e) {
            LogTool.d(TAG, "download failed: " + e);
            return null;
        }
    }

    private boolean downloadPart(String url, File file, int fileSize, int block, filedownlog log,
                                 filedownlogDao dao, DownloadProgressListener listener) {
        // Resumes after the bytes already recorded. Example: block 334, thread 2 and downlength
        // 100 give start 434 and end min(668, 1000) - 1 = 667.
        int start = block * (log.getThreadid() - 1) + log.getDownlength();
        int end = Math.min(block * log.getThreadid(), fileSize) - 1;
        // A part that already finished in an earlier run succeeds without a request.
        if (start > end) {
            return true;
        }
        HttpURLConnection conn = null;
        RandomAccessFile out = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setRequestProperty("Range", "bytes=" + start + "-" + end);
            // A server that ignores the range sends the whole file from its start.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL && start != 0) {
                return false;
            }
            InputStream in = conn.getInputStream();
            out = new RandomAccessFile(file, "rw");
            out.seek(start);
            byte[] buffer = new byte[8192];
            int remaining = end - start + 1;
            int len;
            // Each read is bounded by remaining, so the loop never writes past the end of its
            // range even when the server sends more.
            while (!mStopped && remaining > 0
                    && (len = in.read(buffer, 0, Math.min(buffer.length, remaining))) != -1) {
                remaining -= len;
                out.write(buffer, 0, len);
                // The length is advanced and saved only after the write, so the stored resume
                // point never goes past bytes already on disk.
                log.setDownlength(log.getDownlength() + len);
                // The dao closes the database after each call, so its calls do not overlap.
                synchronized (filedownlogDao.SYNC) {
                    dao.update(log);
                }
                listener.onDownloadSize(log.getDownlength(), log.getThreadid());
            }
            in.close();
            // A connection closed before the range ended leaves the part unfinished.
            return !mStopped && remaining == 0;
        } catch (Exception e) {
            LogTool.d(TAG, "thread " + log.getThreadid() + " failed: " + e);
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            try {
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void install(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // A file URI with the package-archive MIME type, so the package installer can handle the
        // intent.
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        // Needed because the activity is started from a Service context, which has no task of its
        // own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);
        } catch (Exception e) {
            LogTool.d(TAG, "install failed: " + e);
            // When no installer activity can be started, the saved path is shown instead.
            Toast.makeText(getApplicationContext(), "新版本已下载：" + file.getPath(), Toast.LENGTH_LONG).show();
        }
    }
}
