/*
 * Lets a subclass get one image from the camera or the gallery, optionally cropped to a square,
 * and always delivers it as a copy in the app's photo file. The dialog sets the target file and
 * request code. Camera and crop write into a fresh media-store entry, while gallery picks come
 * back as a content Uri. onActivityResult routes each result by the low two bits of the request
 * code, copies the final image into the target file, decodes it, and calls the camera or gallery
 * callback according to where the image came from.
 */
package com.rennevel.smarkparking.activities;

import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;

import com.rennevel.smarkparking.AppApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 选择图片的界面基类：拍照或从相册选择，图片存到 AppApplication.getPhotoFilePath(fileName)，
 * 完成后交给 onPhotoPictureTakenComplete / onLocalPictureSelectComplete。
 */
public abstract class BaseChooseImageActivity extends BaseActivity {

    /**
     * These three values fill the low two bits of the request code, so they must stay within 0–3.
     */
    private static final int SOURCE_CAMERA = 0;
    private static final int SOURCE_LOCAL = 1;
    private static final int CUT = 2;

    /**
     * Target file for the current choice; it is null until the dialog is shown, and results are
     * ignored while it is null.
     */
    private File mPictureFile;
    /** 拍照、裁剪的输出位置（媒体库中的条目），完成后复制到 mPictureFile */
    private Uri mOutputUri;
    /**
     * The caller's code shifted left two bits; for example, requestCode 3 gives 12, so camera,
     * gallery and crop use 12, 13 and 14.
     */
    private int mRequestCode;
    /**
     * Remembers the first step's source, so the crop result, which arrives as CUT, is still
     * reported as camera or gallery.
     */
    private int mSource;

    /**
     * 是否裁剪图片
     */
    public abstract boolean isCutPicture();

    /**
     * 从相册选择图片完成
     */
    public abstract void onLocalPictureSelectComplete(Bitmap bitmap, File file);

    /**
     * 拍照完成
     */
    public abstract void onPhotoPictureTakenComplete(Bitmap bitmap, File file);

    /**
     * 弹出拍照/相册选择框
     *
     * @param fileName    图片保存的文件名
     * @param requestCode 本次选择所用的请求码
     */
    public void showPictureChooseDialog(final Activity activity, String fileName, int requestCode) {
        // Each call replaces the target file and the code, so only the latest dialog's results are
        // handled.
        mPictureFile = new File(AppApplication.getPhotoFilePath(fileName));
        mRequestCode = requestCode << 2;
        new AlertDialog.Builder(activity)
                .setItems(new String[]{"拍照", "从相册选择"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (which == 0) {
                            takePhoto(activity);
                        } else {
                            choosePicture(activity);
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    private Uri newOutputUri() {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, mPictureFile.getName());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // Inserts a new image row and returns its Uri for the camera or crop screen to write into.
        return getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    private void takePhoto(Activity activity) {
        mOutputUri = newOutputUri();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The full image is written to mOutputUri, which is why the camera result never reads the
        // returned intent's data.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mOutputUri);
        activity.startActivityForResult(intent, mRequestCode + SOURCE_CAMERA);
    }

    private void choosePicture(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, mRequestCode + SOURCE_LOCAL);
    }

    private void cutPicture(Uri source) {
        mOutputUri = newOutputUri();
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(source, "image/*");
        intent.putExtra("crop", "true");
        // The aspect ratio is fixed at 1:1; return-data false makes the cropper write to
        // EXTRA_OUTPUT instead of returning a bitmap in the intent.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mOutputUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(intent, mRequestCode + CUT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Drops results with other request codes, cancelled steps, or no shown dialog. Comparing
        // after >>2 matches all three sub-codes; for example, 13>>2 and 12>>2 are both 3.
        if (mPictureFile == null || (requestCode >> 2) != (mRequestCode >> 2) || resultCode != RESULT_OK) {
            return;
        }
        try {
            // The difference is the sub-code: 13 - 12 = 1 selects SOURCE_LOCAL.
            switch (requestCode - mRequestCode) {
                case SOURCE_CAMERA:
                    mSource = SOURCE_CAMERA;
                    if (isCutPicture()) {
                        cutPicture(mOutputUri);
                    } else {
                        copyToPictureFile(mOutputUri);
                        complete();
                    }
                    break;
                case SOURCE_LOCAL:
                    // A gallery result without a Uri ends the flow with no callback.
                    if (data == null || data.getData() == null) {
                        return;
                    }
                    mSource = SOURCE_LOCAL;
                    if (isCutPicture()) {
                        cutPicture(data.getData());
                    } else {
                        copyToPictureFile(data.getData());
                        complete();
                    }
                    break;
                case CUT:
                    // The crop output sits in the media entry created by cutPicture.
                    copyToPictureFile(mOutputUri);
                    complete();
                    break;
            }
        } catch (Exception e) {
            // Any failure while copying or cropping ends silently, and no completion callback
            // runs.
            e.printStackTrace();
        }
    }

    private void copyToPictureFile(Uri uri) throws Exception {
        // Creates the photo directory on first use.
        File dir = mPictureFile.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        InputStream in = getContentResolver().openInputStream(uri);
        // Overwrites any earlier picture with the same file name.
        OutputStream out = new FileOutputStream(mPictureFile);
        try {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            in.close();
            out.close();
        }
    }

    private void complete() {
        // decodeFile yields null if the file cannot be decoded, so a callback may get a null
        // bitmap alongside a valid file.
        Bitmap bitmap = BitmapFactory.decodeFile(mPictureFile.getAbsolutePath());
        if (mSource == SOURCE_CAMERA) {
            onPhotoPictureTakenComplete(bitmap, mPictureFile);
        } else {
            onLocalPictureSelectComplete(bitmap, mPictureFile);
        }
    }
}
