/*
 * Lets a signed-in user change their password from three fields: the current password, the new one
 * and a confirmation. The title bar's right-hand save text runs all checks in order: it rejects
 * empty fields, then any length outside 6 to 15 characters, then a confirmation that differs from
 * the new password. Only then does it call UserInfoManager.Modifypwd. The request's start callback
 * shows the shared progress dialog and its result callback hides it. On success the result
 * callback updates the cached passwords and closes the screen.
 */
package com.rennevel.smarkparking.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.rennevel.sdk.LEBOSmartPark;
import com.rennevel.sdk.datas.Result;
import com.rennevel.sdk.managers.UserInfoManager;
import com.rennevel.smarkparking.AppApplication;
import com.rennevel.smarkparking.R;
import com.rennevel.smarkparking.components.LEBOTittleBar;
import com.umeng.analytics.MobclickAgent;

public class PersonalPasswordActivity extends BaseActivity
{
	private final String TAG = PersonalPasswordActivity.class.getSimpleName();

	private EditText personalOldPwdEt;
	private EditText personalOnePwdEt;
	private EditText personalTwoPwdEt;
	private LEBOTittleBar mTitle;
	/**
	 * Created once in onCreate so the start and result callbacks of the password request show and
	 * dismiss the same dialog.
	 */
	private ProgressDialog dlg;

	@Override
	public void handleMessege(Message msg) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// 修改密码界面
		setContentView(R.layout.activity_personal_pwd);
		dlg = new ProgressDialog(PersonalPasswordActivity.this);
		personalOldPwdEt = (EditText) this.findViewById(R.id.personalOldPwdEt);
		personalOnePwdEt = (EditText) this.findViewById(R.id.personalOnePwdEt);
		personalTwoPwdEt = (EditText) this.findViewById(R.id.personalTwoPwdEt);
		mTitle = (LEBOTittleBar) this.findViewById(R.id.LEBOTitlePwd);
		mTitle.setTittle(R.string.alter_password);
		mTitle.setRightText(R.string.app_save);
		mTitle.setRightTextColor(R.color.white);
		mTitle.setLeftBtnImgResource(R.mipmap.back);
		mTitle.setLeftBtnListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				PersonalPasswordActivity.this.finish();
			}
		});

		mTitle.setRightTextListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// If any field returns null text, the else branch at the end shows the same "input
				// password" toast as the empty case.
				if (personalOldPwdEt.getText() != null && personalOnePwdEt.getText() != null && personalTwoPwdEt.getText() != null)
				{
					String oldpwd = personalOldPwdEt.getText().toString();
					// Declared final because the result callback captures it to overwrite the
					// cached passwords after a successful change.
					final String onepwd = personalOnePwdEt.getText().toString();
					String twopwd = personalTwoPwdEt.getText().toString();
					// 原密码新密码为空
					if (!TextUtils.isEmpty(oldpwd) && !TextUtils.isEmpty(onepwd) && !TextUtils.isEmpty(twopwd))
					{
						// Each of the three values must be 6 to 15 characters inclusive, so a 5-
						// or 16-character entry fails. This runs before the match test, so a
						// mismatch with a bad length reports the length message.
						if (oldpwd.length() < 6 || oldpwd.length() > 15 || onepwd.length() < 6 || onepwd.length() > 15 || twopwd.length() < 6 || twopwd.length() > 15)
						{
							Toast.makeText(getApplicationContext(), R.string.password_digit, Toast.LENGTH_SHORT).show();
						}
						else if (onepwd.equals(twopwd))
						{
							UserInfoManager ui =new UserInfoManager(getApplicationContext());
							// Arguments go in the order user id, new password, old password.
							ui.Modifypwd(AppApplication.getUserId_2(), onepwd, oldpwd, new UserInfoManager.OnUserInfoResultListener<Result>(){
								@Override
								public void onUserInfoResult(Result result) {
									// Dismissed before branching so the dialog closes whatever the
									// outcome.
									dlg.dismiss();
									if (result.retCode == 0)
									{ // ok
										// 用户信息改变后，更新缓存起来的用户信息
										LEBOSmartPark.getDefault(getApplicationContext()).getDataUtil().getVUser().pwd = onepwd;
										// The app-level copy is also set, so both the SDK's cached
										// user and the application hold the new password.
										AppApplication.setPassword(onepwd) ;
										Toast.makeText(getApplicationContext(), R.string.alter_password_succeed, Toast.LENGTH_SHORT).show();
										finish();
									}
									else if (result.retCode == -2 || result.retCode == -1)
									{
										// Return codes -1 and -2 show a local failure string. Any
										// other nonzero code shows the message from the result
										// itself.
										Toast.makeText(getApplicationContext(), R.string.alter_password_fail, Toast.LENGTH_SHORT).show();
									}
									else
									{
										Toast.makeText(getApplicationContext(), result.message, Toast.LENGTH_SHORT).show();
									}
								}

								@Override
								public void onUserInfoStart() {
									dlg.show();
								}
							});
							
						}
						else
						{
							Toast.makeText(getApplicationContext(), R.string.new_disaccord, Toast.LENGTH_SHORT).show();
						}
					}
					else
					{
						Toast.makeText(getApplicationContext(), R.string.input_password, Toast.LENGTH_SHORT).show();
					}
				}
				else
				{
					Toast.makeText(getApplicationContext(), R.string.input_password, Toast.LENGTH_SHORT).show();
				}
			}
		});

	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Paired with onPageStart in onResume under the same TAG, so each visible period is
		// reported as one page.
		MobclickAgent.onPageEnd(TAG); // 统计页面
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onPageStart(TAG); // 统计页面
	}

	@Override
	public EditText[] getHideInputEditTexts()
	{
		return new EditText[] { personalOldPwdEt, personalOnePwdEt, personalTwoPwdEt };
	}

}
