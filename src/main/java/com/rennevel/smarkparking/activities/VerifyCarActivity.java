/*
 * Collects two photos for a vehicle, a licence photo and a car photo, then uploads them one after
 * the other. Tapping either image stores a mode in shared preferences and opens the picture
 * chooser. The chooser callbacks read that mode back to decide which preview and which File field
 * get the picture. The submit button needs both files to exist, uploads the licence first, and
 * starts the car upload only when handleMessege gets the licence-success message. Upload listeners
 * report by posting messages to the handler; the final success sets result 1 and finishes.
 */
package com.rennevel.smarkparking.activities;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.gc.materialdesign.widgets.ProgressDialog;
import com.rennevel.sdk.LEBOSmartPark;
import com.rennevel.sdk.LogTool;
import com.rennevel.sdk.clients.UploadUtil;
import com.rennevel.sdk.managers.FileManager;
import com.rennevel.smarkparking.AppApplication;
import com.rennevel.smarkparking.R;
import com.rennevel.smarkparking.components.ButtonRetangle2;
import com.rennevel.smarkparking.components.LEBOTittleBar;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class VerifyCarActivity extends BaseChooseImageActivity {

	private static final String TAG = "VerifyCarActivity";

	LEBOTittleBar mBar;
	SimpleDraweeView mImgLicense;
	SimpleDraweeView mImgCar;
	ButtonRetangle2 mBtn;
	TextView mTvVno;

	String vno;
	String brand;

	File fileLicense;
	File fileCar;

	/**
	 * Mode values saved under "verify_car_mode". getMode returns -1 when nothing is stored, which
	 * matches neither mode, so the picture callbacks then show pic_choose_fail.
	 */
	public static final int MODE_IMG_LICENSE = 1;
	public static final int MODE_IMG_OUTLOOK = 2;

	/**
	 * Codes dispatched by handleMessege. Upload listeners only post these codes and never touch
	 * views or dialogs themselves.
	 */
	public static final int MESSAGE_UPLOAD_LICENSE_SUCCESS = 1;
	public static final int MESSAGE_UPLOAD_LICENSE_FAIL = 2;

	public static final int MESSAGE_UPLOAD_CARPIC_SUCCESS = 3;
	public static final int MESSAGE_UPLOAD_CARPIC_FAIL = 4;

	public static final int MESSAGE_SHOW_DIALOG = 5;
	public static final int MESSAGE_HIDE_DIALOG = 6;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Fresco.initialize(this);
		setContentView(R.layout.activity_verify_car);

		vno = getIntent().getStringExtra("vno");
		brand = getIntent().getStringExtra("brand");
		mImgLicense = (SimpleDraweeView) findViewById(R.id.imgLicense);
		mImgCar = (SimpleDraweeView) findViewById(R.id.imgCar);
		mBtn = (ButtonRetangle2) findViewById(R.id.btnVerifyCar);
		// Makes the button's ripple four times its default speed.
		mBtn.setRippSpeed(4 * mBtn.getRippSpeed());

		mTvVno = (TextView) findViewById(R.id.tv1);
		// Inserts a bullet after the first two characters, e.g. "AB12345" becomes "AB•12345". vno
		// must be non-null and at least two characters long, or substring throws and onCreate
		// fails.
		mTvVno.setText(vno.substring(0, 2) + "•" + vno.substring(2));

		mBar = (LEBOTittleBar) findViewById(R.id.LEBOTitleVerifyCar);
		mBar.setTittle(R.string.approve_car);
		mBar.setLeftBtnImgResource(R.mipmap.back);
		initListener();
	}

	public void initListener() {
		mBar.setLeftBtnListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		mImgLicense.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setMode(MODE_IMG_LICENSE);

				// The timestamp gives each pick a new temp file name, so a second pick does not
				// reuse the earlier file.
				showPictureChooseDialog(VerifyCarActivity.this, "temp_license" + System.currentTimeMillis() + ".jpg",
						1);
			}
		});
		mImgCar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setMode(MODE_IMG_OUTLOOK);
				showPictureChooseDialog(VerifyCarActivity.this, "temp_car" + System.currentTimeMillis() + ".jpg",
						1);
			}
		});

		mBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The licence is checked first, so when both photos are missing only the licence
				// toast appears.
				if (fileLicense != null && fileLicense.exists()) {
					if (fileCar != null && fileCar.exists()) {
						postDrivePic();
					} else {
						Toast.makeText(getApplicationContext(), R.string.car_pic,
								Toast.LENGTH_SHORT).show();
					}
					
				} else {
					Toast.makeText(getApplicationContext(), R.string.driving_license_pic,
							Toast.LENGTH_SHORT).show();
				}

			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void handleMessege(Message msg) {

		// The licence upload must succeed before the car upload starts. Failure branches post
		// HIDE_DIALOG through the handler rather than dismissing the dialog directly.
		switch (msg.what) {
		case MESSAGE_UPLOAD_LICENSE_SUCCESS:
			postCarPic();
			break;
		case MESSAGE_UPLOAD_LICENSE_FAIL:
			getHandler().sendEmptyMessage(MESSAGE_HIDE_DIALOG);
			Toast.makeText(getApplicationContext(), R.string.uploading_fail, Toast.LENGTH_SHORT).show();

			break;
		case MESSAGE_UPLOAD_CARPIC_SUCCESS:
			getHandler().sendEmptyMessage(MESSAGE_HIDE_DIALOG);
			Toast.makeText(getApplicationContext(), R.string.uploading_succeed, Toast.LENGTH_SHORT).show();
			setResult(1);
			finish();
			break;
		case MESSAGE_UPLOAD_CARPIC_FAIL:
			getHandler().sendEmptyMessage(MESSAGE_HIDE_DIALOG);
			showPostFailDialog();
			break;
		case MESSAGE_SHOW_DIALOG:
			// The dialog is built once and then reused. Each upload's initUpload posts
			// SHOW_DIALOG, and the isShowing check keeps the second post from showing it again.
			if (mProgressDialog == null) {
				mProgressDialog = new ProgressDialog(this, getString(R.string.uploading));
			}

			if (!mProgressDialog.isShowing()) {
				mProgressDialog.show();
			}

			break;

		case MESSAGE_HIDE_DIALOG:
			if (mProgressDialog != null) {
				if (mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
			}
			break;
		}
	}

	ProgressDialog mProgressDialog;

	@Override
	public EditText[] getHideInputEditTexts() {
		// No input fields on this screen need hiding, so an empty array is returned.
		return new EditText[] {};
	}

	private void postDrivePic() {

		// A new FileManager is built for each upload. The licence file goes up together with the
		// user id, vno and brand.
		FileManager manager = new FileManager(LEBOSmartPark.getDefault(getApplicationContext()));
		manager.uploadDrivePic(AppApplication.getUserId_2(), vno, brand, fileLicense, new UploadUtil.OnUploadProcessListener() {

			@Override
			public void onUploadProcess(int uploadSize) {
				LogTool.d(TAG, "onUploadProcess size = " + uploadSize);
			}

			@Override
			public void initUpload(int fileSize) {
				getHandler().sendEmptyMessage(MESSAGE_SHOW_DIALOG);
			}

			@Override
			public void onUploadDone(int responseCode, String message) {
				// Only response code 1 counts as success. Any other code posts the car-failure
				// message, which opens the retry dialog.
				if (responseCode == 1) {
					getHandler().sendEmptyMessage(MESSAGE_UPLOAD_LICENSE_SUCCESS);
				} else {
					getHandler().sendEmptyMessage(MESSAGE_UPLOAD_CARPIC_FAIL);
				}
			}
		});
	}

	private void postCarPic() {

		FileManager manager = new FileManager(LEBOSmartPark.getDefault(getApplicationContext()));
		manager.uploadOutlootPic(AppApplication.getUserId_2(), vno, brand, fileCar, new UploadUtil.OnUploadProcessListener() {

			@Override
			public void onUploadProcess(int uploadSize) {
				LogTool.d(TAG, "onUploadProcess size = " + uploadSize);
			}

			@Override
			public void initUpload(int fileSize) {
				getHandler().sendEmptyMessage(MESSAGE_SHOW_DIALOG);

			}

			@Override
			public void onUploadDone(int responseCode, String message) {
				// Code 1 completes the flow: the dialog is hidden, result 1 is set and the
				// activity finishes. Any other code offers a retry.
				if (responseCode == 1) {
					getHandler().sendEmptyMessage(MESSAGE_UPLOAD_CARPIC_SUCCESS);
				} else {
					getHandler().sendEmptyMessage(MESSAGE_UPLOAD_CARPIC_FAIL);
				}
			}
		});

	}

	@Override
	public boolean isCutPicture() {
		// Pictures are used as chosen, without cropping.
		return false;
	}

	@Override
	public void onLocalPictureSelectComplete(Bitmap bitmap, File file) {
		// Null or missing files are ignored. insertImage adds the bitmap to the media store, and
		// the preview uses that URI, falling back to the file URI when insertImage returns null.
		// The upload always uses the file itself.
		if (file != null && file.exists()) {
			if (getMode() == MODE_IMG_LICENSE) {
				String imgUrl = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, null, null);
				Uri uri = imgUrl != null ? Uri.parse(imgUrl) : Uri.fromFile(file);
				mImgLicense.setImageURI(uri);
				fileLicense = file;
			} else if (getMode() == MODE_IMG_OUTLOOK) {
				String imgUrl = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, null, null);
				Uri uri = imgUrl != null ? Uri.parse(imgUrl) : Uri.fromFile(file);
				mImgCar.setImageURI(uri);
				fileCar = file;
			} else {
				Toast.makeText(getApplicationContext(), R.string.pic_choose_fail, Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onPhotoPictureTakenComplete(Bitmap bitmap, File file) {
		if (file != null && file.exists()) {
			if (getMode() == MODE_IMG_LICENSE) {
				String imgUrl = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, null, null);
				Uri uri = imgUrl != null ? Uri.parse(imgUrl) : Uri.fromFile(file);
				mImgLicense.setImageURI(uri);
				fileLicense = file;
			} else if (getMode() == MODE_IMG_OUTLOOK) {
				String imgUrl = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, null, null);
				Uri uri = imgUrl != null ? Uri.parse(imgUrl) : Uri.fromFile(file);
				mImgCar.setImageURI(uri);
				fileCar = file;
			} else {
				Toast.makeText(getApplicationContext(), R.string.pic_choose_fail, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * commit writes synchronously, so the mode is stored before the chooser opens. Unlike the File
	 * fields, the mode lives in preferences rather than in the activity instance.
	 */
	public void setMode(int mode) {
		getSharedPreferences("share", MODE_PRIVATE).edit().putInt("verify_car_mode", mode)
				.commit();
	}

	public int getMode() {
		return getSharedPreferences("share", MODE_PRIVATE).getInt("verify_car_mode", -1);
	}

	private void showPostFailDialog() {
		// Retrying calls postDrivePic, so the licence is uploaded again before the car photo.
		new AlertDialog.Builder(this).setTitle(R.string.app_tip).setMessage("车辆照片上传失败， 是否重传？\n提示：一张照片会影响通过了")
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						postDrivePic();
					}
				}).setNegativeButton(R.string.app_cancel, null).create().show();
	}
}
