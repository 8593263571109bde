/*
 * Splash screen that decides where the app goes at launch. It first asks BannerManager for a
 * system message for the current version. If a record comes back, its server addresses and push
 * flag are saved to the "doMain_Name" preferences and the client is reloaded; then either a
 * maintenance screen opens or the flow continues. Continuing means an optional auto log-in with
 * credentials from "log_state", then fetching launch ads in getADList. Ready ads open
 * AdvertiseActivity directly; every other path ends in the MESSAGE_SHOW_MAIN handler message,
 * which opens the welcome, main or log-in screen.
 */
package com.rennevel.smarkparking.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.rennevel.sdk.LEBOSmartPark;
import com.rennevel.sdk.LogTool;
import com.rennevel.sdk.clients.BaseClient;
import com.rennevel.sdk.datas.BannerUtil;
import com.rennevel.sdk.managers.BannerManager;
import com.rennevel.sdk.managers.LogInManager;
import com.rennevel.smarkparking.AppApplication;
import com.rennevel.smarkparking.MainActivity;
import com.rennevel.smarkparking.R;
import com.rennevel.smarkparking.services.AdDownloadService;
import com.rennevel.smarkparking.tools.TransUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ShowFirstActivity extends BaseActivity {
	private static final String TAG = "ShowFirstActivity";
	/**
	 * The "log_state" preferences, read for auto_log_in and for the per-version first-launch flag.
	 */
	SharedPreferences shp ;
	private static final int MESSAGE_LOG_IN_AUTO = 1;
	private static final int MESSAGE_SHOW_MAIN = 2;
	private static final int MESSAGE_SHOW_AD = 3;
	/**
	 * True when "log_state" has no "first_<versionName>" entry; stays false if the package info
	 * lookup throws.
	 */
	boolean isFirst = false;
	String version ;
	/**
	 * The "doMain_Name" preferences that receive the server settings from the system message.
	 */
	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Fresco.initialize(getApplicationContext());
		shp = getSharedPreferences("log_state", Context.MODE_PRIVATE);
		super.onCreate(savedInstanceState);
		// If the app is launched again while its task already has other activities below this one,
		// this instance finishes instead of running the launch flow a second time.
		if (!isTaskRoot()) {
			finish();
			return;
		} else {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		setContentView(R.layout.actvivty_show_first);
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			// The key includes versionName, so a version with no stored entry reads as a first
			// launch because the default is true.
			isFirst = shp.getBoolean("first_" + version, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		TextView tvVersion = (TextView) findViewById(R.id.tvVersion);
		// Must run after version is read, because version is sent with the system-message request.
		logInMessage();

	}

	@Override
	public EditText[] getHideInputEditTexts() {
		return null;
	}

	public void logInMessage() {
		sp = AppApplication.context.getSharedPreferences("doMain_Name",
				AppApplication.context.MODE_PRIVATE);

		new BannerManager(ShowFirstActivity.this).getSystemMessage(version, "1", "1", new BannerManager.OnBannersResultListener<BannerManager.ResultUpdate>() {
			@Override
			public void onBannersStart() {

			}

			@Override
			public void onBannersResult(BannerManager.ResultUpdate ret) {
				// Only the first record is used; the else branch covers both a null and an empty
				// list.
				if (ret.data != null && ret.data.size() > 0) {
					String repairmsg = ret.data.get(0).getRepairmsg();
					int isrepair = ret.data.get(0).getIsrepair();
					// Both apiSvr and apiSvrs get the same value, and the debug settings are
					// reset. commit() writes synchronously, so the relodClient call on the next
					// line already sees the new values.
					sp.edit().putString("apiSvr", ret.data.get(0).getApiSvr())
							.putString("apiSvrs", ret.data.get(0).getApiSvr())
							.putString("debugSvr", ret.data.get(0).getDebugSvr())
							.putInt("jpushflag", ret.data.get(0).getJpushflag())
							.putInt("jpushflags", ret.data.get(0).getJpushflag())
							.putBoolean("isCanDeBug", false).putInt("candebug", 0).commit();
					BaseClient.relodClient(AppApplication.context);
					// An isrepair value of 1 stops the launch flow at the maintenance screen. The
					// repairmsg + "" concatenation turns a null message into the text "null".
					if (isrepair == 1) {
						Intent intent = new Intent(ShowFirstActivity.this, MaintainMessageActivity.class);
						intent.putExtra("repairmsg", repairmsg + "");
						startActivity(intent);
						finish();
					} else {
						LogTool.d(TAG, "auto_log_in = " + shp.getBoolean("auto_log_in", false));
						if (shp.getBoolean("auto_log_in", false))
							getHandler().sendEmptyMessage(MESSAGE_LOG_IN_AUTO);
						else
							getADList();
					}
				} else {
					// With no record, a first launch of this version goes to MESSAGE_SHOW_MAIN
					// after 2000 ms and skips both auto log-in and ads; the record branch above
					// does not check isFirst.
					if (isFirst)
						getHandler().sendEmptyMessageDelayed(MESSAGE_SHOW_MAIN, 2000);
					else if (shp.getBoolean("auto_log_in", false))
						getHandler().sendEmptyMessage(MESSAGE_LOG_IN_AUTO);
					else
						getADList();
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
			case MESSAGE_SHOW_AD:
				break;
			case MESSAGE_LOG_IN_AUTO:
				// This local variable shadows the field but reads the same "log_state" file.
				SharedPreferences shp = getSharedPreferences("log_state", Context.MODE_PRIVATE);

				String name = shp.getString("user_name", "");
				String pwd = shp.getString("password", "");

				LogTool.d(TAG, "name = " + " pwd = ***");
				// If either credential is missing, no log-in is attempted and the flow goes
				// straight to the ad fetch.
				if (TextUtils.isEmpty(name) || TextUtils.isEmpty(pwd))
					getADList();
				else {
					new LogInManager(getApplicationContext()).logInAuto(name, pwd, TransUtils.getMac(getApplicationContext()), new LogInManager.OnLogInResultListener<LogInManager.ResultVUser>() {

						@Override
						public void onLogInStart() {

						}

						@Override
						public void onLogInResult(LogInManager.ResultVUser ret) {
							// Success needs retCode 0 and at least one user. The first user's
							// fields are copied into AppApplication and into the SDK's data holder
							// before ads are fetched.
							if (ret.retCode == 0 && ret.data != null && ret.data.size() > 0) {
								LogTool.d(TAG, "logInAuto onLogInSuccess!");
								LEBOSmartPark lebos = LEBOSmartPark.getDefault(getApplicationContext());
								// 友盟统计
								MobclickAgent.onProfileSignIn(ret.data.get(0).phoneno);
								AppApplication.setUserName(ret.data.get(0).phoneno);
								AppApplication.setPassword(ret.data.get(0).pwd);
								AppApplication.setUserId(ret.data.get(0).id);
								AppApplication.setLogoUrl(ret.data.get(0).logourl);
								AppApplication.setuName(ret.data.get(0).uname);
								AppApplication.setRealnameauthstatus(ret.data.get(0).realnameauthstatus);
								AppApplication.setRejectreason(ret.data.get(0).rejectreason);
								lebos.getDataUtil().setVUser(ret.data.get(0));
								getADList();
							} else {
								// A failed auto log-in clears the auto_log_in flag, so later
								// launches skip auto log-in; the flow still continues to the ads.
								shp.edit().putBoolean("auto_log_in", false).commit();
								LogTool.d(TAG, "logInAuto onLogInFailed");
								getADList();
							}
						}

					});
				}
				break;

			case MESSAGE_SHOW_MAIN:
				// A first launch goes to WelcomeActivity with the version. Otherwise checkLogin
				// chooses between the main screen and the log-in screen; only the main screen
				// receives the NOTIFICATION_MESSAGE flag.
				if (isFirst) {
					Intent intent = new Intent(ShowFirstActivity.this, WelcomeActivity.class);
					intent.putExtra("version", version);
					intent.putExtra("NOTIFICATION_MESSAGE", getIntent().getBooleanExtra("NOTIFICATION_MESSAGE", false));
					startActivity(intent);
					finish();

				} else {
					if (AppApplication.checkLogin()) {
						Intent firstIntent = new Intent(ShowFirstActivity.this, MainActivity.class);
						firstIntent.putExtra("NOTIFICATION_MESSAGE", getIntent().getBooleanExtra("NOTIFICATION_MESSAGE", false));
						startActivity(firstIntent);
						finish();
					} else {
						Intent firstIntent = new Intent(ShowFirstActivity.this, LogInActivity.class);
						startActivity(firstIntent);
						finish();
					}
				}
				break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Any non-zero retCode, or an empty ad list, leads to MESSAGE_SHOW_MAIN. Otherwise the image
	 * URLs (url) and link URLs (adurl) are collected in matching order. If
	 * AdDownloadService.checkADReady accepts the image list, AdvertiseActivity is shown. If not,
	 * the download service is started and the app continues without ads this time.
	 */
	private void getADList() {

		new BannerManager(getApplicationContext()).getInitADs(new BannerManager.OnBannersResultListener<BannerManager.ResultAD>() {
			@Override
			public void onBannersStart() {

			}

			@Override
			public void onBannersResult(BannerManager.ResultAD ret) {
				if (ret.retCode == 0) {
					if (ret.data == null || ret.data.size() == 0)
						getHandler().sendEmptyMessage(MESSAGE_SHOW_MAIN);
					else {
						List<String> adList = new ArrayList<>();
						List<String> urlList = new ArrayList<>();
						for (BannerUtil.ADs ad : ret.data) {
							adList.add(ad.url);
							urlList.add(ad.adurl);
						}
						if (AdDownloadService.checkADReady(adList)) {
							Intent i = new Intent(ShowFirstActivity.this, AdvertiseActivity.class);
							// The raw ArrayList casts hold because both lists were created as
							// ArrayList instances above.
							i.putStringArrayListExtra("ads", (ArrayList) adList);
							i.putStringArrayListExtra("ad_urls", (ArrayList) urlList);
							i.putExtra("version", version);
							i.putExtra("NOTIFICATION_MESSAGE", getIntent().getBooleanExtra("NOTIFICATION_MESSAGE", false));
							startActivity(i);
							finish();
						} else {
							Intent i = new Intent(ShowFirstActivity.this, AdDownloadService.class);

							i.putStringArrayListExtra("ads", (ArrayList) adList);
							startService(i);
							getHandler().sendEmptyMessage(MESSAGE_SHOW_MAIN);
						}
					}
				}
				else
					getHandler().sendEmptyMessage(MESSAGE_SHOW_MAIN);
			}
		});
	}

}
