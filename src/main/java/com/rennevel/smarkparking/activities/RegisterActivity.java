/*
 * Drives a two-page sign-up flow. The first page checks the phone number and password, fetches a
 * verification code with a 120-second countdown, registers the account and then logs in with the
 * same credentials. The second page collects name, sex, birthday and email and saves them to the
 * new account. Server callbacks post integer message codes to getHandler(), and handleMessege
 * turns them into toasts, countdown ticks and progress dialog changes. regstIdex tracks the
 * visible page. SlideControler animates frontView and backView between the pages, and uid from the
 * post-registration login must be set before the second page can update the profile.
 */
package com.rennevel.smarkparking.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.gc.materialdesign.views.ButtonIconSquare;
import com.rennevel.dialog.ActionSheet;
import com.rennevel.dialog.pickaddress.ChangeBirthDialog;
import com.rennevel.events.EventUser;
import com.rennevel.sdk.LEBOSmartPark;
import com.rennevel.sdk.LogTool;
import com.rennevel.sdk.datas.DataUtil;
import com.rennevel.sdk.datas.Result;
import com.rennevel.sdk.datas.VUserUtil;
import com.rennevel.sdk.managers.LogInManager;
import com.rennevel.sdk.managers.RegisterManager;
import com.rennevel.sdk.managers.UserInfoManager;
import com.rennevel.smarkparking.AppApplication;
import com.rennevel.smarkparking.MainActivity;
import com.rennevel.smarkparking.R;
import com.rennevel.smarkparking.components.ButtonRetangle2;
import com.rennevel.smarkparking.dialogs.ProgressDialog;
import com.rennevel.smarkparking.tools.TimeUtils;
import com.rennevel.smarkparking.tools.TransUtils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.umeng.analytics.MobclickAgent;
import com.ypy.eventbus.EventBus;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The page shown is tracked by regstIdex, which is 1 for the phone/password page and 2 for the
 * profile page. Page changes happen only through SlideControler, and its end-of-animation
 * listeners are what update regstIdex.
 */
public class RegisterActivity extends BaseActivity {

    public static final int RETURN_CODE_LOG_IN = 1;// 跳转登录界面

    FrameLayout frontView;
    FrameLayout backView;

    private final static String TAG = "RegisterActivity";
    /**
     * The codes below are the what values posted to getHandler() and dispatched in handleMessege.
     * Codes 2 and 3 together run the verification code countdown, and 13 and 15 show and hide the
     * shared progress dialog.
     */
    public static final int MESSAGE_REQUEST_CERT_CODE_SUCCESS = 2; // 验证码请求成功
    public static final int MESSAGE_INPUT_OVER_TIME = 3; // 验证码过期
    public static final int MESSAGE_EMPTY_PHONE_NUMBER = 4; // 电话号码为空
    public static final int MESSAGE_EMPTY_CERTCODE = 5; // 验证码为空
    public static final int MESSAGE_EMPTY_PASSWORD = 6; // 密码为空
    public static final int MESSAGE_EMPTY_ENSURE_PASSWORD = 7; // 密码验证为空
    public static final int MESSAGE_DISMATCH_PASSWORD = 8; // 两次密码不一致
    public static final int MESSAGE_DISMATCH_CERTCODE = 9; // 验证码无效
    public static final int MESSAGE_EMPTY_CAR_VNO = 10; // 车牌为空
    public static final int MESSAGE_REGISTER_FAIL = 11; // 注册失败
    public static final int MESSAGE_DUNPLICATE_PHONENUM = 12; // 号码已经存在
    public static final int MESSAGE_SHOW_PROGRESS_DIALOG = 13;
    public static final int MESSAGE_HIDE_PROGRESS_DIALOG = 15;

    // 页面
    TextView tvCertCode;    // 验证按钮
    EditText editCertCode;  // 验证码
    EditText editPhoneNum;
    EditText add_park_name_tv; // 姓名输入栏
    EditText editVno;

    EditText email_tv; // Second Page Edit Text
    TextView sex_tv;
    TextView birthday_tv;

    EditText editPassword;
    EditText editAssurePwd;
    EditText editCertcode; // 验证码

    ProgressBar pro1;   // 验证码 progressbar
    TextSwitcher mSwitcher;
    ViewSwitcher.ViewFactory viewFactory;

    /**
     * Set first from the code returned by the fetch request. The register click then overwrites it
     * with whatever the user typed, and that typed value is what gets sent to the server.
     */
    String certCode = ""; // 验证码
    String vno; // 车牌号
    // 第一页和第二页的一些数据
    String pwd; // 密码
    String phoneNumber; // 手机号码
    /**
     * Countdown budget in milliseconds: 1000 * 120 = 120000, i.e. 120 seconds. Each countdown tick
     * subtracts 1000, so the value stays a multiple of 1000 and reaches exactly 0 after 120 ticks.
     */
    long timeOut = 1000 * 120; // 验证码倒计时

