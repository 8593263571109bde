/*
 * Collects real-name verification details (name, a choice from an action sheet shown in tvPhone,
 * an 18-character ID number and front and back ID photos) and submits them with
 * BuyCarManager.addRealNameAuth. When AppApplication.getRealnameauthstatus() is 2 it shows the
 * pending layout only, and initView never runs, so no form fields or listeners are bound. Tapping
 * a photo sets isJust to mark which side, the picture chosen through the base class is uploaded
 * with FileManager.uploadPicPub, and the returned picpath goes into just or agalinst. A message 0
 * on the handler then shows the local image in the matching view.
 */
package com.rennevel.smarkparking.activities;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.rennevel.dialog.ActionSheet;
import com.rennevel.sdk.LEBOSmartPark;
import com.rennevel.sdk.clients.UploadUtil;
import com.rennevel.sdk.datas.Result;
import com.rennevel.sdk.managers.BuyCarManager;
import com.rennevel.sdk.managers.FileManager;
import com.rennevel.smarkparking.AppApplication;
import com.rennevel.smarkparking.R;
import com.rennevel.smarkparking.components.LEBOTittleBar;
import com.rennevel.smarkparking.dialogs.ProgressDialog;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实名认证
 */
public class ApproveActivity extends BaseChooseImageActivity implements View.OnClickListener, ActionSheet.MenuItemClickListener {
    private EditText tvName, tvNumber;
    private TextView tvPhone;

