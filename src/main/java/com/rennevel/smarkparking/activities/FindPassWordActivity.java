/*
 * Runs a two-page password reset on top of BaseActivity's message handler. Page one takes a phone
 * number, asks the server for a verification code, then checks the typed code. On success it
 * slides to page two, which takes and confirms a new password. Page two then submits the password
 * with the phone number and accepted code kept in fields. Server callbacks and validation failures
 * post message codes that handleMessege turns into toasts, progress-dialog changes and the resend
 * countdown, while regstIdex tracks the visible page for the back button.
 */
package com.rennevel.smarkparking.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.gc.materialdesign.views.ButtonIconSquare;
import com.rennevel.sdk.LogTool;
import com.rennevel.sdk.datas.DataUtil;
import com.rennevel.sdk.datas.Result;
import com.rennevel.sdk.managers.UserInfoManager;
import com.rennevel.smarkparking.R;
import com.rennevel.smarkparking.components.ButtonRetangle2;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

public class FindPassWordActivity extends BaseActivity {

	/**
	 * Message codes posted through getHandler() and dispatched in handleMessege; each value must
	 * stay distinct because the switch there picks its branch by msg.what.
	 */
	public static final int MESSAGE_REQUEST_CERT_CODE_SUCCESS = 0x2;
	public static final int MESSAGE_INPUT_OVER_TIME = 0x3;
	public static final int MESSAGE_EMPTY_PHONE_NUMBER = 0x4;
	public static final int MESSAGE_EMPTY_CERTCODE = 0x5;
	public static final int MESSAGE_EMPTY_PASSWORD = 0x6;
	public static final int MESSAGE_EMPTY_ENSURE_PASSWORD = 0x7;
	public static final int MESSAGE_DISMATCH_PASSWORD = 0x8;
	public static final int MESSAGE_DISMATCH_CERTCODE = 0x9;
	public static final int MESSAGE_EMPTY_CAR_VNO = 10;
	public static final int MESSAGE_REGISTER_FAIL = 11;
	public static final int MESSAGE_DUNPLICATE_PHONENUM = 12;
	public static final int MESSAGE_SHOW_PROGRESS_DIALOG = 13;
	public static final int MESSAGE_HIDE_PROGRESS_DIALOG = 15;
	private static final String TAG = "FindPassWordActivity";

	FrameLayout frontView;
	FrameLayout backView;

	ButtonIconSquare mBtnBack;
	TextSwitcher mSwitcher;
	ViewSwitcher.ViewFactory fac;
	ButtonIconSquare mbtn_tittle_Right;

	ProgressDialog mProgressDialog;

	RelativeLayout registerView1;
	RelativeLayout registerView2;
	RelativeLayout registerView3;

	EditText editPhoneNum;
	EditText editCertcode;
	EditText editVno;

	EditText editPassword;
	EditText editAssurePwd;

	Animation anim1;
	Animation anim2;
	Animation anim3;
	Animation anim4;

	/**
	 * One controller is reused for every page change, so its cached animators and listener field
	 * are shared between the forward and back transitions.
	 */
	SlideControler controller;

	String id;
	String phoneNumber;
	String vno;
	String pwd;
	/**
	 * Holds the code only after the server accepted it in VerifyCode, so ForgetPwd sends the
	 * verified code even if the field is edited afterwards.
	 */
	String certCode = "";

	ProgressBar pro1;
	TextView tvCertCode;

	/**
	 * Countdown budget in milliseconds for the resend button; handleMessege lowers it by 1000 per
	 * tick and restores 120000 when it reaches zero.
	 */
	long timeOut = 120 * 1000l;

