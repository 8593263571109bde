/*
 * Collects a parking lock's floor, space name, lock number and mark (sent as the license), then
 * either binds a new lock to the user or updates an existing binding, depending on the boolean
 * setting extra. initView fills the form and wires the submit button, which checks the four fields
 * and calls userBindLockHttp or modifyBindLockHttp. A new binding continues to
 * ParkingLockIssueActivity with the returned id; an edit just closes the screen, and any failure
 * shows the server's message.
 */
package com.rennevel.smarkparking.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.rennevel.sdk.datas.Result;
import com.rennevel.sdk.managers.ParkingLockManager;
import com.rennevel.smarkparking.AppApplication;
import com.rennevel.smarkparking.R;
import com.rennevel.smarkparking.components.ButtonRetangle2;
import com.rennevel.smarkparking.components.LEBOTittleBar;

/**
 * 用户添加地锁界面
 */
public class AddParkingLocksActivity extends BaseActivity {
    private LEBOTittleBar mBar;
    private EditText edMark,edLock,edTier,edNuber;
    /**
     * Id of the binding being edited; set from the intent only in edit mode and left empty when
     * adding.
     */
    private  String id="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addparkinglocks);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void initView(){
        // 标题栏
        mBar = (LEBOTittleBar) findViewById(R.id.LEBOTitleRentedPark);
        mBar.setLeftBtnImgResource(R.mipmap.back);
        mBar.setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AddParkingLocksActivity.this.finish();
            }
        });
        ButtonRetangle2 ok= (ButtonRetangle2) findViewById(R.id.ac_addparking_but);
        edLock= (EditText) findViewById(R.id.ac_addparking_edLock);
        edMark= (EditText)findViewById(R.id.ac_addparking_edMark);
        edTier= (EditText) findViewById(R.id.ac_addparking_edTier);
        edNuber= (EditText) findViewById(R.id.ac_addparking_edNuber);
        // A setting value of true means editing an existing binding; the fields are then prefilled
        // from intent extras.
        boolean modification=getIntent().getBooleanExtra("setting",false);
        if(modification){
            String name=getIntent().getStringExtra("name");
            String license=getIntent().getStringExtra("license");
            String pfloor=getIntent().getStringExtra("pfloor");
            String parkname=getIntent().getStringExtra("parkname");
            id=getIntent().getStringExtra("id");
            // The name extra fills the lock field and parkname fills the number field, matching
            // how submit passes lock as lockno and number as name.
            edLock.setText(name);
            edMark.setText(license);
            // In edit mode the mark cannot be changed; it is not sent on edit anyway, since the
            // modify call passes an empty license.
            edMark.setFocusable(false);
            edMark.setFocusableInTouchMode(false);
            edTier.setText(pfloor);
            edNuber.setText(parkname);
            mBar.setTittle("修改地锁");
        }
        else{
            mBar.setTittle("新增地锁");
            edMark.setFocusable(true);
            edMark.setFocusableInTouchMode(true);
        }
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String mark=edMark.getText().toString().trim();
                String lock=edLock.getText().toString().trim();
                String tier=edTier.getText().toString().trim();
                String number=edNuber.getText().toString().trim();
                // All four trimmed fields must be non-empty, so a mark of only spaces, for
                // example, is rejected with a toast.
                if(TextUtils.isEmpty(mark)||TextUtils.isEmpty(lock)||TextUtils.isEmpty(tier)||TextUtils.isEmpty(number)){
                    Toast.makeText(AddParkingLocksActivity.this,"请输入正确的信息",Toast.LENGTH_LONG).show();
                    return;
                }
                // The mode is read again from the intent and gives the same value as in initView.
                boolean modification=getIntent().getBooleanExtra("setting",false);//true 修改

                if(modification){
                    modifyBindLockHttp(tier, number, lock, "", id);
                }
                else{
                     userBindLockHttp(tier, number, lock, mark);
                }
            }
        });

    }

    public void userBindLockHttp(String floor,String name,String lockno,String license){
        ParkingLockManager manager=new ParkingLockManager(this);
        manager.userBindLock(floor, name, AppApplication.getUserId_2(), lockno, AppApplication.getUserName(), license,new ParkingLockManager.OnPrakingLockResultListener<ParkingLockManager.PrakingLockListResult>() {
            @Override
            public void onPrakingLockStart() {
            }

            @Override
            public void onParkingLockResult(final ParkingLockManager.PrakingLockListResult result) {
                if(result.retCode==0){
                    //安装地锁
                    Intent intent=new Intent();
                    intent.setClass(AddParkingLocksActivity.this,ParkingLockIssueActivity.class);
                    // Only the first returned record's id is passed on to the issue screen, and
                    // this screen closes after starting it.
                    intent.putExtra("id",result.data.get(0).id);
                    startActivity(intent);
                    finish();
                }
                else{
                    Toast.makeText(AddParkingLocksActivity.this, result.message, Toast.LENGTH_LONG).show();
                }

            }
        });
    }

    public void modifyBindLockHttp(String floor,String name,String lockno,String license,String id){
        ParkingLockManager manager=new ParkingLockManager(this);
        // The id picks which binding to change; the license argument arrives here empty from the
        // submit handler.
        manager.modifyBindLock(floor, name, id, lockno, license, new ParkingLockManager.OnPrakingLockResultListener<Result>() {
            @Override
            public void onPrakingLockStart() {

            }

            @Override
            public void onParkingLockResult(Result result) {
                if(result.retCode==0){
                    // Success just closes the form without passing a result back.
                    finish();
                }
                else{
                    Toast.makeText(AddParkingLocksActivity.this,result.message,Toast.LENGTH_LONG).show();
                }

            }
        });
    }


    @Override
    public void handleMessege(Message msg) {
    }

    @Override
    public EditText[] getHideInputEditTexts() {
        return null;
    }

}