    private SimpleDraweeView imgJust, imgAgalinst;
    private Dialog mDialog;
    /**
     * Decides which side the next picked or taken picture belongs to; set in onClick before the
     * chooser opens and read again in both the upload callback and handleMessege.
     */
    private boolean isJust = true;
    /**
     * Server picture paths from the upload responses; an empty value means that side has not been
     * uploaded and blocks submission.
     */
    private String just = "", agalinst = "";
    /**
     * Local image shown after upload; written by the picture callbacks and read in handleMessege
     * case 0.
     */
    Uri uri;
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Status 2 is also what a successful submission stores, so reopening after submitting
        // shows the pending layout; in that case handler and the form views stay null.
        if (AppApplication.getRealnameauthstatus() == 2) {
            setContentView(R.layout.activity_approveing);
        } else {
            setContentView(R.layout.activity_approve);
            handler = getHandler();
            initView();
        }
        // Set up for both layouts, so each of them must contain the LEBOTittle view.
        LEBOTittleBar titleBar = (LEBOTittleBar) findViewById(R.id.LEBOTittle);
        titleBar.setLeftBtnImgResource(R.mipmap.back);
        titleBar.setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ApproveActivity.this.finish();
            }
        });
        titleBar.setTittle("实名认证");
    }

    @Override
    public EditText[] getHideInputEditTexts() {
        return new EditText[0];
    }

    public void initView() {
        mDialog = ProgressDialog.getDefaultProgressDialog(this, "加载中...");
        imgJust = (SimpleDraweeView) findViewById(R.id.ac_approve_imgJust);
        imgJust.setOnClickListener(this);
        imgAgalinst = (SimpleDraweeView) findViewById(R.id.ac_approve_imgAgalinst);
        imgAgalinst.setOnClickListener(this);
        tvName = (EditText) findViewById(R.id.ac_approve_tvName);
        tvPhone = (TextView) findViewById(R.id.ac_approve_tvPhone);
        tvNumber = (EditText) findViewById(R.id.ac_approve_tvNumber);
        findViewById(R.id.but).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addRealNameAuthHttp();
            }
        });
        findViewById(R.id.ll1).setOnClickListener(this);
    }

    public void addRealNameAuthHttp() {
        if (tvName.getText().toString().trim().length() == 0) {
            Toast.makeText(this, "请输入姓名！", Toast.LENGTH_LONG).show();
            return;
        }
        // tvPhone holds the choice made in the action sheet, so an empty value means none was
        // picked, hence the gender prompt.
        if (tvPhone.getText().toString().trim().equals("")) {
            Toast.makeText(this, "请选择性别后提交！", Toast.LENGTH_LONG).show();
            return;
        }
        // Only the trimmed length is checked, so any 18 characters pass and 17 or 19 are rejected.
        if (tvNumber.getText().toString().trim().length() != 18) {
            Toast.makeText(this, "请输入正确的证件号！", Toast.LENGTH_LONG).show();
            return;
        }
        if (just.equals("")) {
            Toast.makeText(this, "请选择身份证正面照片！", Toast.LENGTH_LONG).show();
            return;
        }
        if (agalinst.equals("")) {
            Toast.makeText(this, "请选择身份证反面照片！", Toast.LENGTH_LONG).show();
            return;
        }
        BuyCarManager mManager = new BuyCarManager(this);
        // The texts are sent untrimmed, although the checks above used trimmed values.
        mManager.addRealNameAuth(AppApplication.getUserId_2(), tvName.getText().toString(), tvPhone.getText().toString(), tvNumber.getText().toString(), just, agalinst, new BuyCarManager.OnBuyCarResultListener<Result>() {

            @Override
            public void onBuyCarResult(Result result) {
                // retCode 0 is success; storing status 2 makes the next visit show the pending
                // layout.
                if (result.retCode == 0) {
                    //提交成功
                    AppApplication.setRealnameauthstatus(2);
                    finish();
                    Toast.makeText(ApproveActivity.this, "提交成功，请耐心等待审核！", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(ApproveActivity.this, result.message, Toast.LENGTH_LONG).show();
                }
                // Reached on both branches, so the progress dialog shown in onBuyCarStart is
                // always closed.
                mDialog.dismiss();
            }

            @Override
            public void onBuyCarStart() {
                mDialog.show();
            }
        });
    }

    @Override
    public boolean isCutPicture() {
        return false;
    }

    public void showActionSheet() {
        ActionSheet sheet = new ActionSheet(this);
        sheet.setCancelButtonTitle(this.getString(R.string.app_cancel));
        sheet.addItems(getString(R.string.man), getString(R.string.woman));
        sheet.setItemClickListener(this);
        sheet.setCancelableOnTouchMenuOutside(true);
        sheet.showMenu();
    }

    @Override
    public void onItemClick(int itemPosition) {
        // Position 0 stores the man string and any other position the woman string.
        tvPhone.setText(getString(itemPosition == 0 ? R.string.man : R.string.woman));
    }


    @Override
    public void handleMessege(Message msg) {
        switch (msg.what) {
            case 0:
                if (isJust) {
                    imgJust.setImageURI(uri);
                } else {
                    imgAgalinst.setImageURI(uri);
                }
                break;
        }
    }

    @Override
    public void onLocalPictureSelectComplete(Bitmap bitmap, File filePic) {
        // insertImage returns null when saving to the media store fails; the picture file's own
        // Uri is used then.
        String url = MediaStore.Images.Media.insertImage(this.getContentResolver(), bitmap, null, null);
        uri = url != null ? Uri.parse(url) : Uri.fromFile(filePic);
        uploadPicPubHttp(filePic);
    }

    @Override
    public void onPhotoPictureTakenComplete(Bitmap bitmap, File filePic) {
        String url = MediaStore.Images.Media.insertImage(this.getContentResolver(), bitmap, null, null);
        uri = url != null ? Uri.parse(url) : Uri.fromFile(filePic);
        uploadPicPubHttp(filePic);
    }

    /**
     * 上传公共图片地址
     */
    public void uploadPicPubHttp(File picName) {
        // Shown here and dismissed at the end of onUploadDone on both the success and failure
        // branches.
        mDialog.show();
        FileManager mFileManager = new FileManager(LEBOSmartPark.getDefault(getApplicationContext()));
        mFileManager.uploadPicPub(picName, new UploadUtil.OnUploadProcessListener() {
            @Override
            public void onUploadProcess(int uploadSize) {

            }

            @Override
            public void initUpload(int fileSize) {

            }

            @Override
            public void onUploadDone(int responseCode, String message) {
                // Code 1 is success; the body is read as {"result":{"data":[{"picpath":...}]}} and
                // only the first entry is used.
                if (responseCode == 1) {
                    JSONObject obj;
                    try {
                        obj = new JSONObject(message.toString()).getJSONObject("result");
                        JSONArray array = obj.getJSONArray("data");
                        if (isJust) {
                            just = array.getJSONObject(0).getString("picpath");
                        } else {
                            agalinst = array.getJSONObject(0).getString("picpath");
                        }
                        // Display is handed to handleMessege through the activity's handler rather
                        // than done inside the upload callback.
                        handler.sendEmptyMessage(0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    Toast.makeText(ApproveActivity.this, message, Toast.LENGTH_LONG).show();
                }
                mDialog.dismiss();
            }
        });
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.ll1:
                // The theme is switched before the sheet is built so the sheet takes its style
                // from it.
                setTheme(R.style.ActionSheetStyleIOS7);
                showActionSheet();
                break;
            case R.id.ac_approve_imgJust:
                isJust = true;
                showPictureChooseDialog(this, AppApplication.getPhotoFileName(), 1);
                break;
            case R.id.ac_approve_imgAgalinst:
                isJust = false;
                showPictureChooseDialog(this, AppApplication.getPhotoFileName(), 1);
                break;
        }
    }
}