    Dialog dlg;

    // Register -> Edit Personal Data
    RelativeLayout registerView1;
    RelativeLayout registerView2;
    ButtonIconSquare mbtn_tittle_Right;  // 标题栏右侧跳过按钮
    ButtonIconSquare mBtnBack; // 返回键
    LinearLayout ll_deal; // 用户条款
    /**
     * Reads 1 while the first page is showing and 2 once the forward slide has finished. The skip
     * button and the back button both branch on this value.
     */
    int regstIdex; // 当前页面的index
    RelativeLayout sex_rl;
    RelativeLayout birthday_rl;

    // 标题切换动画
    Animation anim1, anim2;
    Animation anim3, anim4;

    /**
     * Filled in by startLogin after a successful login. The skip handler and the second page's
     * submit both pass it to changePersonalUser, so neither can update the profile before login
     * completes.
     */
    String uid;// 用户id，需要注册登录这部分获得
    // 滑动控制器
    SlideControler controller;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);


        mbtn_tittle_Right = (ButtonIconSquare) findViewById(R.id.btn_tittle_Right);
        frontView = (FrameLayout) findViewById(R.id.registerFrontView);
        backView = (FrameLayout) findViewById(R.id.registerBackView);
        mBtnBack = (ButtonIconSquare) findViewById(R.id.btn_tittle_left);
        mSwitcher = (TextSwitcher) findViewById(R.id.txt_tittle_center);
        // One controller instance is reused for every slide, so the animators it builds lazily are
        // created only once per activity.
        controller = new SlideControler();

        // TextSwitcher asks this factory for its two child views. It swaps them with the in/out
        // animations whenever setText is called, which is how the title cross-animates between
        // pages.
        viewFactory = new ViewSwitcher.ViewFactory() {

            public View makeView() {
                LayoutInflater factory = LayoutInflater.from(getApplicationContext());
                View v = factory.inflate(R.layout.textview_title_switcher, null);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT);
                lp.gravity = Gravity.CENTER;
                v.setLayoutParams(lp);
                //设置文字框的属性值
                TextView tv = ((TextView) v);
                tv.setTextSize(16.0f);
                tv.setTextColor(getResources().getColor(R.color.black));
                return v;
            }
        };
        mSwitcher.setFactory(viewFactory);
        // Starts with the register title. Later title changes go through setText so that the
        // animations set at that moment are played.
        mSwitcher.setText(getString(R.string.register));

        initView();
        initBackButton();

        // Starts on the first page. It is set after initView so that page 1 is already attached to
        // frontView.
        regstIdex = 1;

        // 跳过
        mbtn_tittle_Right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The skip button only acts on the profile page. On page 1 its text is cleared to
                // "" and a click does nothing.
                if (regstIdex == 2) {
                    // Skip
                    UserInfoManager u = new UserInfoManager(getApplicationContext());
                    // Builds a default display name from a six-digit random number. Math.random()
                    // is in [0,1), so (r*9+1)*100000 lies in [100000, 1000000); for example, r =
                    // 0.5 gives 5.5 * 100000 = 550000.
                    final String uname = "用户" + (int)((Math.random()*9+1)*100000);
                    // Saves only the generated name, with empty sex, birthday and email. The
                    // callback does not check result.retCode, so the app moves on to MainActivity
                    // whatever the server answers.
                    u.changePersonalUser(uid, uname, "", "", "", new UserInfoManager.OnUserInfoResultListener<Result>() {
                        @Override
                        public void onUserInfoResult(Result result) {
                            AppApplication.setuName(uname);
                            Intent intent = new Intent();
                            intent.setClass(RegisterActivity.this, MainActivity.class);
                            startActivity(intent);
                            // Posts LogInActivity.EventFinsh on the default EventBus before
                            // finishing. Subscribers elsewhere therefore receive it while this
                            // activity is still closing.
                            EventBus.getDefault().post(new LogInActivity.EventFinsh(""));
                            RegisterActivity.this.finish();
                        }

                        @Override
                        public void onUserInfoStart() {
                        }
                    });
                }
            }
        });
    }

    // 返回按钮点击事件
    private void initBackButton() {

        mBtnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LogTool.d("devuser", "regstIdex = " + regstIdex);
                // Back behaves per page: page 1 closes the activity, and page 2 slides back to the
                // phone/password page.
                switch (regstIdex) {
                    case 1:
                        finish();
                        break;
                    case 2:
                        // Re-attaches both pages to their containers and gives the controller a
                        // fresh listener before sliding back. The back animation runs on frontView
                        // and backView, which must hold page 1 and page 2 respectively.
                        frontView.removeAllViews();
                        backView.removeAllViews();
                        frontView.addView(registerView1);
                        backView.addView(registerView2);
                        mSwitcher.setInAnimation(anim3);
                        mSwitcher.setOutAnimation(anim4);
                        mSwitcher.setText(getString(R.string.register));
                        mbtn_tittle_Right.setText("");
                        // The listener is read when the animation ends, so this new one decides
                        // how regstIdex changes after the slide back finishes (back to 1).
                        controller.initView(frontView, backView, new onSlideCompleteListener() {

                            @Override
                            public void onSlideFinish() {
                                regstIdex = 2;
                            }

                            @Override
                            public void onSlideBackFinish() {
                                regstIdex = 1;
                            }

                        });
                        controller.slideback();
                        break;
                    // Unlike case 2, this branch does not re-attach views or re-initialize the
                    // controller. It relies on whatever state the controller already has.
                    case 3:
                        mSwitcher.setInAnimation(anim3);
                        mSwitcher.setOutAnimation(anim4);
                        mSwitcher.setText(getString(R.string.register));
                        mbtn_tittle_Right.setText("");
                        controller.slideback();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void initView() {
        LogTool.d(TAG, "initView");
        LayoutInflater lf = LayoutInflater.from(getApplicationContext());
        // Both pages are inflated once with no parent and reused for the whole activity. They are
        // attached and detached from frontView/backView as the user moves between pages.
        registerView1 = (RelativeLayout) lf.inflate(R.layout.layout_register1, null);
        registerView2 = (RelativeLayout) lf.inflate(R.layout.layout_register2, null);

        // Only page 1 is attached at first. registerView2 is added to backView only after a
        // successful post-registration login in startLogin.
        frontView.addView(registerView1);

        initView1();
        initView2();

        // anim1/anim2 are the title out/in pair used when moving forward. anim3/anim4 are the
        // in/out pair used when moving back.
        anim1 = AnimationUtils.loadAnimation(this, R.anim.anim_show_text1);
        anim2 = AnimationUtils.loadAnimation(this, R.anim.anim_show_text2);
        anim3 = AnimationUtils.loadAnimation(this, R.anim.anim_hide_text1);
        anim4 = AnimationUtils.loadAnimation(this, R.anim.anim_hide_text2);

        editPhoneNum.requestFocus();
        // Waits 300 ms before asking for the soft keyboard on the focused phone field. The request
        // runs on the Timer's background thread, not the UI thread.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager =
                        (InputMethodManager) getApplicationContext()
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(editPhoneNum, 0);
            }
        }, 300);
    }

    private void initView1() {
        ButtonRetangle2 btnNext = (ButtonRetangle2) registerView1.findViewById(R.id.btnRegNext1);
        // Speeds up the ripple on the Next button fourfold relative to its current speed.
        btnNext.setRippSpeed(btnNext.getRippSpeed() * 4.0f);

        editPassword = (EditText) registerView1.findViewById(R.id.editRegisterPassword);
        editPhoneNum = (EditText) registerView1.findViewById(R.id.editRegisterPhoneNumber);// 手机号
        editCertCode = (EditText) registerView1.findViewById(R.id.editCertCode);// 验证码
        ll_deal = (LinearLayout) registerView1.findViewById(R.id.ll_deal);
        ll_deal.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(RegisterActivity.this, UserDealActivity.class));
            }
        });

        btnNext.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // 注册
                if (TextUtils.isEmpty(editPhoneNum.getText().toString())
                        || editPhoneNum.getText().toString().length() < 11) {
                    getHandler().sendEmptyMessage(MESSAGE_EMPTY_PHONE_NUMBER);
                    return;
                }
                if (TextUtils.isEmpty(editPassword.getText().toString())
                        || editPassword.getText().toString().length() < 6) {
                    getHandler().sendEmptyMessage(MESSAGE_EMPTY_PASSWORD);
                    return;
                }
                // Registration needs a non-empty typed verification code. The value stored from
                // the fetch request is not compared here; the server receives the typed code.
                if (!TextUtils.isEmpty(editCertCode.getText().toString())) {
                    pwd = editPassword.getText().toString();
                    // 检查验证码
                    LogTool.d(TAG, "certCode set = " + !TextUtils.isEmpty(certCode));
                    certCode = editCertCode.getText().toString();
                    LogTool.d(TAG, "certCode1 set = " + !TextUtils.isEmpty(certCode));
                    phoneNumber = editPhoneNum.getText().toString();

                    RegisterManager register = new RegisterManager(getApplicationContext());
                    // onRegisterStart shows the progress dialog. On success the dialog stays up
                    // through startLogin, which hides it when the login result arrives.
                    register.registerPersonalUser(phoneNumber, pwd, certCode,
                            new RegisterManager.OnRegisterResultListener<Result>() {

                                @Override
                                public void onRegisterResult(Result result) {
                                    // retCode 0 goes on to log in. -1 and -2 show the generic
                                    // register_fail toast, and any other code shows the server's
                                    // own message.
                                    if (result.retCode == 0) {
                                        startLogin();
                                    } else if (result.retCode == -2 || result.retCode == -1) {
                                        getHandler().sendEmptyMessage(MESSAGE_HIDE_PROGRESS_DIALOG);
                                        getHandler().sendEmptyMessage(MESSAGE_REGISTER_FAIL);
                                    } else {
                                        getHandler().sendEmptyMessage(MESSAGE_HIDE_PROGRESS_DIALOG);
                                        Toast.makeText(getApplicationContext(), result.message,
                                                Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void onRegisterStart() {
                                    getHandler().sendEmptyMessage(MESSAGE_SHOW_PROGRESS_DIALOG);
                                }
                            });
                } else {
                    // Reached only when the verification code field is empty. Phone and password
                    // have already passed their checks at this point.
                    Toast.makeText(getApplicationContext(), R.string.recode, Toast.LENGTH_SHORT)
                            .show();
                    return;
                }

            }
        });

        pro1 = (ProgressBar) registerView1.findViewById(R.id.progressCertCode);
        tvCertCode = (TextView) registerView1.findViewById(R.id.tvCertCode);
        // Looks up the same R.id.editCertCode as editCertCode, so both fields refer to the same
        // view.
        editCertcode = (EditText) registerView1.findViewById(R.id.editCertCode);
        registerView1.findViewById(R.id.btnGetCert).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                LogTool.d(TAG, "certCode set = " + !TextUtils.isEmpty(certCode));
                // 检查手机号
                if (TextUtils.isEmpty(editPhoneNum.getText().toString())
                        || editPhoneNum.getText().toString().length() < 11) {
                    getHandler().sendEmptyMessage(MESSAGE_EMPTY_PHONE_NUMBER);
                    return;
                }
                if (TextUtils.isEmpty(editPassword.getText().toString())
                        || editPassword.getText().toString().length() < 6) {
                    getHandler().sendEmptyMessage(MESSAGE_EMPTY_PASSWORD);
                    return;
                }
                phoneNumber = editPhoneNum.getText().toString();

                LEBOSmartPark.getDefault(getApplicationContext());
                final UserInfoManager user = new UserInfoManager(getApplicationContext());

                // Asks the server to check the phone number and returns the code entries.
                // onUserInfoStart is empty, so the progress dialog is not shown here even though
                // the result handler hides it.
                user.checkPersonalUserByPhoneno(phoneNumber,
                        new UserInfoManager.OnUserInfoResultListener<DataUtil.ResultVFCode>() {

                            @Override
                            public void onUserInfoResult(DataUtil.ResultVFCode result) {
                                getHandler().sendEmptyMessage(MESSAGE_HIDE_PROGRESS_DIALOG);
                                if (result.retCode == 0) {
                                    // The countdown starts only on retCode 0 with at least one
                                    // entry. The first entry's code is kept, and an empty list
                                    // just hides the dialog without a toast.
                                    if (result.data != null && result.data.size() > 0) {
                                        certCode = result.data.get(0).code;
                                        LogTool.d(TAG, "certCode 1 set = " + !TextUtils.isEmpty(certCode));
                                        // 验证码获取成功
                                        getHandler()
                                                .sendEmptyMessage(MESSAGE_REQUEST_CERT_CODE_SUCCESS);
                                    }
                                } else if (result.retCode == -2 || result.retCode == -1) {
                                    getHandler().sendEmptyMessage(MESSAGE_HIDE_PROGRESS_DIALOG);
                                } else {
                                    Toast.makeText(getApplicationContext(), result.message,
                                            Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onUserInfoStart() {
                            }
                        });
            }
        });
    }

    /**
     * Logs in with the phone number and password saved by the register click. On success it stores
     * the user's details in several places and slides forward to the profile page.
     */
    private void startLogin() {
        LogInManager login = new LogInManager(getApplicationContext());
        login.logIn(phoneNumber, pwd, TransUtils.getMac(getApplicationContext()),
                new LogInManager.OnLogInResultListener<LogInManager.ResultVUser>() {
                    @Override
                    public void onLogInStart() {
                    }

                    @Override
                    public void onLogInResult(LogInManager.ResultVUser result) {
                        if (result.retCode == 0) {
                            // 初始化登陆实例
                            LEBOSmartPark park = LEBOSmartPark.getDefault(getApplicationContext());
                            List<VUserUtil.VUser> vs = result.data;
                            new VUserUtil.VUser();
                            // Takes the first entry of result.data as the new user. A retCode of 0
                            // is assumed to come with a non-empty list.
                            uid = vs.get(0).id;
                            LogTool.d(TAG, "uid=" + uid);
                            AppApplication.setUserName(vs.get(0).phoneno);

                            MobclickAgent.onProfileSignIn(vs.get(0).phoneno);

                            AppApplication.setPassword(vs.get(0).pwd);
                            AppApplication.setUserId(vs.get(0).id);
                            AppApplication.setLogoUrl(vs.get(0).logourl);
                            AppApplication.setuName(vs.get(0).uname);
                            AppApplication.setRealnameauthstatus(vs.get(0).realnameauthstatus);
                            AppApplication.setRejectreason(vs.get(0).rejectreason);

                            // Stores the credentials in the private "log_state" preferences with
                            // auto_log_in set to true. Each put is committed on its own, so there
                            // are three synchronous writes.
                            SharedPreferences sp = getSharedPreferences("log_state", MODE_PRIVATE);

                            sp.edit().putString("user_name", vs.get(0).phoneno).commit();
                            sp.edit().putString("password", vs.get(0).pwd).commit();
                            sp.edit().putBoolean("auto_log_in", true).commit();

                            sp.getString("logourl", "");

                            // Hands the user object to the SDK's DataUtil, then posts EventUser
                            // with the name and phone number for EventBus subscribers.
                            park.getDataUtil().setVUser(vs.get(0));
                            //event bus
                            EventBus.getDefault().post(new EventUser(vs.get(0).uname, vs.get(0).phoneno));
                            getHandler().sendEmptyMessage(MESSAGE_HIDE_PROGRESS_DIALOG);
                            Toast.makeText(getApplicationContext(), R.string.register_succeed,
                                    Toast.LENGTH_SHORT).show();
                            // Uses the forward title animations, changes the title to the profile
                            // page and shows the skip label on the right button.
                            mSwitcher.setInAnimation(anim2);
                            mSwitcher.setOutAnimation(anim1);
                            mSwitcher.setText(getString(R.string.complete_information));
                            mbtn_tittle_Right.setText(getString(R.string.skip));
                            // Page 2 must sit in backView before the slide so that the animation
                            // has a view to move in from the right.
                            backView.addView(registerView2);
                            editPassword.requestFocus();
                            // Creates this listener for the forward slide. regstIdex becomes 2
                            // only when the slide animation ends, so a tap on skip during the 800
                            // ms slide is ignored.
                            controller.initView(frontView, backView, new onSlideCompleteListener() {

                                @Override
                                public void onSlideFinish() {
                                    regstIdex = 2;
                                }

                                @Override
                                public void onSlideBackFinish() {
                                    regstIdex = 1;
                                }

                            });
                            controller.slide();
                        } else {
                            // 登录失败就关闭注册页面
                            getHandler().sendEmptyMessage(MESSAGE_HIDE_PROGRESS_DIALOG);
                            // A failed login after registration shows the same register_succeed
                            // toast and closes the page without showing the profile page.
                            Toast.makeText(getApplicationContext(), R.string.register_succeed, Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }
                });
    }

    /**
     * Wires the profile page: name field filter, sex and birthday pickers and the submit button.
     */
    private void initView2() {
        ButtonRetangle2 btnNext = (ButtonRetangle2) registerView2.findViewById(R.id.btnRegNext3);
        btnNext.setRippSpeed(btnNext.getRippSpeed() * 4.0f);

        // Second Page
        add_park_name_tv = (EditText) registerView2.findViewById(R.id.add_park_name_tv);
        // Attaches a filter that strips disallowed characters from the name as the user types.
        add_park_name_tv.addTextChangedListener(textWatcher);
        email_tv = (EditText) registerView2.findViewById(R.id.email_tv);
        sex_tv = (TextView) registerView2.findViewById(R.id.sex_tv);
        birthday_tv = (TextView) registerView2.findViewById(R.id.birthday_tv);

        sex_rl = (RelativeLayout) registerView2.findViewById(R.id.sex_rl);
        birthday_rl = (RelativeLayout) registerView2.findViewById(R.id.birthday_rl);

        btnNext.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 判断信息是否完全
                if (TextUtils.isEmpty(birthday_tv.getText()) || TextUtils.isEmpty(add_park_name_tv.getText())
                        || TextUtils.isEmpty(email_tv.getText()) || TextUtils.isEmpty(sex_tv.getText())) {
                    // All four fields must be non-empty. Sex and birthday can only be filled
                    // through their pickers.
                    Toast.makeText(getApplicationContext(), R.string.pcomplete_information, Toast.LENGTH_SHORT).show();
                } else if(add_park_name_tv.getText().toString().length() > 10) {
                    // Names longer than 10 characters are rejected after the filter has removed
                    // disallowed characters.
                    Toast.makeText(getApplicationContext(), R.string.name_length, Toast.LENGTH_SHORT).show();
                } else {
                    UserInfoManager user = new UserInfoManager(getApplicationContext());
                    // Argument order is uid, name, sex, birthday, email. It matches the skip
                    // handler, which passes empty strings for the last three.
                    user.changePersonalUser(uid, add_park_name_tv.getText().toString(), sex_tv.getText().toString(),
                            birthday_tv.getText().toString(), email_tv.getText().toString(),
                            new UserInfoManager.OnUserInfoResultListener<Result>() {
                                @Override
                                public void onUserInfoResult(Result result) {
                                    getHandler().sendEmptyMessage(MESSAGE_HIDE_PROGRESS_DIALOG);
                                    if (result.retCode == 0) {
                                        // The name is read again from the field at callback time
                                        // rather than captured at click time.
                                        AppApplication.setuName(add_park_name_tv.getText().toString());
                                        Intent intent = new Intent();
                                        intent.setClass(RegisterActivity.this, MainActivity.class);
                                        startActivity(intent);
                                        EventBus.getDefault().post(new LogInActivity.EventFinsh(""));
                                        finish();
                                    } else if (result.retCode == -2 || result.retCode == -1) {
                                        // -1 and -2 show a generic failure toast, and other codes
                                        // show the server's message. In both cases the user stays
                                        // on the page to retry.
                                        Toast.makeText(getApplicationContext(), R.string.complete_information_fail,
                                                Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(getApplicationContext(), result.message,
                                                Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void onUserInfoStart() {
                                    getHandler().sendEmptyMessage(MESSAGE_SHOW_PROGRESS_DIALOG);
                                }
                            });

                }
            }
        });

        sex_rl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Switches the activity theme to R.style.ActionSheetStyleIOS7 before the sheet is
                // built.
                setTheme(R.style.ActionSheetStyleIOS7);
                showActionSheet();
            }
        });

        birthday_rl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Opens the date picker at today's date. It is split from TimeUtils.getTodayDate()
                // by fixed positions: year at 0–3, month at 5–6, day at 8–9.
                ChangeBirthDialog cbd = new ChangeBirthDialog(RegisterActivity.this);
                String today = TimeUtils.getTodayDate();
                int year = Integer.parseInt(today.substring(0, 4));
                int month = Integer.parseInt(today.substring(5, 7));
                int day = Integer.parseInt(today.substring(8, 10));
                LogTool.d(TAG, "today =" + today);
                LogTool.d(TAG, "year =" + year);
                LogTool.d(TAG, "month =" + month);
                LogTool.d(TAG, "day =" + day);
                // The picker is shown before the listener is attached. The listener is only
                // consulted when the user confirms a date.
                cbd.setDate(year, month, day);
                cbd.show();
                cbd.setBirthdayListener(new ChangeBirthDialog.OnBirthListener() {
                    @Override
                    public void onClick(String mYear, String mMonth, String mDay) {
                        int iYear = Integer.parseInt(mYear);
                        int iMonth = Integer.parseInt(mMonth);
                        int iDay = Integer.parseInt(mDay);
                        // Zero-pads month and day, so month 3 and day 7 become 03 and 07, giving a
                        // birthday in the form year-03-07.
                        String birthday = iYear + "-" + String.format("%02d", iMonth) + "-" + String.format("%02d", iDay);
                        birthday_tv.setText(birthday);
                    }
                });
            }
        });

    }

    /**
     * Shows a two-item sex picker with a cancel button. Touching outside the menu closes it, and
     * the chosen item is applied by MyMenuItemClickListener.
     */
    public void showActionSheet() {
        ActionSheet mMenuView =
                new ActionSheet(RegisterActivity.this);
        mMenuView.setCancelButtonTitle(getString(R.string.app_cancel));
        mMenuView.addItems(getString(R.string.man), getString(R.string.woman));
        mMenuView.setItemClickListener(new MyMenuItemClickListener());
        mMenuView.setCancelableOnTouchMenuOutside(true);
        mMenuView.showMenu();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onPageStart here and onPageEnd in onPause bracket the time the page is visible for the
        // analytics library.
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

    /**
     * Runs on the messages posted through getHandler(). All UI changes from server callbacks and
     * from the countdown come through here.
     */
    @Override
    public void handleMessege(Message msg) {
        switch (msg.what) {
            case MESSAGE_EMPTY_PHONE_NUMBER:
                Toast.makeText(getApplicationContext(), R.string.input_right_number,
                        Toast.LENGTH_SHORT).show();
                break;
            case MESSAGE_EMPTY_CERTCODE:
                Toast.makeText(getApplicationContext(), R.string.auth_code_wrong,
                        Toast.LENGTH_SHORT).show();
                break;
            case MESSAGE_EMPTY_PASSWORD:
                Toast.makeText(getApplicationContext(), R.string.password_hint, Toast.LENGTH_SHORT)
                        .show();
                break;
            case MESSAGE_EMPTY_ENSURE_PASSWORD:
                Toast.makeText(getApplicationContext(), R.string.affirm_pswd, Toast.LENGTH_SHORT)
                        .show();
                break;
            case MESSAGE_DISMATCH_PASSWORD:
                Toast.makeText(getApplicationContext(), R.string.pswd_mismatching, Toast.LENGTH_SHORT)
                        .show();
                break;
            case MESSAGE_DISMATCH_CERTCODE:
                Toast.makeText(getApplicationContext(), R.string.auth_code_wrong,
                        Toast.LENGTH_SHORT).show();
                break;
            case MESSAGE_EMPTY_CAR_VNO:
                Toast.makeText(getApplicationContext(), R.string.input_vno, Toast.LENGTH_SHORT)
                        .show();
                break;
            case MESSAGE_REGISTER_FAIL:
                Toast.makeText(getApplicationContext(), R.string.register_fail, Toast.LENGTH_SHORT)
                        .show();
                break;
            case MESSAGE_DUNPLICATE_PHONENUM:
                Toast.makeText(getApplicationContext(), R.string.the_number_registered, Toast.LENGTH_SHORT)
                        .show();
                break;
            // End of the countdown: enables the code button again, resets the budget to 120
            // seconds, shows the retry label and hides the spinner.
            case MESSAGE_INPUT_OVER_TIME:
                registerView1.findViewById(R.id.btnGetCert).setClickable(true);
                timeOut = 1000 * 120;
                tvCertCode.setText(R.string.again_obtain);
                pro1.setVisibility(View.GONE);
                break;
            case MESSAGE_REQUEST_CERT_CODE_SUCCESS:
                // Each tick removes one second, disables the code button and re-posts itself after
                // 1000 ms. The first tick shows 119 and the 120th reaches 0, which hands over to
                // MESSAGE_INPUT_OVER_TIME.
                timeOut -= 1000;

                registerView1.findViewById(R.id.btnGetCert).setClickable(false);
                // The equality test works because timeOut starts at 120000 and only ever drops by
                // 1000 from that value.
                if (timeOut == 0) {
                    getHandler().sendEmptyMessage(MESSAGE_INPUT_OVER_TIME);
                    return;
                }
                pro1.setVisibility(View.VISIBLE);
                tvCertCode.setText(timeOut / 1000 + getString(R.string.second));
                getHandler().sendEmptyMessageDelayed(MESSAGE_REQUEST_CERT_CODE_SUCCESS, 1000);
                break;
            case MESSAGE_SHOW_PROGRESS_DIALOG:
                // One dialog is created on first use and reused for every later show and hide.
                if (null == dlg) {
                    dlg = ProgressDialog.getDefaultProgressDialog(this, "");
                }
                dlg.show();
                break;
            case MESSAGE_HIDE_PROGRESS_DIALOG:
                // Dismisses only when the dialog exists and is showing, so repeated hide messages,
                // including the double hide in some failure paths, do nothing harmful.
                if (dlg != null && dlg.isShowing()) {
                    dlg.dismiss();
                }
                break;
        }
    }

    @Override
    public EditText[] getHideInputEditTexts() {
        // Lists the edit texts that this override hands to the base class. editCertcode here is
        // the same view as editCertCode.
        return new EditText[]{editPhoneNum, editCertcode, editPassword, editAssurePwd, editVno};
    }

    /**
     * 滑屏完成监听器
     */
    public interface onSlideCompleteListener {
        /**
         * Called from SlideControler when the forward slide or the back slide has finished.
         */
        void onSlideFinish();

        void onSlideBackFinish();
    }

    /***
     * 注册页面滑屏切换控制器
     */
    public class SlideControler {
        /**
         * Moves page 1 out to the left and page 2 in from the right, both fading, and plays the
         * reverse on the way back. Each direction's animators are built once and then reused.
         */
        AnimatorSet slideSet; // 切换到第二页的动画
        AnimatorSet slideBackSet; // 恢复到第一页的动画
        Animator slideOutView1Translation; // 界面1 向左移出
        Animator slideInView2Translation; // 界面2 移入
        Animator backOutView2Translation;
        Animator backInView1Translation;
        Animator slideOutView1Alpha; // 界面1 淡出
        Animator slideInView2Alpha; // 界面2 淡入
        Animator backOutView2Alpha;
        Animator backInView1Alpha;

        View view1;
        View view2;

        onSlideCompleteListener listener;

        /**
         * Only stores the views and the listener. Animators that already exist keep the targets
         * they were built with, and the listener is read each time an animation ends.
         */
        public void initView(View view1, View view2, onSlideCompleteListener listener) {
            this.view1 = view1;
            this.view2 = view2;
            this.listener = listener;
        }

        // 恢复到第一页
        public void slideback() {
            // Each animator is created on first use and captures the view's width at that moment.
            // A later change of width is not reflected in the cached animators.
            if (backInView1Translation == null) {
                backInView1Translation = ObjectAnimator.ofFloat(view1,
                        "translationX", -view1.getWidth(), 0);
            }
            if (backInView1Alpha == null) {
                backInView1Alpha = ObjectAnimator
                        .ofFloat(view1, "alpha", 0, 1);
            }
            if (backOutView2Translation == null) {
                backOutView2Translation = ObjectAnimator.ofFloat(view2,
                        "translationX", 0, view2.getWidth());
            }

            if (backOutView2Alpha == null) {
                backOutView2Alpha = ObjectAnimator.ofFloat(view2,
                        "alpha", 1, 0);
            }

            if (slideBackSet == null) {
                slideBackSet = new AnimatorSet();
                // The four back animators run together for 800 ms: page 1 slides in from -width
                // while fading in, and page 2 slides right while fading out.
                slideBackSet.setDuration(800);
                slideBackSet.playTogether(backInView1Translation,
                        backOutView2Translation, backInView1Alpha, backOutView2Alpha);
                slideBackSet.addListener(new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Reads the current listener field, so the listener from the latest
                        // initView call decides how regstIdex changes.
                        listener.onSlideBackFinish();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }
                });
            }
            slideBackSet.start();
        }

        // 切换到第二页
        public void slide() {
            // Forward counterpart of slideback: page 1 goes from 0 to -width and fades out, while
            // page 2 goes from +width to 0 and fades in.
            if (slideOutView1Translation == null) {
                slideOutView1Translation = ObjectAnimator
                        .ofFloat(view1, "translationX", 0, -view1.getWidth());
            }
            if (slideOutView1Alpha == null) {
                slideOutView1Alpha = ObjectAnimator
                        .ofFloat(view1, "alpha", 1, 0);
            }

            if (slideInView2Translation == null) {
                slideInView2Translation = ObjectAnimator.ofFloat(view2,
                        "translationX", view2.getWidth(), 0);
            }
            if (slideInView2Alpha == null) {
                slideInView2Alpha = ObjectAnimator
                        .ofFloat(view2, "alpha", 0, 1);
            }
            // 如果要添加动画listener 最好后加
            if (slideSet == null) {
                // The set and its end listener are built once, after the four animators exist.
                // Calling start again replays the same set.
                slideSet = new AnimatorSet();
                slideSet.setDuration(800);
                slideSet.playTogether(slideOutView1Translation,
                        slideInView2Translation, slideOutView1Alpha, slideInView2Alpha);
                slideSet.addListener(new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Tells the current listener that the forward slide is complete. That
                        // listener is what moves regstIdex to 2.
                        listener.onSlideFinish();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }
                });
            }
            slideSet.start();
        }

    }


    /**
     * Maps the action sheet's choice to the sex label. Position 0 is the first item added, which
     * is the man option.
     */
    private class MyMenuItemClickListener implements ActionSheet.MenuItemClickListener {

        @Override
        public void onItemClick(int itemPosition) {
            // Any position other than 0 sets the woman label.
            if (itemPosition == 0) {
                sex_tv.setText(R.string.man);
            } else {
                sex_tv.setText(R.string.woman);
            }
        }

    }

    /**
     * Strips characters outside the listed character range and ASCII letters and digits from the
     * name on each change.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        public void afterTextChanged(Editable s) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // The pattern is compiled again on every text change. It matches runs of characters
            // outside the allowed set.
            Pattern p = Pattern
                    .compile("[^\u4e00-\u9fa5a-zA-Z0-9]+");
            Matcher m = p.matcher(add_park_name_tv.getText().toString());
            if (m.find()) {
                String str = add_park_name_tv.getText().toString()
                        .replaceAll("[^\u4e00-\u9fa5a-zA-Z0-9]+", "");
                // setText fires onTextChanged again, but the cleaned text has no match, so the
                // second pass changes nothing.
                add_park_name_tv.setText(str);
                // Puts the cursor at the end of the cleaned text, because setText would otherwise
                // leave it at the start.
                add_park_name_tv.setSelection(str.length());
            }
        }
    };
}
