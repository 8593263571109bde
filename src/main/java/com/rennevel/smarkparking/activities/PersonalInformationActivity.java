/*
 * Shows and edits the signed-in user's profile. On create it requests the user record, stores the
 * first returned user in the shared LEBOSmartPark data holder, and fills the rows from it in
 * initInfo. Rows open editor screens, a sex action sheet, a date dialog, a picture chooser or the
 * WeChat bind/unbind flow, and the server callbacks update the shown text and the cached VUser
 * fields. Progress dialogs and upload outcomes go through getHandler() messages handled in
 * handleMessege. Name, sex and email changes arrive as EventBus events between the register call
 * in onCreate and the unregister call in onDestroy.
 */
package com.rennevel.smarkparking.activities;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.wechat.friends.Wechat;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.rennevel.dialog.ActionSheet;
import com.rennevel.dialog.pickaddress.ChangeBirthDialog;
import com.rennevel.events.EventEmail;
import com.rennevel.events.EventHeadBitmap;
import com.rennevel.events.EventSex;
import com.rennevel.events.EventUserName;
import com.rennevel.sdk.LEBOSmartPark;
import com.rennevel.sdk.LogTool;
import com.rennevel.sdk.clients.UploadUtil;
import com.rennevel.sdk.datas.Result;
import com.rennevel.sdk.datas.UrlUtil;
import com.rennevel.sdk.datas.VUserUtil;
import com.rennevel.sdk.managers.FileManager;
import com.rennevel.sdk.managers.LogInManager;
import com.rennevel.sdk.managers.RegisterManager;
import com.rennevel.sdk.managers.UserInfoManager;
import com.rennevel.smarkparking.AppApplication;
import com.rennevel.smarkparking.R;
import com.rennevel.smarkparking.activities.fragments.FragmentMine;
import com.rennevel.smarkparking.components.ButtonRetangle2;
import com.rennevel.smarkparking.components.LEBOTittleBar;
import com.rennevel.smarkparking.dialogs.ProgressDialog;
import com.rennevel.smarkparking.tools.ShareTools;
import com.rennevel.smarkparking.tools.TimeUtils;
import com.umeng.analytics.MobclickAgent;
import com.ypy.eventbus.EventBus;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 个人信息
 */
