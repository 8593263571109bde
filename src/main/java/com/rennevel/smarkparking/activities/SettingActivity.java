/*
 * Shows a settings screen that reports the combined size of the saved-picture folder and Fresco's
 * main disk cache, clears both on a worker thread, opens the feedback, about and share screens,
 * and logs the user out. onCreate measures the cache and then calls initListener, which also looks
 * up rl5 and install_tv and opens the "doMain_Name" preferences that onResume reads. Clearing ends
 * by posting MESSAGE_GET_CACHE to the base activity's handler, and handleMessege hides the
 * progress dialog and measures again. The rl5 row switches between the "debugSvr" and "apiSvr"
 * addresses, reloads the client and sends the user back to login.
 */
package com.rennevel.smarkparking.activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.rennevel.sdk.LogTool;
import com.rennevel.sdk.clients.BaseClient;
import com.rennevel.sdk.datas.Result;
import com.rennevel.sdk.managers.LogInManager;
import com.rennevel.smarkparking.AppApplication;
import com.rennevel.smarkparking.R;
import com.rennevel.smarkparking.components.ButtonRetangle2;
import com.rennevel.smarkparking.components.LEBOTittleBar;
import com.rennevel.smarkparking.dialogs.ProgressDialog;
import com.rennevel.smarkparking.interfaces.IDirectories;
import com.rennevel.smarkparking.tools.FileUtils;
import com.rennevel.smarkparking.tools.ShareTools;
import com.rennevel.smarkparking.tools.TransUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class SettingActivity extends BaseActivity{

	private static final String TAG = "SettingActivity";
    
	/**
	 * Sent by the cache-clearing thread and matched in handleMessege to refresh the size label on
	 * the handler's thread.
	 */
	public static final int MESSAGE_GET_CACHE = 1;
	Dialog mDialog;
	TextView mTvCacheSize;
	LEBOTittleBar mBar;
	TextView install_tv;
	RelativeLayout rl5;
	/**
	 * Editor and preferences for "doMain_Name". They are assigned in initListener and read by the
	 * rl5 handler and onResume.
	 */
	SharedPreferences.Editor editor;
	SharedPreferences sp;
	/**
	 * True when the "debugSvr" address is current. onResume loads it from preferences, and each
	 * rl5 tap flips it.
	 */
	boolean isCanDeBug;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_install);

		// Created once and reused: shown when clearing starts and hidden, not dismissed, in
		// handleMessege.
		mDialog = ProgressDialog.getDefaultProgressDialog(this, this.getString(R.string.clearing));
		mTvCacheSize = (TextView)findViewById(R.id.tv_space);
		mBar = (LEBOTittleBar) findViewById(R.id.LEBOTitleInstall);

		mBar.setTittle(R.string.install);
		mBar.setLeftBtnImgResource(R.mipmap.back);

		// Runs on the main thread and walks the picture folder synchronously before the screen is
		// shown.
		getCache();

		initListener();
	}
	
    private void initListener() {
    	mBar.setLeftBtnListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

    	findViewById(R.id.rl1).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showCleanCacheDialog();
			}

		});
    	findViewById(R.id.rl2).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(SettingActivity.this, FeedbackRecordActivity.class));
			}
			});

		findViewById(R.id.rl3).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(SettingActivity.this, AboutUsActivity.class));
			}

		});

		findViewById(R.id.rl4).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ShareTools.showShare(SettingActivity.this);
			}

		});
		rl5 = (RelativeLayout) findViewById(R.id.rl5);
		install_tv = (TextView) findViewById(R.id.ac_install_tv);
		// Must be set here, before onResume dereferences sp and rl5.
		sp = getSharedPreferences("doMain_Name", MODE_PRIVATE);
		editor = sp.edit();
		rl5.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Flips first, so the branch below writes the newly chosen server. For example, a
				// stored value of true becomes false and selects "apiSvr".
				isCanDeBug = !isCanDeBug;
				if (isCanDeBug) {
					String domain_Name = sp.getString("debugSvr", "");
					install_tv.setText("当前域名：" +domain_Name);
					// commit writes synchronously, so "apiSvrs", "candebug" = 0 and "jpushflags"
					// (0 for debug, 1 for normal) are stored before BaseClient.relodClient runs.
					editor.putString("apiSvrs",domain_Name).putInt("candebug",0).putInt("jpushflags",0).commit();
				}else{
					String domain_Name = sp.getString("apiSvr","");
					install_tv.setText("当前域名：" +domain_Name);
					editor.putString("apiSvrs",domain_Name).putInt("candebug",0).putInt("jpushflags",1).commit();
				}
				BaseClient.relodClient(getApplicationContext());
				editor.putBoolean("isCanDeBug",isCanDeBug).commit();
				// The arguments are read when logOut is called, so clearing the AppApplication
				// fields afterwards does not change what is sent. The result callback ignores the
				// outcome.
				LogInManager logInManager = new LogInManager( getApplicationContext());
				logInManager.logOut( AppApplication.getUserName( ),
						AppApplication.getPassword( ),
						TransUtils.getMac(getApplicationContext()),
						new LogInManager.OnLogInResultListener<Result>() {
							@Override
							public void onLogInResult(Result result) {

							}

							@Override
							public void onLogInStart() {

							}
						} );

				AppApplication.setUserName( "" );
				MobclickAgent.onProfileSignIn("");
				AppApplication.setPassword("");
				AppApplication.setUserId("");
				AppApplication.setLogoUrl("");
				AppApplication.setuName("");
				// Blanks the stored credentials and turns off auto login, so the login screen
				// starts empty.
				SharedPreferences pre = getSharedPreferences( "log_state" ,MODE_PRIVATE );
				pre.edit( ).putString( "user_name", "" ).commit( );
				pre.edit( ).putString( "password" ,"" ).commit( );
				pre.edit( ).putBoolean( "auto_log_in" ,false ).commit( );
				Intent intent1 = new Intent( );
				intent1.setClass(SettingActivity.this, LogInActivity.class);
				// NEW_TASK with CLEAR_TASK empties the back stack, so Back on the login screen
				// cannot return here.
				intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TASK);
				intent1.putExtra("NOTIFICATION_RELOG",false);
				startActivity(intent1);
				finish();
			}
		});
		ButtonRetangle2 mBtnExit= (ButtonRetangle2) findViewById(R.id.btnExit);
		// Makes the exit button's ripple four times as fast as its current speed.
		mBtnExit.setRippSpeed(mBtnExit.getRippSpeed()*4);
		mBtnExit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Credentials are captured before AppApplication.exitLogin, so logOut receives the
				// values held at tap time.
				String userName = AppApplication.getUserName( );
				String password = AppApplication.getPassword( );
				AppApplication.exitLogin();
				SharedPreferences sp = getSharedPreferences( "log_state" ,MODE_PRIVATE );
				sp.edit( ).putBoolean( "auto_log_in" ,false ).commit( );
				sp = getSharedPreferences( "doMain_Name" ,MODE_PRIVATE );
				// Resets "candebug" to 0, so onResume hides rl5 after the next login.
				sp.edit().putInt("candebug",0).commit();

				LogInManager logInManager = new LogInManager( getApplicationContext());
				logInManager.logOut( userName, password,
						TransUtils.getMac(getApplicationContext()),
						new LogInManager.OnLogInResultListener<Result>() {
					@Override
					public void onLogInResult(Result result) {
						// Both outcomes open a fresh login task. Only retCode 0 also signs the
						// analytics profile off.
						if (result.retCode == 0) {
							MobclickAgent.onProfileSignOff();
							Intent intent1 = new Intent(SettingActivity.this, LogInActivity.class);
							intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
									| Intent.FLAG_ACTIVITY_CLEAR_TASK);
							startActivity(intent1);
						}else {
							Intent intent2 = new Intent(SettingActivity.this, LogInActivity.class);
							intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
									| Intent.FLAG_ACTIVITY_CLEAR_TASK);
							startActivity(intent2);
						}
					}

					@Override
					public void onLogInStart() {

					}
				});
			}
		});

	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		int candebug = sp.getInt("candebug", 0);
		// With no stored flag, the default true makes the debug address the one displayed.
		isCanDeBug=sp.getBoolean("isCanDeBug", true );
		if (isCanDeBug){
			install_tv.setText("当前域名：" +sp.getString("debugSvr", ""));
		}else {
			install_tv.setText("当前域名：" +sp.getString("apiSvr",""));
		};
		// rl5 is visible only for a nonzero "candebug", and every write in this class stores 0.
		if (candebug==0) {
			rl5.setVisibility(View.GONE);
		}else {
			rl5.setVisibility(View.VISIBLE);
		};
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
	}
	@Override
	public void handleMessege(Message msg) {
		switch (msg.what) {
		case MESSAGE_GET_CACHE:
			mDialog.hide();
			getCache();
			break;
		default:
			break;
		}
	}

	@Override
	public EditText[] getHideInputEditTexts() {
		return new EditText[0];
	}

	private void getCache(){
		// Adds the two byte counts before formatting. For example, 1,048,576 bytes in the folder
		// plus 524,288 in Fresco gives 1,572,864, which FileUtils.getFormatSize turns into the
		// label text.
		long saveFolderSize = FileUtils.getFolderSize(new File(IDirectories.PICTURE_SAVE_PATH));
		long frescoCacheSize = Fresco.getImagePipelineFactory().getMainDiskStorageCache().getSize();
		long size = saveFolderSize + frescoCacheSize;
		LogTool.d(TAG, "size = "+size);
		String cacheFileSize = FileUtils.getFormatSize(size);
		mTvCacheSize.setText(cacheFileSize);
	}
	
	/**
	 * Asks for confirmation first. Cancel passes a null listener and only closes the dialog.
	 */
	public void showCleanCacheDialog(){
		new AlertDialog.Builder(this)
		.setTitle(R.string.app_tip)
		.setMessage(R.string.clear_cache)
		.setNegativeButton(R.string.app_cancel, null)
		.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mDialog.show();
				// Deletes off the main thread. The view update is routed through the handler
				// message instead of being done in run().
				new Thread(){
					public void run() {
						super.run();
						FileUtils.deleteFolderFile(IDirectories.PICTURE_SAVE_PATH, true);
						Fresco.getImagePipelineFactory().getMainDiskStorageCache().clearAll();

						getHandler().sendEmptyMessage(MESSAGE_GET_CACHE);
					};
				}.start();
			}
		})
		.create().show();
	}
}
