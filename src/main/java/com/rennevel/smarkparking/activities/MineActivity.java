/*
 * Shows the user's personal screen: onCreate binds the two header panels, four LayoutRipple menu
 * entries and the login row from activity_mine, then wires their click handlers. Each time the
 * activity resumes, initview asks AppApplication.checkLogin whether a user is logged in and shows
 * either the login panel or the information panel. Because this check runs on resume, coming back
 * from LogInActivity refreshes the header without recreating the screen. The four menu entries
 * raise a short toast, and the login row opens LogInActivity.
 */
package com.rennevel.smarkparking.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.gc.materialdesign.views.LayoutRipple;
import com.rennevel.smarkparking.AppApplication;
import com.rennevel.smarkparking.R;

public class MineActivity extends BaseActivity
{

    private LayoutRipple mRecharge;
    private LayoutRipple mMonthCard;
    private LayoutRipple mChargeCar;
    private LayoutRipple mCarHistory;
    /**
     * Shown only while no user is logged in; mrl_information is its counterpart, and initview
     * keeps exactly one of the two visible.
     */
    private RelativeLayout mrl_login;
    private RelativeLayout mrl_information;
    private boolean       flag = true;
    private RelativeLayout     mloginrl;
    

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine);
        
        mrl_login = (RelativeLayout) findViewById(R.id.rl_login);
        mrl_information = (RelativeLayout) findViewById(R.id.rl_information);
        
        mRecharge = (LayoutRipple) findViewById(R.id.Recharge);
        mMonthCard = (LayoutRipple) findViewById(R.id.MonthCard);
        mChargeCar = (LayoutRipple) findViewById(R.id.ChargeCar);
        mCarHistory = (LayoutRipple) findViewById(R.id.CarHistory);

        mloginrl = (RelativeLayout) findViewById(R.id.loginrl);
        // Listeners are attached after every findViewById above, since MyClickListen dereferences
        // these fields.
        MyClickListen();
    }
    
    
   @Override
    protected void onResume()
    {
        super.onResume();
        // Run here rather than in onCreate so the login state is checked again after returning
        // from another activity.
        initview();
    }

    private void initview()
    {
        if (AppApplication.checkLogin() == false)
        {
            mrl_login.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the hidden panel's space in the layout.
            mrl_information.setVisibility(View.INVISIBLE);
        }
        else
        {
            mrl_login.setVisibility(View.INVISIBLE);
            mrl_information.setVisibility(View.VISIBLE);
        }


    }

    @Override
    public void handleMessege(Message msg)
    {

    }


    @Override
    public EditText[] getHideInputEditTexts()
    {
        // Returns an empty array rather than null, so no EditText on this screen is listed.
        return new EditText[0];
    }
    
    private void MyClickListen(){
         mRecharge.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Toast.makeText(getApplicationContext(), "点击了充值", Toast.LENGTH_SHORT).show();
            }
        });
         
         mMonthCard.setOnClickListener(new View.OnClickListener() {
             
             @Override
             public void onClick(View v) {
                 Toast.makeText(getApplicationContext(), "点击了月卡", Toast.LENGTH_SHORT).show();
             }
         });
         
         mChargeCar.setOnClickListener(new View.OnClickListener() {
             
             @Override
             public void onClick(View v) {
                 Toast.makeText(getApplicationContext(), "点击了车辆管理", Toast.LENGTH_SHORT).show();
             }
         });
         
         mCarHistory.setOnClickListener(new View.OnClickListener() {
             
             @Override
             public void onClick(View v) {
                 Toast.makeText(getApplicationContext(), "点击了停车历史", Toast.LENGTH_SHORT).show();
             }
         });
         
         mloginrl.setOnClickListener(new View.OnClickListener() {
             
             @Override
             public void onClick(View v) {
                 
                 // Opens the login screen; on return, onResume re-runs initview to reflect the new
                 // login state.
                 startActivity(new Intent(MineActivity.this,LogInActivity.class));
             }
         });
    }
}