	/**
	 * Set to 1 or 2 by the slide listeners once an animation ends, and read by the back button to
	 * choose between finishing and sliding back.
	 */
	int regstIdex;//用户注册的布局索引

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);

		frontView = (FrameLayout) findViewById(R.id.registerFrontView);
		backView = (FrameLayout) findViewById(R.id.registerBackView);
		mBtnBack = (ButtonIconSquare) findViewById(R.id.btn_tittle_left);
		mSwitcher = (TextSwitcher) findViewById(R.id.txt_tittle_center);

		mbtn_tittle_Right = (ButtonIconSquare) findViewById(R.id.btn_tittle_Right);

		controller = new SlideControler();

		// Every view the TextSwitcher creates comes from this factory, so both alternating title
		// views get the same centered, 16sp white style.
		fac = new ViewSwitcher.ViewFactory() {

			@Override
			public View makeView() {
				TextView textview = (TextView) LayoutInflater.from(FindPassWordActivity.this.getApplicationContext()).inflate(R.layout.textview_title_switcher, null);
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
				params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
				textview.setLayoutParams(params);
				textview.setTextSize(16);
				textview.setTextColor(getResources().getColor(R.color.white));
				return textview;
			}
		};

		// The factory must be set before setText, since the switcher needs its child views to show
		// text.
		mSwitcher.setFactory(fac);

		mSwitcher.setText(getString(R.string.forget_password));

		// initView creates the page views and the EditText fields that initBackButton's listeners
		// and the validation code later read.
		initView();
		initBackButton();

		regstIdex = 1;//默认记录为1
	}

	private void initBackButton() {
		mBtnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Case 1 leaves the activity, and case 2 returns from the password page to the
				// phone page.
				switch (regstIdex) {
					case 1:
						FindPassWordActivity.this.finish();
						break;
					case 2:
						// Page one is put back in front and page two behind, and the controller is
						// rebound before slideback runs on the two containers.
						frontView.removeAllViews();
						backView.removeAllViews();
						frontView.addView(registerView1);
						backView.addView(registerView2);

						mSwitcher.setInAnimation(anim3);
						mSwitcher.setOutAnimation(anim4);

						mSwitcher.setText(getString(R.string.forget_password));
						// The new listener replaces the previous one, and the cached AnimatorSet
						// reads the listener field when it ends, so the replacement is the one
						// called.
						controller.initView(frontView, backView, new onSlideCompleteListener() {

							@Override
							public
							void onSlideFinish() {
								regstIdex = 2;
							}

							@Override
							public
							void onSlideBackFinish() {
								regstIdex = 1;
							}
						});
						controller.slideback();
						break;
					case 3:
						mSwitcher.setInAnimation(anim3);
						mSwitcher.setOutAnimation(anim4);

						mSwitcher.setText(getString(R.string.set_password));
					controller.slideback();
						break;
				}
			}
		});
	}

	private void initView() {
		LayoutInflater inflater = LayoutInflater.from(this.getApplicationContext());
		registerView1 = (RelativeLayout) inflater.inflate(R.layout.layout_register3, null);
		registerView2 = (RelativeLayout) inflater.inflate(R.layout.layout_register4, null);
		frontView.addView(registerView1);
		backView.addView(registerView2);

		initView1();
		initView2();

		anim1 = AnimationUtils.loadAnimation(FindPassWordActivity.this, R.anim.anim_show_text1);
		anim2 = AnimationUtils.loadAnimation(FindPassWordActivity.this, R.anim.anim_show_text2);

		anim3 = AnimationUtils.loadAnimation(FindPassWordActivity.this, R.anim.anim_hide_text1);
		anim4 = AnimationUtils.loadAnimation(FindPassWordActivity.this, R.anim.anim_hide_text2);

		// Focus is requested right away, and the soft keyboard is shown 300 ms later from the
		// Timer's own thread.
		editPhoneNum.requestFocus();
		Timer timer = new Timer();
		TimerTask task = new TimerTask() {

			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) FindPassWordActivity.this.getApplicationContext().getSystemService(FindPassWordActivity.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(editPhoneNum, 0);
			}
		};
		timer.schedule(task, 300);
	}

	/**
	 * 1.1 初始化注册布局
	 */
	private void initView1() {
		ButtonRetangle2 nextBtn = (ButtonRetangle2) registerView1.findViewById(R.id.btnRegNext1);
		// Makes this button's ripple four times faster than its default speed.
		nextBtn.setRippSpeed(nextBtn.getRippSpeed() * 4);

		editPhoneNum = (EditText) registerView1.findViewById(R.id.editRegisterPhoneNumber);

		nextBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The phone number is checked before the code, so only the first missing field is
				// reported.
				if (TextUtils.isEmpty(editPhoneNum.getText().toString())) {
					getHandler().sendEmptyMessage(MESSAGE_EMPTY_PHONE_NUMBER);
					return;
				}

				if (TextUtils.isEmpty(editCertcode.getText().toString())) {
					getHandler().sendEmptyMessage(MESSAGE_EMPTY_CERTCODE);
					return;
				}

				phoneNumber = editPhoneNum.getText().toString();

				UserInfoManager mUserInfoManager = new UserInfoManager(getApplicationContext());

				// The typed code is captured as final so the callback can store exactly the value
				// that was verified.
				final String enteredCode = editCertcode.getText().toString();
				mUserInfoManager.VerifyCode(phoneNumber, enteredCode, new UserInfoManager.OnUserInfoResultListener<Result>() {

					@Override
					public void onUserInfoResult(Result result) {
						getHandler().sendEmptyMessage(MESSAGE_HIDE_PROGRESS_DIALOG);
						// Only retCode 0 advances. The codes -1 and -2 show a generic failure, and
						// any other code shows the server's message text.
						if (result.retCode == 0) {
							// Stored before sliding so page two's submit uses it.
							certCode = enteredCode;
							mSwitcher.setInAnimation(anim2);
							mSwitcher.setOutAnimation(anim1);

							mSwitcher.setText(getString(R.string.new_password));
							controller.initView(frontView, backView, new onSlideCompleteListener() {

								@Override
								public
								void onSlideFinish() {
									regstIdex = 2;
								}

								@Override
								public
								void onSlideBackFinish() {
									regstIdex = 1;
								}
							});
							// slide moves the front container out to the left and the back one in
							// from the right. regstIdex becomes 2 only when the 800 ms animation
							// ends.
							controller.slide();
							editPassword.requestFocus();
						} else if (result.retCode == -2
								|| result.retCode == -1) {
							getHandler().sendEmptyMessage(MESSAGE_HIDE_PROGRESS_DIALOG);
							Toast.makeText(getApplicationContext(), R.string.get_fail, Toast.LENGTH_SHORT).show();
						} else {
							getHandler().sendEmptyMessage(MESSAGE_HIDE_PROGRESS_DIALOG);
							Toast.makeText(getApplicationContext(), result.message, Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onUserInfoStart() {
						getHandler().sendEmptyMessage(MESSAGE_SHOW_PROGRESS_DIALOG);
					}
				});

			}
		});

		pro1 = (ProgressBar) registerView1.findViewById(R.id.progressCertCode);
		tvCertCode = (TextView) registerView1.findViewById(R.id.tvCertCode);

		editCertcode = (EditText) registerView1.findViewById(R.id.editCertCode);
		View mBtnGetCert = registerView1.findViewById(R.id.btnGetCert);

		mBtnGetCert.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(editPhoneNum.getText().toString())) {
					getHandler().sendEmptyMessage(MESSAGE_EMPTY_PHONE_NUMBER);
					return;
				}

				phoneNumber = editPhoneNum.getText().toString();

				UserInfoManager mUserInfoManager = new UserInfoManager(getApplicationContext());

				// Success starts the countdown only when retCode is 0 and the returned data list
				// is non-empty. A zero code with null or empty data is treated as a send failure.
				mUserInfoManager.FindPwdPhoneno(phoneNumber, new UserInfoManager.OnUserInfoResultListener<DataUtil.ResultVFCode>() {

					@Override
					public void onUserInfoResult(DataUtil.ResultVFCode r) {
						getHandler().sendEmptyMessage(MESSAGE_HIDE_PROGRESS_DIALOG);
						if (r.retCode == 0) {
							if(r.data != null && r.data.size() > 0){
								// Posts the first countdown tick immediately, and that tick then
								// reschedules itself every second.
								getHandler().sendEmptyMessage(MESSAGE_REQUEST_CERT_CODE_SUCCESS);
							}else{
								//获取验证码失败
								Toast.makeText(getApplicationContext(), R.string.send_authcode_fail, Toast.LENGTH_SHORT).show();
							}
						} else if (r.retCode == -2
								|| r.retCode == -1) {
							Toast.makeText(getApplicationContext(), R.string.send_authcode_fail, Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(getApplicationContext(), r.message, Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onUserInfoStart() {
						getHandler().sendEmptyMessage(MESSAGE_SHOW_PROGRESS_DIALOG);
					}
				});
			}
		});

	}

	private void initView2() {
		ButtonRetangle2 nextBtn2 = (ButtonRetangle2) registerView2.findViewById(R.id.btnRegNext2);
		nextBtn2.setRippSpeed(nextBtn2.getRippSpeed() * 4);

		editPassword = (EditText) registerView2.findViewById(R.id.editRegisterPassword);
		editAssurePwd = (EditText) registerView2.findViewById(R.id.editRegisterEnsurePassword);

		nextBtn2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The length check runs only after the empty check, so an empty field gets its own
				// message and 1–5 characters get the length toast.
				if (TextUtils.isEmpty(editPassword.getText().toString())) {
					getHandler().sendEmptyMessage(MESSAGE_EMPTY_PASSWORD);
					return;
				} else if(editPassword.getText().toString().length() < 6){
					Toast.makeText(getApplicationContext(), R.string.password_count, Toast.LENGTH_SHORT).show();
					return;
				}

				if (TextUtils.isEmpty(editAssurePwd.getText().toString())) {
					getHandler().sendEmptyMessage(MESSAGE_EMPTY_ENSURE_PASSWORD);
					return;
				}

				// Exact, case-sensitive comparison of the two password fields.
				if (!editPassword.getText().toString().equals(editAssurePwd.getText().toString())) {
					getHandler().sendEmptyMessage(MESSAGE_DISMATCH_PASSWORD);
					return;
				}

				pwd = editPassword.getText().toString();


				LogTool.d("FindPassWordActivity", "phoneNumber = " + phoneNumber);
				UserInfoManager mUserInfoManager = new UserInfoManager(getApplicationContext());

				// Sends the phoneNumber set on page one and the certCode set only after a
				// successful VerifyCode.
				mUserInfoManager.ForgetPwd(phoneNumber, pwd, certCode, new UserInfoManager.OnUserInfoResultListener<Result>() {

					@Override
					public void onUserInfoResult(Result r) {
						getHandler().sendEmptyMessage(MESSAGE_HIDE_PROGRESS_DIALOG);
						// On success the activity finishes. On failure it stays open so the user
						// can retry with the same code.
						if (r.retCode == 0) {
							Toast.makeText(getApplicationContext(), R.string.password_alter_succeed, Toast.LENGTH_SHORT).show();
							FindPassWordActivity.this.finish();
						} else if(r.retCode == -2
								|| r.retCode == -1){
							Toast.makeText(getApplicationContext(), R.string.password_alter_fail, Toast.LENGTH_SHORT).show();
						} else{
							Toast.makeText(getApplicationContext(), r.message, Toast.LENGTH_SHORT).show();
						}

					}

					@Override
					public void onUserInfoStart() {
						getHandler().sendEmptyMessage(MESSAGE_SHOW_PROGRESS_DIALOG);
					}
				});

			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page timing starts here and is ended in onPause under the same page name, so the two
		// calls must use matching names.
		MobclickAgent.onPageStart("FindPassWordActivity");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("FindPassWordActivity");
	}

	@Override
	public void handleMessege(Message msg) {
		switch (msg.what) {

			case MESSAGE_REQUEST_CERT_CODE_SUCCESS:
				// Example: 120000 falls to 119000 on the first tick and shows 119 followed by the
				// seconds label. After 120 ticks, about 119 s after the first, the value reaches 0
				// and the timeout message is posted.
				timeOut = timeOut - 1000l;
				// Kept unclickable on every tick so a second request cannot start another
				// countdown chain while this one runs.
				registerView1.findViewById(R.id.btnGetCert).setClickable(false);
				if (timeOut == 0) {
					getHandler().sendEmptyMessage(MESSAGE_INPUT_OVER_TIME);
				} else {
					pro1.setVisibility(View.VISIBLE);
					tvCertCode.setText(timeOut / 1000l + getString(R.string.second));
					// Each tick posts exactly one follow-up, keeping a single chain that
					// decrements once per second.
					getHandler().sendEmptyMessageDelayed(MESSAGE_REQUEST_CERT_CODE_SUCCESS, 1000);
				}
				break;

			// Restores the button, the full 120 s budget and the resend label, and hides the
			// spinner shown during the countdown.
			case MESSAGE_INPUT_OVER_TIME:
				registerView1.findViewById(R.id.btnGetCert).setClickable(true);
				timeOut = 120 * 1000l;
				tvCertCode.setText(R.string.again_obtain);
				pro1.setVisibility(View.GONE);
				break;
			case MESSAGE_EMPTY_PHONE_NUMBER:
				Toast.makeText(getApplicationContext(), R.string.please_input_number, Toast.LENGTH_SHORT).show();
				break;

			case MESSAGE_EMPTY_CERTCODE:
				Toast.makeText(getApplicationContext(), R.string.input_authcode, Toast.LENGTH_SHORT).show();
				break;

			case MESSAGE_EMPTY_PASSWORD:
				Toast.makeText(getApplicationContext(), R.string.input_pswd, Toast.LENGTH_SHORT).show();
				break;

			case MESSAGE_EMPTY_ENSURE_PASSWORD:
				Toast.makeText(getApplicationContext(), R.string.affirm_pswd, Toast.LENGTH_SHORT).show();
				break;
			case MESSAGE_DISMATCH_PASSWORD:
				Toast.makeText(getApplicationContext(), R.string.pswd_mismatching, Toast.LENGTH_SHORT).show();
				break;
			case MESSAGE_DISMATCH_CERTCODE:
				Toast.makeText(getApplicationContext(), R.string.authcode_mismatching, Toast.LENGTH_SHORT).show();
				break;
			case MESSAGE_EMPTY_CAR_VNO:
				Toast.makeText(getApplicationContext(), R.string.input_vno, Toast.LENGTH_SHORT).show();
				break;
			case MESSAGE_REGISTER_FAIL:
				Toast.makeText(getApplicationContext(), R.string.register_fail, Toast.LENGTH_SHORT).show();
				break;
			case MESSAGE_DUNPLICATE_PHONENUM:
				Toast.makeText(getApplicationContext(), R.string.the_number_registered, Toast.LENGTH_SHORT).show();
				break;
			case MESSAGE_SHOW_PROGRESS_DIALOG:
				// Created lazily once and reused for every later show, so repeated requests do not
				// stack dialogs.
				if(mProgressDialog == null){
					mProgressDialog = new ProgressDialog(this);
				}
				mProgressDialog.show();
				break;
			case MESSAGE_HIDE_PROGRESS_DIALOG:
				// Guards against a hide arriving before any show or after the dialog was already
				// dismissed.
				if(mProgressDialog != null && mProgressDialog.isShowing()){
					mProgressDialog.dismiss();
				}
				break;
		}

	}

	/**
	 * 切换动画
	 */
	public class SlideControler {

		/**
		 * view1 is the container that starts in front and view2 the one behind; slide and
		 * slideback animate both of them together.
		 */
		View view1;
		View view2;

		Animator animt1;
		Animator animt2;
		Animator animt3;
		Animator animt4;
		// 透明度动画
		Animator animt5;
		Animator animt6;
		Animator animt7;
		Animator animt8;

		AnimatorSet set1;
		AnimatorSet set2;

		/**
		 * Read when an animation ends rather than when it is built, so a later initView call
		 * changes which callback the cached sets invoke.
		 */
		onSlideCompleteListener listener;

		/**
		 * Must run before the first slide or slideback, because the animators are built from these
		 * views on first use.
		 */
		public void initView(View view1, View view2, onSlideCompleteListener listener) {
			this.view1 = view1;
			this.view2 = view2;
			this.listener = listener;
		}

		public void slideback() {
			// Animators are built only once, so the width measured on the first call stays the
			// travel distance for every later run.
			if (animt3 == null) {
				// Brings the front container back from one width to the left to its resting
				// position.
				animt3 = ObjectAnimator.ofFloat(view1, "translationX", -view1.getWidth(), 0f);
			}
			// 透明度
			if (animt7 == null) {
				animt7 = ObjectAnimator.ofFloat(view1, "alpha", 0f, 1f);
			}

			if (animt4 == null) {
				// Pushes the back container from its resting position out by one width to the
				// right.
				animt4 = ObjectAnimator.ofFloat(view2, "translationX", 0, view2.getWidth());
			}
			// 透明度
			if (animt8 == null) {
				animt8 = ObjectAnimator.ofFloat(view2, "alpha", 1f, 0f);

			}

			// All four animators run together for 800 ms. The end callback reports completion of
			// the backward slide.
			if (set2 == null) {
				set2 = new AnimatorSet();
				set2.setDuration(800);
				set2.playTogether(animt3, animt4, animt7, animt8);
				set2.addListener(new Animator.AnimatorListener() {

					@Override
					public void onAnimationStart(Animator animation) {
					}

					@Override
					public void onAnimationRepeat(Animator animation) {
					}

					@Override
					public void onAnimationEnd(Animator animation) {
						listener.onSlideBackFinish();
					}

					@Override
					public void onAnimationCancel(Animator animation) {
					}
				});
			}
			set2.start();
		}

		public void slide() {

			if (animt1 == null) {
				// Mirror of slideback. The front container moves one width left and fades out
				// while the back one arrives from the right and fades in.
				animt1 = ObjectAnimator.ofFloat(view1, "translationX", 0f, -view1.getWidth());
			}

			// 透明度
			if (animt5 == null) {
				animt5 = ObjectAnimator.ofFloat(view1, "alpha", 1f, 0f);
			}

			if (animt2 == null) {
				animt2 = ObjectAnimator.ofFloat(view2, "translationX", view2.getWidth(), 0);
			}

			// 透明度
			if (animt6 == null) {
				animt6 = ObjectAnimator.ofFloat(view2, "alpha", 0f, 1f);
			}

			// Built once and restarted on later calls. onAnimationEnd reports the forward slide
			// through the current listener.
			if (set1 == null) {
				set1 = new AnimatorSet();
				set1.setDuration(800);
				set1.playTogether(animt1, animt2, animt5, animt6);
				set1.addListener(new Animator.AnimatorListener() {

					@Override
					public void onAnimationStart(Animator animation) {
					}

					@Override
					public void onAnimationRepeat(Animator animation) {
					}

					@Override
					public void onAnimationEnd(Animator animation) {
						listener.onSlideFinish();
					}

					@Override
					public void onAnimationCancel(Animator animation) {
					}
				});
			}
			set1.start();
		}
	}

	/**
	 * Callbacks run after the slide animations finish, so state changes such as regstIdex happen
	 * only after the pages have moved.
	 */
	public interface onSlideCompleteListener {
		void onSlideFinish();

		void onSlideBackFinish();
	}
	
	@Override
	public EditText[] getHideInputEditTexts() {
		// Returns the input fields BaseActivity gets from this override. Entries not yet assigned
		// are null.
		return new EditText[] { editPhoneNum, editCertcode, editPassword, editAssurePwd, editVno };
	}
}
