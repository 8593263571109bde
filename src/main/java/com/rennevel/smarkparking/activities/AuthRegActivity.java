/*
 * Runs a two-step sign-up for a user who arrives with auth data in the Intent extras. Step one
 * takes a phone number, password and SMS code, registers through RegisterManager and then logs in
 * through startLogin; step two takes profile details or is skipped. Network callbacks post Message
 * codes to getHandler(), and handleMessege turns them into progress-dialog changes, toasts and the
 * once-a-second code countdown. The two pages are inflated layouts held in frontView and backView
 * and swapped by SlideControler, whose completion callbacks set regstIdex, which the back and skip
 * buttons read. Step two depends on startLogin having set uid, which every profile update sends.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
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
import java.util.regex.Pattern;

public class AuthRegActivity extends BaseActivity {
    FrameLayout frontView;
    FrameLayout backView;
    RelativeLayout registerView1;
    RelativeLayout registerView2;
    /**
     * Moves the front page and the back page in or out; it is created once here and re-targeted
     * through initView before each slide.
     */
    SlideControler controller;
    ViewSwitcher.ViewFactory fac;
    EditText editPassword;
    EditText editPhoneNum;
    EditText editCertCode;
    EditText editVno;
    EditText editCertcode;
    EditText editAssurePwd;
    TextView tvCertCode;
    ProgressBar pro1;
    /**
     * Countdown budget in milliseconds for re-requesting a code: 2 * 60 * 1000 = 120000.
     * handleMessege subtracts 1000 per tick and restores 120000 once it reaches zero.
     */
    long timeOut = 2 * 60 * 1000;//毫秒
    /**
     * First holds the code returned by the code request, then is overwritten with the code the
     * user typed when registration is submitted.
     */
    String certCode = "";
    Dialog dlg;
    TextSwitcher mSwitcher;
    ButtonIconSquare mBtnBack;
    ButtonIconSquare mbtn_tittle_Right;
    Animation anim1, anim2, anim3, anim4;
    /**
     * Which page is showing: 1 for the phone page, 2 for the profile page. onCreate starts it at
     * 1, and only slide-completion callbacks change it, so it changes when an 800 ms animation
     * finishes, not when it starts.
     */
    int regstIdex;
    // 隐私协议
    LinearLayout ll_deal;
    EditText add_park_name_tv;
    TextView sex_tv;
    TextView birthday_tv;
    RelativeLayout sex_rl;
    RelativeLayout birthday_rl;
    EditText email_tv;
    private static final String TAG = "AuthRegActivity";
    String phoneNumber;
    /**
     * Set only in startLogin after a successful login. Before that it is null, and both
     * profile-update calls send it as the user id.
     */
    String uid;
    String pwd;
    String vno;

    /*
     * Message.what
     */
    public static final int MESSAGE_REQUEST_CERT_CODE_SUCCESS = 2;//请求验证码成功
    public static final int MESSAGE_INPUT_OVER_TIME = 3;//输入超时
    public static final int MESSAGE_EMPTY_PHONE_NUMBER = 4;//电话号码为空
    public static final int MESSAGE_EMPTY_CERTCODE = 5;//认证码为空
    public static final int MESSAGE_EMPTY_PASSWORD = 6;//密码为空
    public static final int MESSAGE_EMPTY_ENSURE_PASSWORD = 7;//确认密码时密码为空
    public static final int MESSAGE_DISMATCH_PASSWORD = 8;//两次密码不一致
    public static final int MESSAGE_DISMATCH_CERTCODE = 9;//验证码错误
    public static final int MESSAGE_EMPTY_CAR_VNO = 10; // 车牌号为空
    public static final int MESSAGE_REGISTER_FAIL = 11; // 注册失败
    public static final int MESSAGE_DUNPLICATE_PHONENUM = 12; // 手机号已被注册
    public static final int MESSAGE_SHOW_PROGRESS_DIALOG = 13;// 提示框
    public static final int MESSAGE_HIDE_PROGRESS_DIALOG = 15;
    // 跳转
    public static final int RETURN_CODE_LOG_IN = 1;
    /**
     * Keeps the nickname field limited to the characters allowed by the pattern below by stripping
     * the others on every text change.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // 只保留汉字、字母和数字
            Pattern p = Pattern
                    .compile("[^\u4e00-\u9fa5a-zA-Z0-9]+");

            // find() reports whether at least one disallowed run exists, so the field is rewritten
            // only when needed.
            boolean isMatch = p.matcher(add_park_name_tv.getText()
                    .toString()).find();
            if (isMatch) {
                // setText fires onTextChanged again, but the new text has no disallowed runs, so
                // that second pass changes nothing and the recursion stops. For example, "ab c!1"
                // becomes "abc1" and the cursor moves to index 4, the end.
                String replace = add_park_name_tv.getText().toString()
                        .replaceAll("[^\u4e00-\u9fa5a-zA-Z0-9]+", "");
                add_park_name_tv.setText(replace);
                add_park_name_tv.setSelection(replace.length());

            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };


    /**
     * Builds the title switcher, inflates both pages, wires the back button and sets regstIdex to
     * 1. The right title button acts only while the profile page is showing.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        mbtn_tittle_Right = (ButtonIconSquare) findViewById(R.id.btn_tittle_Right);
        frontView = (FrameLayout) findViewById(R.id.registerFrontView);
        backView = (FrameLayout) findViewById(R.id.registerBackView);
        mBtnBack = (ButtonIconSquare) findViewById(R.id.btn_tittle_left);
        mSwitcher = (TextSwitcher) findViewById(R.id.txt_tittle_center);
        controller = new SlideControler();
        // TextSwitcher calls this factory for each of the two TextViews it alternates between, so
        // both views get the same centred, full-size, 16sp black style.
        fac = new ViewSwitcher.ViewFactory() {

            @Override
            public View makeView() {
                TextView myText = (TextView) LayoutInflater.from(
                        getApplicationContext()).inflate(
                        R.layout.textview_title_switcher, null);
                final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                params.gravity = Gravity.CENTER;
                myText.setLayoutParams(params);
                myText.setTextSize(16);
                myText.setTextColor(getResources().getColor(R.color.black));
                return myText;
            }
        };
        mSwitcher.setFactory(fac);
        mSwitcher.setText("请绑定手机号");
        initView();
        initBackButton();
        regstIdex = 1;
        mbtn_tittle_Right.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LogTool.e(TAG, regstIdex + "+regstIde");
                // Skipping is honoured only on page two, because uid is set only once login has
                // succeeded.
                if (regstIdex == 2) {
                    UserInfoManager mManager = new UserInfoManager(getApplicationContext());
                    // Math.random() * 9 + 1 lies in [1, 10), so P ranges from 100000 to 999999.
                    // For example, 0.5 gives 5.5 * 100000 = 550000.
                    int P = (int) ((Math.random() * 9 + 1) * 100000);
                    final String uname = "用户" + P;
                    // Saves only the generated name, with empty sex, birthday and email. The
                    // result is not checked: the activity opens MainActivity, posts EventFinsh and
                    // finishes either way.
                    mManager.changePersonalUser(uid, uname, "", "", "", new UserInfoManager.OnUserInfoResultListener<Result>() {
                        @Override
                        public void onUserInfoStart() {
                        }

                        @Override
                        public void onUserInfoResult(Result result) {
                            AppApplication.setuName(uname);
                            Intent intent = new Intent();
                            intent.setClass(AuthRegActivity.this, MainActivity.class);
                            startActivity(intent);
                            EventBus.getDefault().post(new LogInActivity.EventFinsh(""));
                            finish();
                        }
                    });
                }
            }
        });
    }


    /**
     * On page one, back closes the activity. On page two, it rebuilds the page layout and slides
     * back to the phone page.
     */
    private void initBackButton() {
        mBtnBack.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                LogTool.d("tester", "regstIdex = " + regstIdex);
                switch (regstIdex) {
                    case 1:
                        // 第一个注册页,直接退出
                        finish();
                        break;
                    case 2:
                        // 重置slideview
                        frontView.removeAllViews();
                        backView.removeAllViews();
                        frontView.addView(registerView1);
                        backView.addView(registerView2);
                        mSwitcher.setInAnimation(anim3);
                        mSwitcher.setOutAnimation(anim4);
                        mSwitcher.setText("请绑定手机号");
                        mbtn_tittle_Right.setText("");
                        // Reinstalls the same listener pair, so slide() and slideback() report
                        // through this listener from now on.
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
                        // slideback reuses cached animators whose start and end values were taken
                        // from the view widths on first use.
                        controller.slideback();
                        break;
                    case 3:
                        mSwitcher.setInAnimation(anim3);
                        mSwitcher.setOutAnimation(anim4);
                        mSwitcher.setText("请绑定手机号");
                        mbtn_tittle_Right.setText("");
                        controller.slideback();
                        break;


                    default:
                        break;
                }
            }
        });
    }

    /**
     * Inflates both pages, puts only page one into frontView, and binds each page's widgets. Page
     * two is added to backView later, in startLogin or on back.
     */
    private void initView() {
        LogTool.d(TAG, "initView");
        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
        registerView1 = (RelativeLayout) inflater.inflate(
                R.layout.layout_register1, null);
        registerView2 = (RelativeLayout) inflater.inflate(
                R.layout.layout_register2, null);
        EditText ed = (EditText) registerView2.findViewById(R.id.add_park_name_tv);
        String name = getIntent().getStringExtra("authName");
        // Prefills the nickname from the "authName" extra. The filtering watcher is attached later
        // in initView2, so this initial text is not run through it.
        ed.setText(name);
        frontView.addView(registerView1);
        initView1();
        initView2();
        anim1 = AnimationUtils.loadAnimation(this, R.anim.anim_show_text1);
        anim2 = AnimationUtils.loadAnimation(this, R.anim.anim_show_text2);
        anim3 = AnimationUtils.loadAnimation(this, R.anim.anim_hide_text1);
        anim4 = AnimationUtils.loadAnimation(this, R.anim.anim_hide_text2);

        editPhoneNum.requestFocus();
        // Waits 300 ms on a Timer thread, then asks the input method to show the keyboard for the
        // phone field that just requested focus.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) getApplicationContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(editPhoneNum, 0);
            }

        }, 300);
    }

    /**
     * Binds page one: the agreement link, the register button and the get-code button. Both
     * buttons check the phone and password the same way before making any network call.
     */
    private void initView1() {
        ButtonRetangle2 btn = (ButtonRetangle2) registerView1
                .findViewById(R.id.btnRegNext1);
        btn.setRippSpeed(btn.getRippSpeed() * 4);
        editPassword = (EditText) registerView1.findViewById(R.id.editRegisterPassword);
        editPhoneNum = (EditText) registerView1.findViewById(R.id.editRegisterPhoneNumber);
        editCertCode = (EditText) registerView1.findViewById(R.id.editCertCode);
        // 隐私协议
        ll_deal = (LinearLayout) registerView1.findViewById(R.id.ll_deal);
        ll_deal.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AuthRegActivity.this,
                        UserDealActivity.class));
            }
        });
        btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // A phone number with fewer than 11 characters is rejected the same way as an
                // empty one. For example, 10 digits shows the input_right_number toast.
                if (TextUtils.isEmpty(editPhoneNum.getText().toString()) ||
                        editPhoneNum.getText().toString().length() < 11) {
                    getHandler().sendEmptyMessage(MESSAGE_EMPTY_PHONE_NUMBER);
                    return;
                }
                //检查密码
                if (TextUtils.isEmpty(editPassword.getText().toString())
                        || editPassword.getText().toString().length() < 6) {
                    // Passwords shorter than 6 characters share the empty-password message.
                    getHandler().sendEmptyMessage(MESSAGE_EMPTY_PASSWORD);
                    return;
                }
                //检查验证码
                if (TextUtils.isEmpty(editCertCode.getText().toString())) {
                    Toast.makeText(getApplicationContext(), R.string.recode,
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                // Reads the phone number, password and code at submit time, so they can differ
                // from what was entered when the code was requested.
                pwd = editPassword.getText().toString();
                LogTool.d(TAG, "certCode empty = " + TextUtils.isEmpty(certCode));
                certCode = editCertCode.getText().toString();
                LogTool.d(TAG, "certCode1 empty = " + TextUtils.isEmpty(certCode));
                phoneNumber = editPhoneNum.getText().toString();
                RegisterManager mManager = new RegisterManager(getApplicationContext());
                // The authType and authId extras link the new account to the external identity.
                // onRegisterStart shows the progress dialog, and every branch below either hides
                // it or hands it on to startLogin.
                mManager.registerAuthUser(phoneNumber, pwd, certCode, getIntent().getStringExtra("authType"),
                        getIntent().getStringExtra("authId"), new RegisterManager.OnRegisterResultListener<Result>() {
                            @Override
                            public void onRegisterStart() {
                                getHandler().sendEmptyMessage(MESSAGE_SHOW_PROGRESS_DIALOG);
                            }

                            @Override
                            public void onRegisterResult(Result result) {
                                // retCode 0 leaves the dialog open, because startLogin hides it in
                                // both its branches. -1 and -2 show a generic failure message; any
                                // other code shows the server's message.
                                if (result.retCode == 0) {//注册成功//待获取user
                                    startLogin();
                                } else if (result.retCode == -2 || result.retCode == -1) {
                                    getHandler().sendEmptyMessage(MESSAGE_HIDE_PROGRESS_DIALOG);
                                    getHandler().sendEmptyMessage(MESSAGE_REGISTER_FAIL);
                                } else {
                                    getHandler().sendEmptyMessage(MESSAGE_HIDE_PROGRESS_DIALOG);
                                    Toast.makeText(getApplicationContext(), result.message, Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
            }
        });
        pro1 = (ProgressBar) registerView1.findViewById(R.id.progressCertCode);
        tvCertCode = (TextView) registerView1.findViewById(R.id.tvCertCode);
        editCertcode = (EditText) registerView1.findViewById(R.id.editCertCode);
        // Requests a verification code after the same phone and password checks. A successful
        // answer starts the countdown that keeps this button unclickable.
        registerView1.findViewById(R.id.btnGetCert).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        LogTool.d(TAG, "certCode empty = " + TextUtils.isEmpty(certCode));
                        if (TextUtils.isEmpty(editPhoneNum.getText().toString()) ||
                                editPhoneNum.getText().toString().length() < 11) {
                            getHandler().sendEmptyMessage(MESSAGE_EMPTY_PHONE_NUMBER);
                            return;
                        }
                        //检查密码
                        if (TextUtils.isEmpty(editPassword.getText().toString())
                                || editPassword.getText().toString().length() < 6) {
                            getHandler().sendEmptyMessage(MESSAGE_EMPTY_PASSWORD);
                            return;
                        }
                        phoneNumber = editPhoneNum.getText().toString();
                        UserInfoManager mManager = new UserInfoManager(getApplicationContext());
                        mManager.changeBussinessPwd();
                        mManager.checkPersonalUserByPhoneno(phoneNumber, new UserInfoManager.OnUserInfoResultListener<DataUtil.ResultVFCode>() {
                            @Override
                            public void onUserInfoStart() {

                            }

                            @Override
                            public void onUserInfoResult(DataUtil.ResultVFCode result) {
                                // Hides the dialog at once, even though this request never showed
                                // one.
                                getHandler().sendEmptyMessage(MESSAGE_HIDE_PROGRESS_DIALOG);
                                // With retCode 0, the first entry's code is stored and the first
                                // countdown tick is posted. An empty data list leaves the
                                // countdown off, so the button stays clickable.
                                if (result.retCode == 0) {
                                    if (result.data != null && result.data.size() > 0) {
                                        certCode = result.data.get(0).code;
                                        LogTool.d(TAG, "certCode 1 empty = " + TextUtils.isEmpty(certCode));
                                        getHandler().sendEmptyMessage(MESSAGE_REQUEST_CERT_CODE_SUCCESS);
                                    }
                                } else if (result.retCode == -2 || result.retCode == -1) {
                                    getHandler().sendEmptyMessage(MESSAGE_HIDE_PROGRESS_DIALOG);
                                } else {
                                    // 200001 gets a fixed "already registered" message instead of
                                    // the server's text. Other non-zero codes, except -1 and -2,
                                    // show result.message.
                                    if (result.retCode == 200001) {
                                        Toast.makeText(getApplicationContext(), "账号已注册，请登陆后绑定", Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(getApplicationContext(), result.message, Toast.LENGTH_SHORT).show();
                                    }
                                }

                            }
                        });
                    }
                });
    }

    /**
     * Logs in with the credentials just registered and the device value from TransUtils.getMac. On
     * success it stores the session and slides to the profile page; on failure it shows
     * register_fail and closes the activity.
     */
    private void startLogin() {
        new LogInManager(getApplicationContext()).logIn(phoneNumber, pwd, TransUtils.getMac(getApplicationContext()), new LogInManager.OnLogInResultListener<LogInManager.ResultVUser>() {
            @Override
            public void onLogInStart() {

            }

            @Override
            public void onLogInResult(LogInManager.ResultVUser result) {
                if (result.retCode == 0) {//登录成功
                    LEBOSmartPark mAPI = LEBOSmartPark.getDefault(getApplicationContext());
                    List<VUserUtil.VUser> data = result.data;
                    VUserUtil.VUser data1 = new VUserUtil.VUser();
                    // The first user in result.data is read as the signed-in account for all the
                    // stores below.
                    AppApplication.setUserName(data.get(0).phoneno);
                    AppApplication.setPassword(data.get(0).pwd);
                    uid = data.get(0).id;
                    LogTool.d(TAG, "uid=" + uid);
                    AppApplication.setUserId(data.get(0).id);

                    // The "log_state" preferences get the phone number, the password and
                    // auto_log_in = true. Each put is committed separately through its own editor.
                    SharedPreferences sp = getSharedPreferences("log_state", MODE_PRIVATE);
                    sp.edit().putString("user_name", data.get(0).phoneno).commit();
                    sp.edit().putString("password", data.get(0).pwd).commit();
                    sp.edit().putBoolean("auto_log_in", true).commit();
                    String urlString = sp.getString("logourl", "");

                    mAPI.getDataUtil().setVUser(data.get(0));
                    // Other subscribers learn of the new user's name and phone through EventBus.
                    EventBus.getDefault().post(new EventUser(data.get(0).uname, data.get(0).phoneno));
                    getHandler().sendEmptyMessage(MESSAGE_HIDE_PROGRESS_DIALOG);
                    Toast.makeText(getApplicationContext(), R.string.register_succeed, Toast.LENGTH_SHORT).show();
                    mSwitcher.setInAnimation(anim2);
                    mSwitcher.setOutAnimation(anim1);
                    mSwitcher.setText(getString(R.string.complete_information));
                    mbtn_tittle_Right.setText(getString(R.string.skip));
                    // Page two enters backView only here, just before the slide. The back button's
                    // rebuild relies on it already being attached to backView.
                    backView.addView(registerView2);
                    editPassword.requestFocus();
                    // The listener is set before slide() because the animation's end callback
                    // reads this field and sets regstIdex to 2.
                    controller.initView(frontView, backView, new onSlideCompleteListener() {
                        @Override
                        public void onSlideFinish() {
                            regstIdex = 2;
                            LogTool.d(TAG, "regstIdex = 2");
                        }

                        @Override
                        public void onSlideBackFinish() {
                            regstIdex = 1;
                            LogTool.d(TAG, "regstIdex = 1");
                        }
                    });
                    controller.slide();
                } else {
                    // 返回异常信息，给出toast提示
                    getHandler().sendEmptyMessage(MESSAGE_HIDE_PROGRESS_DIALOG);
                    // The failure message is followed by finish(), so the user returns to the
                    // previous screen instead of staying on page one.
                    Toast.makeText(getApplicationContext(), R.string.register_fail, Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        });
    }

    /**
     * Binds page two. The submit button sends the full profile, the sex row opens an action sheet,
     * and the birthday row opens a date picker; all of them write into the TextViews read at
     * submit.
     */
    private void initView2() {
        ButtonRetangle2 btn = (ButtonRetangle2) registerView2
                .findViewById(R.id.btnRegNext3);
        btn.setRippSpeed(btn.getRippSpeed() * 4);
        add_park_name_tv = (EditText) registerView2
                .findViewById(R.id.add_park_name_tv);
        add_park_name_tv.addTextChangedListener(textWatcher);
        email_tv = (EditText) registerView2
                .findViewById(R.id.email_tv);
        sex_tv = (TextView) registerView2.findViewById(R.id.sex_tv);
        birthday_tv = (TextView) registerView2
                .findViewById(R.id.birthday_tv);
        sex_rl = (RelativeLayout) registerView2.findViewById(R.id.sex_rl);
        birthday_rl = (RelativeLayout) registerView2
                .findViewById(R.id.birthday_rl);
        btn.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // All four fields must be non-empty; sex and birthday can only be filled
                        // through the pickers.
                        if (TextUtils.isEmpty(birthday_tv.getText()) || TextUtils.isEmpty(add_park_name_tv.getText())
                                || TextUtils.isEmpty(email_tv.getText()) || TextUtils.isEmpty(sex_tv.getText())) {
                            Toast.makeText(getApplicationContext(), R.string.pcomplete_information, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Names longer than 10 characters are refused. The watcher has already
                        // removed disallowed characters, so the length counts only kept ones.
                        if (add_park_name_tv.getText().toString().length() > 10) {
                            Toast.makeText(getApplicationContext(), R.string.name_length, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        UserInfoManager userInfoManager = new UserInfoManager(getApplicationContext());
                        userInfoManager.changePersonalUser(uid, add_park_name_tv.getText().toString(), sex_tv.getText().toString(),
                                birthday_tv.getText().toString(), email_tv.getText().toString(), new UserInfoManager.OnUserInfoResultListener<Result>() {
                            @Override
                            public void onUserInfoStart() {
                                getHandler().sendEmptyMessage(MESSAGE_SHOW_PROGRESS_DIALOG);
                            }

                            @Override
                            public void onUserInfoResult(Result result) {
                                getHandler().sendEmptyMessage(MESSAGE_HIDE_PROGRESS_DIALOG);
                                if (result.retCode == 0) {
                                    Intent intent = new Intent();
                                    intent.putExtra("user_name", phoneNumber);
                                    intent.putExtra("password", pwd);
                                    // Returns the phone number and password to the caller under
                                    // RETURN_CODE_LOG_IN. Failures keep the page open so the user
                                    // can retry.
                                    setResult(RETURN_CODE_LOG_IN, intent);
                                    finish();
                                } else if (result.retCode == -2 || result.retCode == -1) {
                                    Toast.makeText(getApplicationContext(), R.string.complete_information_fail, Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(getApplicationContext(), result.message, Toast.LENGTH_SHORT).show();
                                }
                            }
                        });


                    }
                });
        sex_rl.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Sets the activity theme to the ActionSheet style before showActionSheet builds
                // the sheet.
                setTheme(R.style.ActionSheetStyleIOS7);
                showActionSheet();
            }
        });
        birthday_rl.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ChangeBirthDialog changeBirthDialog = new ChangeBirthDialog(
                        AuthRegActivity.this);
                String today = TimeUtils.getTodayDate();
                // Fixed positions split the date string: characters 0–3 give the year, 5–6 the
                // month and 8–9 the day. For example, "2020-04-09" gives 2020, 4 and 9 as the
                // picker's starting date.
                int year = Integer.parseInt(today.substring(0, 4));
                int month = Integer.parseInt(today.substring(5, 7));
                int day = Integer.parseInt(today.substring(8, 10));
                LogTool.d(TAG, "today =" + today);
                LogTool.d(TAG, "year =" + year);
                LogTool.d(TAG, "month =" + month);
                LogTool.d(TAG, "day =" + day);
                changeBirthDialog.setDate(year, month, day);
                changeBirthDialog.show();
                changeBirthDialog.setBirthdayListener(new ChangeBirthDialog.OnBirthListener() {
                    @Override
                    public void onClick(String year, String month, String day) {
                        int a = Integer.parseInt(year);
                        int b = Integer.parseInt(month);
                        int c = Integer.parseInt(day);
                        // Parsing and then formatting with %02d pads month and day. For example,
                        // "1990", "3", "7" becomes "1990-03-07".
                        String birthday = a + "-" + String.format("%02d", b) + "-"
                                + String.format("%02d", c);
                        birthday_tv.setText(birthday);
                    }
                });

            }
        });
    }

    /**
     * Shows a cancelable two-item sheet with man and woman; MyMenuItemClickListener writes the
     * choice into sex_tv.
     */
    public void showActionSheet() {
        ActionSheet as = new ActionSheet(this);
        as.setCancelButtonTitle(getString(R.string.app_cancel));
        as.addItems(getString(R.string.man), getString(R.string.woman));
        as.setItemClickListener(new MyMenuItemClickListener());
        as.setCancelableOnTouchMenuOutside(true);
        as.showMenu();
    }

    private class MyMenuItemClickListener implements
            ActionSheet.MenuItemClickListener {

        @Override
        public void onItemClick(int itemPosition) {
            // Index 0 maps to man, and every other index maps to woman.
            if (itemPosition == 0) {
                sex_tv.setText(R.string.man);
            } else {
                sex_tv.setText(R.string.woman);
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same TAG, so each visible period is reported
        // as one page view.
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        //友盟
        MobclickAgent.onPageEnd(TAG);
    }

    /**
     * Runs on the handler's thread for every code posted in this class. Network callbacks only
     * post codes, and all dialog, countdown and toast work happens here.
     */
    @Override
    public void handleMessege(Message msg) {
        switch (msg.what) {
            case MESSAGE_SHOW_PROGRESS_DIALOG:
                // The progress dialog is created on first use and then reused. Hiding checks
                // isShowing, so extra hide messages do nothing.
                if (dlg == null) {
                    dlg = ProgressDialog.getDefaultProgressDialog(this, "");
                }
                dlg.show();
                break;
            case MESSAGE_HIDE_PROGRESS_DIALOG:
                if (dlg != null && dlg.isShowing()) {
                    dlg.dismiss();
                }
                break;
            // Ends the countdown: the get-code button becomes clickable again, the budget is
            // restored to 120000 ms and the spinner is hidden.
            case MESSAGE_INPUT_OVER_TIME:
                registerView1.findViewById(R.id.btnGetCert).setClickable(true);
                timeOut = 2 * 60 * 1000;
                tvCertCode.setText(R.string.again_obtain);
                pro1.setVisibility(View.GONE);
                break;
            case MESSAGE_REQUEST_CERT_CODE_SUCCESS:
                // The same code both starts and continues the countdown: each message takes off
                // one second and reposts itself one second later. The first tick shows 119; after
                // 120 ticks timeOut reaches 0.
                timeOut = timeOut - 1000;// 获得验证码后开始倒计时
                registerView1.findViewById(R.id.btnGetCert).setClickable(false);
                // At exactly zero the countdown hands off to MESSAGE_INPUT_OVER_TIME instead of
                // reposting, which stops the loop.
                if (timeOut == 0) {
                    getHandler().sendEmptyMessage(MESSAGE_INPUT_OVER_TIME);
                    break;
                }
                pro1.setVisibility(View.VISIBLE);
                tvCertCode.setText((timeOut / 1000) + getString(R.string.second));
                getHandler().sendEmptyMessageDelayed(MESSAGE_REQUEST_CERT_CODE_SUCCESS, 1000);
                break;
            case MESSAGE_DISMATCH_CERTCODE:
                Toast.makeText(getApplicationContext(), R.string.auth_code_wrong, Toast.LENGTH_SHORT).show();
                break;
            case MESSAGE_DISMATCH_PASSWORD:
                Toast.makeText(getApplicationContext(), R.string.pswd_mismatching, Toast.LENGTH_SHORT).show();
                break;
            case MESSAGE_EMPTY_CAR_VNO:
                Toast.makeText(getApplicationContext(), R.string.input_vno, Toast.LENGTH_SHORT).show();
                break;
            case MESSAGE_EMPTY_CERTCODE:
                Toast.makeText(getApplicationContext(), R.string.auth_code_wrong, Toast.LENGTH_SHORT).show();
                break;
            case MESSAGE_EMPTY_ENSURE_PASSWORD:
                Toast.makeText(getApplicationContext(), R.string.affirm_pswd, Toast.LENGTH_SHORT).show();
                break;
            case MESSAGE_EMPTY_PASSWORD:
                Toast.makeText(getApplicationContext(), R.string.password_hint, Toast.LENGTH_SHORT).show();
                break;
            case MESSAGE_EMPTY_PHONE_NUMBER:
                Toast.makeText(getApplicationContext(), R.string.input_right_number, Toast.LENGTH_SHORT).show();
                break;
            case MESSAGE_REGISTER_FAIL:
                Toast.makeText(getApplicationContext(), R.string.register_fail, Toast.LENGTH_SHORT).show();
                break;
            case MESSAGE_DUNPLICATE_PHONENUM:
                Toast.makeText(getApplicationContext(), R.string.the_number_registered, Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    @Override
    public EditText[] getHideInputEditTexts() {
        return new EditText[]{editPhoneNum, editCertcode, editPassword, editAssurePwd, editVno};
    }

    /**
     * Callbacks that SlideControler calls when its forward or backward animation ends; the
     * activity uses them to set regstIdex.
     */
    public interface onSlideCompleteListener {
        void onSlideFinish();

        void onSlideBackFinish();
    }

    /**
     * Cross-fades and slides two views sideways. The animators and sets are built on first use and
     * then reused, so their pixel offsets come from the view widths at that first call.
     */
    public class SlideControler {
        public SlideControler() {

        }

        View view1;
        View view2;
        Animator animt1;
        Animator animt2;
        Animator animt3;
        Animator animt4;
        Animator animt5;
        Animator animt6;
        Animator animt7;
        Animator animt8;
        onSlideCompleteListener l;
        AnimatorSet set1;
        AnimatorSet set2;

        /**
         * Sets the views and listener for later slides. Animators that already exist stay bound to
         * the views they were built with; only the listener used at animation end changes.
         */
        public void initView(View view1, View view2,
                             onSlideCompleteListener l) {
            this.view1 = view1;
            this.view2 = view2;
            this.l = l;
        }

        /**
         * Brings view1 back from one width to the left while view2 slides one width to the right
         * and fades out, all in 800 ms. When it ends, the current listener's onSlideBackFinish is
         * called.
         */
        public void slideback() {
            // A width of 0 here, before layout, would store a zero-distance slide permanently,
            // because these animators are never rebuilt.
            if (animt3 == null)
                animt3 = ObjectAnimator.ofFloat(view1, "translationX", new float[]{
                        -view1.getWidth(), 0});
            if (animt7 == null)
                animt7 = ObjectAnimator.ofFloat(view1, "alpha", new float[]{
                        0, 1});
            if (animt4 == null)
                animt4 = ObjectAnimator.ofFloat(view2, "translationX",
                        new float[]{0, view2.getWidth()});
            if (animt8 == null)
                animt8 = ObjectAnimator
                        .ofFloat(view2, "alpha", new float[]{1, 0});
            if (set2 == null) {
                set2 = new AnimatorSet();
                set2.setDuration(800);
                set2.playTogether(animt3, animt4, animt7, animt8);
                set2.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Reads the l field when the animation ends, so a listener installed by a
                        // later initView call is the one notified.
                        l.onSlideBackFinish();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
            }
            set2.start();

        }

        /**
         * The forward step: view1 moves one width left and fades out while view2 comes in from one
         * width to the right and fades in, over 800 ms.
         */
        public void slide() {
            if (animt1 == null)
                animt1 = ObjectAnimator.ofFloat(view1, "translationX", new float[]{
                        0, -view1.getWidth()});
            if (animt5 == null)
                animt5 = ObjectAnimator.ofFloat(view1, "alpha", new float[]{
                        1, 0});
            if (animt2 == null) {
                animt2 = ObjectAnimator.ofFloat(view2, "translationX",
                        new float[]{view2.getWidth(), 0});
            }
            if (animt6 == null)
                animt6 = ObjectAnimator
                        .ofFloat(view2, "alpha", new float[]{0, 1});
            if (set1 == null) {
                set1 = new AnimatorSet();
                set1.setDuration(800);
                set1.playTogether(animt1, animt2, animt5, animt6);
                set1.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Via the listener installed in startLogin or by the back button, this
                        // sets regstIdex to 2.
                        l.onSlideFinish();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
            }
            set1.start();

        }
    }

    public void showPasswordAnim() {
        Animator a = ObjectAnimator.ofFloat(loginll2, "scaleY", 1f, 0f);
    }

    View loginll2;
}