@SuppressLint("NewApi")
public class PersonalInformationActivity extends BaseChooseImageActivity
        implements UploadUtil.OnUploadProcessListener {

    private static final String TAG = "PersonalInformationActivity";
    /**
     * 显示进度对话框
     */
    public static final int MESSAGE_SHOW_PROGRESS_DIALOG = 1;

    /**
     * 隐藏进度对话框
     */
    public static final int MESSAGE_HIDE_PROGRESS_DIALOG = 2;

    /**
     * 上传成功
     */
    public static final int MESSAGE_UPLOAD_SUCCESS = 3;

    /**
     * 上传失败
     */
    public static final int MESSAGE_UPLOAD_FAIL = 4;
    /**
     * Birthday picked in the date dialog, stored as year-MM-dd with two-digit month and day; kept
     * in a field so the result callback shows the same string the request sent.
     */
    String aviableDate;
    /**
     * Progress dialog driven by the show and hide handler messages; it is built on the first show
     * message and reused after that.
     */
    AlertDialog dialog;
    LEBOTittleBar mTitle;
    /**
     * WeChat auth id copied from VUser.wxauth in initInfo; an empty value or the literal "null"
     * means not bound. It stays null until the first user info response has been handled.
     */
    String authId;
    private ButtonRetangle2 btnExit;
    private TextView tvWX;
    private TextView tvPhoneNum;
    private TextView tvEmail;
    private TextView tvSex;
    private TextView tvUserName;
    private TextView tvBrithday;
    /**
     * Separate progress dialog for the sex and birthday requests; created lazily in their start
     * callbacks and dismissed in their result callbacks.
     */
    AlertDialog dlg;
    /**
     * Last chosen head picture; the upload success message shows and broadcasts this bitmap.
     */
    Bitmap headBitmap;
    /**
     * File name generated on each head-row click and handed to the picture chooser.
     */
    String headFileName;
    SimpleDraweeView head_img;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Enables the onEventMainThread handlers below until onDestroy unregisters this
        // subscriber.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
        // Fresco has to be initialized before setContentView inflates the SimpleDraweeView used
        // for the head image.
        Fresco.initialize(this);
        setContentView(R.layout.activity_personal_info);
        tvUserName = (TextView) findViewById(R.id.tvPersonalName);
        tvSex = (TextView) findViewById(R.id.tvPersonalSex);
        tvEmail = (TextView) findViewById(R.id.tvPersonalEmail);
        tvPhoneNum = (TextView) findViewById(R.id.tvPersonalPhone);
        tvBrithday = (TextView) findViewById(R.id.tvPersonalBrithday);
        tvWX = (TextView) findViewById(R.id.tvWX);
        head_img = (SimpleDraweeView) findViewById(R.id.head_img);
        mTitle = (LEBOTittleBar) findViewById(R.id.LEBOTitlePersonalInfo);
        mTitle.setTittle(R.string.personal_message);
        mTitle.setLeftBtnImgResource(R.mipmap.back);
        mTitle.setLeftBtnListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // initdata only starts the request, and the rows are filled later through mListener and
        // initInfo; initMenu attaches the click handlers right away.
        initdata();
        initMenu();
    }

    private void initdata() {

        // The response goes to mListener, which caches the user and then calls initInfo.
        String userId = AppApplication.getUserId_2();
        LogInManager logInManager = new LogInManager(getApplicationContext());
        logInManager.getUserInfo(userId,mListener);
    }

    private void initInfo() {

        // Reads every shown value from the cached VUser, so it must run after setVUser. It runs
        // again after a WeChat bind or unbind to refresh the rows and authId.
        LEBOSmartPark lebo = LEBOSmartPark.getDefault(getApplicationContext());
        String Name = lebo.getDataUtil().getVUser().uname;//获取用户名
        tvUserName.setText(Name);
        String Sex = lebo.getDataUtil().getVUser().sex;//获取性别
        tvSex.setText(Sex);
        String Email = lebo.getDataUtil().getVUser().email;//获取邮箱
        tvEmail.setText(Email);
        String Birthday = lebo.getDataUtil().getVUser().birthday;
        // Converts the stored UTC time string into the date text shown in the row.
        Birthday = TimeUtils.UTCTimeTransDate(Birthday);//获取生日
        tvBrithday.setText(Birthday);
        String Phoneno = lebo.getDataUtil().getVUser().phoneno;//获取电话号码
        // The length arithmetic keeps the first three characters, four asterisks replace the next
        // four, and the tail from index 7 is kept: 12345678901 becomes 123****8901. substring(7)
        // needs at least seven characters.
        String aa = Phoneno.substring(0, Phoneno.length() - Phoneno.substring(3).length());
        String bb = "****";
        String cc = Phoneno.substring(7);
        Phoneno = aa + bb + cc;
        tvPhoneNum.setText(Phoneno);

        String logoUrl = lebo.getDataUtil().getVUser().logourl;
        RoundingParams params = new RoundingParams();
        params.setRoundAsCircle(true);

        LogTool.d(TAG, "logoUrl = " + logoUrl);

        // Only a non-empty logo path is turned into a download URL for the head view.
        if (!TextUtils.isEmpty(logoUrl)) {
            head_img.setImageURI(Uri.parse(UrlUtil.getDownloadHeadPicFileUrl(logoUrl, getApplicationContext())));
            LogTool.d(TAG, "logoUrl1111 = " + UrlUtil.getDownloadHeadPicFileUrl(logoUrl, getApplicationContext()));
        }
        authId = lebo.getDataUtil().getVUser().wxauth;
        // trim() is called on wxauth directly, so it is expected to be non-null here. The literal
        // string "null" is treated like an empty value, meaning not bound.
        if (TextUtils.isEmpty(authId.trim()) || "null".equals(authId.trim())) {
            tvWX.setText("未绑定");
        } else {
            tvWX.setText("已绑定");
        }
    }

    /**
     * Called by EventBus on the main thread. It updates both the row and the cached VUser, so the
     * editor launched later gets the new name.
     */
    public void onEventMainThread(EventUserName eventUserName) {
        tvUserName.setText(eventUserName.getUserName());
        LEBOSmartPark lebo = LEBOSmartPark.getDefault(getApplicationContext());
        lebo.getDataUtil().getVUser().uname = eventUserName.getUserName();
    }

    /**
     * Also receives the EventSex this activity posts itself after a successful change, so the
     * cached VUser.sex is updated through this path.
     */
    public void onEventMainThread(EventSex eventSex) {
        tvSex.setText(eventSex.getSex());
        LEBOSmartPark lebo = LEBOSmartPark.getDefault(getApplicationContext());
        lebo.getDataUtil().getVUser().sex = eventSex.getSex();
    }

    /**
     * Keeps the row and the cached VUser.email in step, so the email editor is started with the
     * current value.
     */
    public void onEventMainThread(EventEmail eventEmail) {
        tvEmail.setText(eventEmail.getEmail());
        LEBOSmartPark lebo = LEBOSmartPark.getDefault(getApplicationContext());
        lebo.getDataUtil().getVUser().email = eventEmail.getEmail();
    }

    /**
     * Attaches the row click handlers. Listeners that pass values read them from the cached VUser
     * when clicked, not when attached.
     */
    private void initMenu() {
        // 头像界面
        RelativeLayout headshotInfo = (RelativeLayout) findViewById(R.id.personalInforl1);
        headshotInfo.setBackgroundResource(R.drawable.selector_layout);
        headshotInfo.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // A fresh file name is requested on every click. The chosen picture comes back in
                // onLocalPictureSelectComplete or onPhotoPictureTakenComplete.
                headFileName = AppApplication.getPhotoFileName();
                showPictureChooseDialog(PersonalInformationActivity.this, headFileName, 1);
            }
        });

        // 姓名界面
        RelativeLayout usernameInfo = (RelativeLayout) findViewById(R.id.personalInforl2);
        usernameInfo.setBackgroundResource(R.drawable.selector_layout);
        usernameInfo.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // Passes the current cached name as the "name" extra for the editor.
                Intent intent = new Intent(PersonalInformationActivity.this, EditNameActivity.class);
                LEBOSmartPark lebo = LEBOSmartPark.getDefault(getApplicationContext());
                String Name = lebo.getDataUtil().getVUser().uname;
                intent.putExtra("name", Name);
                startActivity(intent);

            }
        });

        RelativeLayout carnumInfo = (RelativeLayout) findViewById(R.id.personalInforl3);
        carnumInfo.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        // 密码界面
        RelativeLayout forgetpswInfo = (RelativeLayout) findViewById(R.id.personalInforl4);
        forgetpswInfo.setBackgroundResource(R.drawable.selector_layout);
        forgetpswInfo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the password screen with no extras.
                Intent intent = new Intent(PersonalInformationActivity.this, PersonalPasswordActivity.class);
                startActivity(intent);
            }
        });


        // 邮箱界面
        RelativeLayout emailInfo = (RelativeLayout) findViewById(R.id.personalInforl7);
        emailInfo.setBackgroundResource(R.drawable.selector_layout);
        emailInfo.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Passes the cached email as the "email" extra.
                Intent intent = new Intent(PersonalInformationActivity.this, EditEmailActivity.class);
                LEBOSmartPark lebo = LEBOSmartPark.getDefault(getApplicationContext());
                String Email = lebo.getDataUtil().getVUser().email;
                intent.putExtra("email", Email);
                startActivity(intent);
            }
        });
        // 性别界面
        RelativeLayout seleSexInfo = (RelativeLayout) findViewById(R.id.personalInforl6);
        seleSexInfo.setBackgroundResource(R.drawable.selector_layout);
        seleSexInfo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches the activity theme to the action sheet style before showActionSheet
                // builds the sheet.
                setTheme(R.style.ActionSheetStyleIOS7);
                showActionSheet();
            }
        });
        RelativeLayout WX = (RelativeLayout) findViewById(R.id.personalInforl8);
        WX.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // authId is null until the user info response has been handled, so taps before
                // that do nothing.
                if(authId==null){
                    return;
                }
                // Not bound: run the WeChat authorization and then bind the returned user id to
                // this account. Bound: ask for confirmation and unbind.
                if(authId.trim().isEmpty()||"null".equals(authId.trim())){
                    ShareTools.authLog(getApplicationContext(), Wechat.NAME, new PlatformActionListener() {
                        @Override
                        public void onComplete(final Platform platform, int i, HashMap<String, Object> hashMap) {
                            // An empty user id from the platform store counts as a failed
                            // authorization.
                            if (!TextUtils.isEmpty(platform.getDb().getUserId())) {
                                // authId takes the new id before the bind request so the success
                                // callback can copy it into VUser.wxauth.
                                authId = platform.getDb().getUserId();
                                final LEBOSmartPark lebo = LEBOSmartPark.getDefault(getApplicationContext());
                                RegisterManager mRegisterManager = new RegisterManager(
                                        getApplicationContext());
                                mRegisterManager.bindAuthUser("1", platform.getDb()
                                                .getUserId(), lebo.getDataUtil().getVUser().id,
                                        new RegisterManager.OnRegisterResultListener<Result>() {
                                            @Override
                                            public void onRegisterStart() {
                                                // The bind progress dialog is shown through the
                                                // handler and handled in handleMessege.
                                                Message msg = getHandler().obtainMessage(
                                                        MESSAGE_SHOW_PROGRESS_DIALOG);
                                                msg.obj = "绑定中...";
                                                getHandler().sendMessage(msg);
                                            }

                                            @Override
                                            public void onRegisterResult(Result result) {
                                                getHandler()
                                                        .sendEmptyMessage(
                                                                MESSAGE_HIDE_PROGRESS_DIALOG);
                                                // retCode 0 means success. wxauth is updated first
                                                // so that initInfo then shows the row as bound and
                                                // reloads authId.
                                                if (result.retCode == 0) {
                                                    Toast.makeText(
                                                            getApplicationContext(), "绑定成功",
                                                            Toast.LENGTH_SHORT).show();
                                                    lebo.getDataUtil().getVUser().wxauth = authId;
                                                    initInfo();
                                                } else {
                                                    Toast.makeText(
                                                            getApplicationContext(), "绑定失败",
                                                            Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        });
                            } else {
                                Toast.makeText(getApplicationContext(), "授权失败！",
                                        Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(Platform platform, int i, Throwable throwable) {
                            // Authorization errors only show a toast; a cancel does nothing.
                            Toast.makeText(getApplicationContext(), "授权失败！", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onCancel(Platform platform, int i) {

                        }
                    });
                }else{
                    // Unbinding needs confirmation; the negative button has no listener and only
                    // closes the dialog.
                    new AlertDialog.Builder(PersonalInformationActivity.this).
                            setTitle("提示").setMessage("您确定要解绑微信绑定？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            final LEBOSmartPark lebo = LEBOSmartPark.getDefault(getApplicationContext());

                            RegisterManager mRegisterManager = new RegisterManager(
                                    getApplicationContext());
                            mRegisterManager.unBindAuthUser("1", lebo.getDataUtil().getVUser().id,
                                    new RegisterManager.OnRegisterResultListener<Result>() {
                                        @Override
                                        public void onRegisterStart() {
                                            Message msg = getHandler().obtainMessage(
                                                    MESSAGE_SHOW_PROGRESS_DIALOG);
                                            msg.obj = "解绑中...";
                                            getHandler().sendMessage(msg);
                                        }

                                        @Override
                                        public void onRegisterResult(Result result) {
                                            getHandler()
                                                    .sendEmptyMessage(
                                                            MESSAGE_HIDE_PROGRESS_DIALOG);
                                            if (result.retCode == 0) {
                                                Toast.makeText(
                                                        getApplicationContext(), "解绑成功",
                                                        Toast.LENGTH_SHORT).show();
                                                // Clearing wxauth makes initInfo set authId to
                                                // empty, so the next tap starts binding again.
                                                lebo.getDataUtil().getVUser().wxauth ="";

                                                initInfo();
                                            } else {
                                                Toast.makeText(
                                                        getApplicationContext(), "解绑失败",
                                                        Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    });
                        }
                    }).setNegativeButton("取消", null).show();
                }
            }
        });
        RelativeLayout BirthdayInfo = (RelativeLayout) findViewById(R.id.personalInforl9);
        BirthdayInfo.setBackgroundResource(R.drawable.selector_layout);
        BirthdayInfo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The date dialog is preset to today's date, read from getTodayDate at fixed
                // positions.
                final ChangeBirthDialog birthDialog = new ChangeBirthDialog(PersonalInformationActivity.this);

                int year = 0;
                int month = 0;
                int day = 1;

                String todayStr = TimeUtils.getTodayDate();
                // Positions 0-4, 5-7 and 8-10 expect a yyyy-MM-dd layout. Any other layout makes
                // parseInt or substring throw.
                year = Integer.parseInt(todayStr.substring(0, 4));
                month = Integer.parseInt(todayStr.substring(5, 7));
                day = Integer.parseInt(todayStr.substring(8, 10));

                LogTool.d(TAG, "today =" + todayStr);
                LogTool.d(TAG, "year =" + year);
                LogTool.d(TAG, "month =" + month);
                LogTool.d(TAG, "day =" + day);

                birthDialog.setDate(year, month, day);

                birthDialog.show();
                // The listener is set after show(). The picked parts come back as strings and are
                // parsed to int so month and day can be zero-padded.
                birthDialog.setBirthdayListener((new ChangeBirthDialog.OnBirthListener() {
                    @Override
                    public void onClick(String year, String month, String day) {

                        int _year = Integer.parseInt(year);
                        int _month = Integer.parseInt(month);
                        int _day = Integer.parseInt(day);

                        // For example, month 3 and day 7 become "03" and "07" and are joined to
                        // the year with hyphens.
                        aviableDate = _year
                                + "-"
                                + String.format("%02d", _month)
                                + "-"
                                + String.format("%02d", _day);

                        final LEBOSmartPark lebo = LEBOSmartPark.getDefault(getApplicationContext());

                        UserInfoManager manager = new UserInfoManager(getApplicationContext());
                        manager.changePersonalUserBrithday(lebo.getDataUtil().getVUser().id, aviableDate,
                                new UserInfoManager.OnUserInfoResultListener<Result>() {
                                    @Override
                                    public void onUserInfoResult(Result result) {
                                        // Closes the dlg progress dialog opened in onUserInfoStart
                                        // before reporting the outcome.
                                        if (dlg != null && dlg.isShowing())
                                            dlg.dismiss();
                                        if (result.retCode == 0) {
                                            // On success the row shows the string that was sent to
                                            // the server.
                                            tvBrithday.setText(aviableDate);
                                            Toast.makeText(getApplicationContext(), R.string.alter_succeed, Toast.LENGTH_SHORT).show();
                                        } else {
                                            Toast.makeText(getApplicationContext(), R.string.alter_fail, Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                    @Override
                                    public void onUserInfoStart() {
                                        // dlg is created once and then reused by later birthday
                                        // and sex requests.
                                        if (dlg == null) {
                                            dlg = ProgressDialog.getDefaultProgressDialog(
                                                    PersonalInformationActivity.this, "");
                                        }
                                        dlg.show();
                                    }
                                });
                    }
                }));
            }
        });
    }

    public void showActionSheet() {
        ActionSheet actionSheet = new ActionSheet(PersonalInformationActivity.this);

        actionSheet.setCancelButtonTitle(
                getString(R.string.app_cancel));

        // The item order here (man, then woman) must match the SEXS array in
        // MyMenuItemClickListener, because the clicked position indexes that array.
        actionSheet.addItems(getString(R.string.man),
                getString(R.string.woman));
        actionSheet.setItemClickListener(new MyMenuItemClickListener());
        // Touching outside the menu dismisses it.
        actionSheet.setCancelableOnTouchMenuOutside(true);
        actionSheet.showMenu();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics page tracking; onPageStart here is paired with onPageEnd in onPause.
        MobclickAgent.onPageStart("PersonalInformationActivity");
    }

    @Override
    protected void onDestroy() {
        // Posts FragmentMine.EventLogIn whenever the screen is destroyed, whether or not anything
        // changed, and then unregisters this subscriber.
        EventBus.getDefault().post(new FragmentMine.EventLogIn());
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("PersonalInformationActivity");
    }

    @Override
    public void onLocalPictureSelectComplete(Bitmap bitmap, File newImgFile) {
        // Keeps the bitmap for the success message, then uploads the file under the cached user id
        // with this activity as the upload listener, which receives initUpload and onUploadDone.
        headBitmap = bitmap;
        FileManager fileMngr = null;
        fileMngr = new FileManager(LEBOSmartPark.getDefault(getApplicationContext()));
        fileMngr.uploadHeadPic(newImgFile, LEBOSmartPark.getDefault(getApplicationContext()).getDataUtil().getVUser().id, this);
    }

    @Override
    public void onPhotoPictureTakenComplete(Bitmap bitmap, File newImgFile) {
        // Same upload path as a local pick, used for a newly taken photo.
        headBitmap = bitmap;
        FileManager fileMngr = null;
        fileMngr = new FileManager(LEBOSmartPark.getDefault(getApplicationContext()));
        fileMngr.uploadHeadPic(newImgFile, LEBOSmartPark.getDefault(getApplicationContext()).getDataUtil().getVUser().id, this);
    }

    @Override
    public void handleMessege(Message msg) {

        // Handles the what codes that this class sends through getHandler() from its request and
        // upload callbacks.
        switch (msg.what) {
            case MESSAGE_SHOW_PROGRESS_DIALOG:
                if (dialog == null) {
                    // The text in msg.obj is used only when the dialog is first built; later show
                    // messages reuse that dialog. Because it is not cancelable, only a hide
                    // message closes it.
                    dialog = ProgressDialog.getDefaultProgressDialog(PersonalInformationActivity.this, (String) msg.obj);
                    dialog.setCancelable(false);
                }
                dialog.show();
                break;

            case MESSAGE_HIDE_PROGRESS_DIALOG:
                // Hide does nothing when no dialog exists or it is already closed.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                break;

            case MESSAGE_UPLOAD_SUCCESS:

                // Shows headBitmap directly in the head view. headBitmap must already be set by one
                // of the picture callbacks before the upload finishes.
                head_img.setImageBitmap(headBitmap);
                // Broadcasts the new head bitmap to other subscribers; this activity has no
                // handler for EventHeadBitmap itself.
                EventBus.getDefault().post(new EventHeadBitmap(headBitmap));
                break;
            case MESSAGE_UPLOAD_FAIL:
                Toast.makeText(getApplicationContext(), R.string.uploading_picture_fail, Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * Returns null; this class declares no EditText fields to list.
     */
    @Override
    public EditText[] getHideInputEditTexts() {
        return null;
    }

    @Override
    public boolean isCutPicture() {
        return false;

    }

    @Override
    public void onUploadDone(int responseCode, String message) {
        // The progress dialog is hidden on every outcome before success or failure is reported.
        getHandler().sendEmptyMessage(MESSAGE_HIDE_PROGRESS_DIALOG);
        // 1 表示上传成功
        if (responseCode == 1) {
            // The success message is queued before the response is parsed, so the new bitmap shows
            // even if the JSON below cannot be read.
            getHandler().sendEmptyMessage(MESSAGE_UPLOAD_SUCCESS);
            LEBOSmartPark lebo = LEBOSmartPark.getDefault(getApplicationContext());
            try {
                JSONObject jsonObject;
                jsonObject = new JSONObject(message);

                // Reads result.data[0].picpath.logo and stores it in both the cached VUser.logourl
                // and AppApplication. A missing key throws, and the exception is only printed.
                jsonObject = jsonObject.getJSONObject("result");

                lebo.getDataUtil().getVUser().logourl = (jsonObject.getJSONArray("data").getJSONObject(0).getJSONObject("picpath").getString("logo"));
                AppApplication.setLogoUrl(jsonObject.getJSONArray("data").getJSONObject(0).getJSONObject("picpath").getString("logo"));

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            getHandler().sendEmptyMessage(MESSAGE_UPLOAD_FAIL);
        }
    }

    /**
     * Upload progress per chunk is ignored; the dialog only shows and hides.
     */
    @Override
    public void onUploadProcess(int uploadSize) {
    }

    @Override
    public void initUpload(int fileSize) {
        // Runs when the upload begins and shows the progress dialog with the uploading text.
        Message msg = getHandler().obtainMessage(MESSAGE_SHOW_PROGRESS_DIALOG);
        msg.obj = getString(R.string.uploading);
        getHandler().sendMessage(msg);
    }

    /**
     * 菜单项点击监听
     */
    private class MyMenuItemClickListener implements ActionSheet.MenuItemClickListener {

        @Override
        public void onItemClick(final int itemPosition) {
            // The labels are built in the same order as the items in showActionSheet, so
            // itemPosition indexes straight into this array.
            final String[] SEXS = new String[]{
                    getString(R.string.man),
                    getString(R.string.woman),
            };

            LEBOSmartPark lebo = LEBOSmartPark.getDefault(getApplicationContext());
            UserInfoManager manager = new UserInfoManager(getApplicationContext());

            // Positions above 1 fall outside SEXS, so the method returns without sending a
            // request.
            if (itemPosition > 1)
                return;

            // The localized label itself is sent as the sex value.
            String sex = SEXS[itemPosition];

            manager.changePersonalUserSex(lebo.getDataUtil().getVUser().id, sex,
                    new UserInfoManager.OnUserInfoResultListener<Result>() {
                        @Override
                        public void onUserInfoResult(Result result) {
                            if (dlg != null && dlg.isShowing())
                                dlg.dismiss();
                            if (result.retCode == 0) {

                                // This post also reaches the activity's own
                                // onEventMainThread(EventSex), which updates VUser.sex; the
                                // setText call below repeats that row update.
                                EventBus.getDefault().post(new EventSex(SEXS[itemPosition]));
                                tvSex.setText(SEXS[itemPosition]);
                                Toast.makeText(getApplicationContext(), R.string.alter_succeed, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getApplicationContext(), R.string.alter_fail, Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onUserInfoStart() {
                            if (dlg == null) {
                                dlg = ProgressDialog.getDefaultProgressDialog(PersonalInformationActivity.this, "");
                            }
                            dlg.show();
                        }
                    });
        }
    }
    /**
     * Receives the user info requested in initdata. On retCode 0 it caches the first user in the
     * list and fills the views; the list must then hold at least one user. Other codes leave the
     * rows unfilled.
     */
    LogInManager.OnLogInResultListener<LogInManager.ResultVUser> mListener =
            new LogInManager.OnLogInResultListener<LogInManager.ResultVUser>() {
                @Override
                public void onLogInStart() {
                }

                @Override
                public void onLogInResult(LogInManager.ResultVUser result) {
                    if (result.retCode == 0) {
                        List<VUserUtil.VUser> vUsers = result.data;
                        LEBOSmartPark.getDefault(getApplicationContext()).getDataUtil().setVUser(vUsers.get(0));
                        initInfo();
                    }
                }
            };
}
