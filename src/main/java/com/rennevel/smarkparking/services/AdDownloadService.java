/*
 * Prefetches a list of image URLs through Fresco, one at a time. Each successful fetch starts the
 * next one from its callback, using the shared index. After the last URL succeeds, the URL set is
 * saved to the "share" preferences under "init_ads". checkADReady lets callers test whether every
 * URL is already in Fresco's main disk cache.
 */
package com.rennevel.smarkparking.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.rennevel.sdk.LogTool;

import java.io.File;
import java.util.HashSet;
import java.util.List;

public class AdDownloadService extends Service {

    private static final String TAG = "AdDownloadService";


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Initializes Fresco here so the pipeline and ImagePipelineFactory exist before any fetch
        // or cache lookup.
        Fresco.initialize(getApplicationContext());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Position in ads of the fetch in progress. It is reset to 0 on each start command and
     * advanced only by the success callback.
     */
    int index;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {


        LogTool.d(TAG, "onStartCommand");

        // A null intent or a missing "ads" extra starts no download.
        if (intent == null) return super.onStartCommand(intent, flags, startId);
        List<String> ads = intent.getStringArrayListExtra("ads");
        if (ads == null) return super.onStartCommand(intent, flags, startId);


        index = 0;
        try {
            // An empty list makes get(0) throw IndexOutOfBoundsException, which is caught and
            // printed below.
            startDownload(Uri.parse(ads.get(index)), ads);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Returns Service's default start mode.
        return super.onStartCommand(intent, flags, startId);
    }

    private void writeADS2Preferense(List<String> ads) {
        SharedPreferences prefs =
                getApplicationContext().getSharedPreferences("share", Context.MODE_PRIVATE);

        // The HashSet drops duplicate URLs and their order.
        HashSet<String> adsSet = new HashSet<>(ads);
        prefs.edit().putStringSet("init_ads", adsSet).commit();
    }

    private static boolean isDownloaded(Uri uri) {
        if (uri == null) return false;
        ImageRequest imageRequest = ImageRequest.fromUri(uri);

        // Uses the same encoded cache key factory the pipeline uses, so the lookup hits the stored
        // entry.
        CacheKey cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(imageRequest);
        return ImagePipelineFactory.getInstance().getMainDiskStorageCache().hasKey(cacheKey);
    }

    /**
     * Meant to be called only for a URI for which isDownloaded returned true.
     */
    private static File getDownloadedFile(Uri uri) {
        ImageRequest imageRequest = ImageRequest.fromUri(uri);

        CacheKey cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(imageRequest);
        FileBinaryResource resource = (FileBinaryResource) ImagePipelineFactory
                .getInstance().getMainDiskStorageCache().getResource(cacheKey);
        return resource.getFile();
    }

    /**
     * Returns false for null and true for an empty list. Otherwise it returns false at the first
     * URL not found on disk.
     */
    public static boolean checkADReady(List<String> ads) {
        if (ads == null) return false;
        for (String ad : ads) {
            if (!isDownloaded(Uri.parse(ad))) return false;
        }
        return true;
    }

    private void startDownload(Uri uri, final List<String> ads) {

        ImageRequest imageRequest =
                ImageRequestBuilder.newBuilderWithSource(uri)
                        .setProgressiveRenderingEnabled(true)
                        .build();

        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        DataSource<CloseableReference<CloseableImage>>
                dataSource = imagePipeline.fetchDecodedImage(imageRequest, getApplicationContext());

        BaseBitmapDataSubscriber subscriber = new BaseBitmapDataSubscriber() {

            @Override
            public void onNewResultImpl(@Nullable Bitmap bitmap) {

                try {
                    // Example with three URLs: index 0 succeeds and fetches 1, 1 succeeds and
                    // fetches 2, and at 2, which equals size − 1, the set is written.
                    if (index != ads.size() - 1) {
                        index++;
                        startDownload(Uri.parse(ads.get(index)), ads);
                    }else{
                        //on download finished.
                        writeADS2Preferense(ads);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            // On failure the chain stops. Later URLs are not fetched and the preferences are not
            // written.
            @Override
            public void onFailureImpl(DataSource dataSource) {
            }

        };
        // CallerThreadExecutor runs the callbacks on the thread that delivers the result, so the
        // next startDownload begins there.
        dataSource.subscribe(subscriber, CallerThreadExecutor.getInstance());
    }
}
