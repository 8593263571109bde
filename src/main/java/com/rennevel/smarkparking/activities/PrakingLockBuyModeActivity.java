/*
 * Shows the two ways to pay for a parking lock, the full sum or a pledge, and starts
 * PaySelectActivity with the chosen amount. initView wires the option frames and the pay button,
 * then fetches the price items through ParkingShareManager. A successful result fills five text
 * views from the returned list by position. A result whose origin response code is -33 shows a
 * full-screen overlay below the title bar, and its refresh button re-runs the fetch. Any other
 * failure shows the server message. The iswholeMoney flag is shared between the option frames and
 * the pay button and decides which amount is sent.
 */
package com.rennevel.smarkparking.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rennevel.sdk.managers.ParkingShareManager;
import com.rennevel.smarkparking.AppApplication;
import com.rennevel.smarkparking.R;
import com.rennevel.smarkparking.components.LEBOTittleBar;
import com.rennevel.smarkparking.tools.TransUtils;

public class PrakingLockBuyModeActivity extends BaseActivity{

    private TextView tv1,tv2,tv3;
    private TextView sumMoney;
    private TextView cashpledge;
    private Button btnStartPay;
    private RelativeLayout wholeMoney;
    private RelativeLayout pledgeMoney;
    /**
     * false means the pledge option is selected. initView sets it to false, and the two option
     * frames toggle it.
     */
    private boolean iswholeMoney;
    private LEBOTittleBar mBar;

    /**
     * Stays null until the first no-network result. initNoNetwork uses it as the marker that the
     * overlay has already been attached.
     */
    private ViewGroup contentView;
    private View nonetworkView;
    private FrameLayout.LayoutParams params;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prakinglockbuymode);
         initView();
    }
    public void initView(){
        iswholeMoney=false;
        mBar=(LEBOTittleBar)findViewById(R.id.LEBOTitRecharge);
        mBar.setTittle("车位锁购买");
        mBar.setLeftBtnImgResource(R.mipmap.back);
        mBar.setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv1=(TextView)findViewById(R.id.ac_parklockbuymode_tv1);
        tv2=(TextView)findViewById(R.id.ac_parklockbuymode_tv2);
        tv3=(TextView)findViewById(R.id.ac_parklockbuymode_tv3);
        sumMoney=(TextView)findViewById(R.id.ac_parkinglockbuymode_sumMoney);
        cashpledge=(TextView)findViewById(R.id.ac_parkinglockbuymode_cashpledge);
        btnStartPay=(Button)findViewById(R.id.btnStartPay);
        wholeMoney=(RelativeLayout)findViewById(R.id.wholeMoney);
        pledgeMoney=(RelativeLayout)findViewById(R.id.pledgeMoney);
        // Selecting an option swaps the highlighted and plain frame backgrounds and records the
        // choice. The amount is read only when pay is pressed.
        wholeMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iswholeMoney=true;
                wholeMoney.setBackgroundResource(R.mipmap.pitchup_frame_);
                pledgeMoney.setBackgroundResource(R.mipmap.white_frame_);
            }
        });
        pledgeMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iswholeMoney=false;
                pledgeMoney.setBackgroundResource(R.mipmap.pitchup_frame_);
                wholeMoney.setBackgroundResource(R.mipmap.white_frame_);
            }
        });
        btnStartPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                AppApplication.isAuth=false;
                intent.setClass(PrakingLockBuyModeActivity.this,PaySelectActivity.class);
                intent.putExtra("isLock",false);
                // With the pledge selected, the fee is the pledge text and state "2". With the
                // whole amount selected, it is the total text and state "1". The fee is passed as
                // whatever string the view currently shows.
                if (iswholeMoney==false)
                {
                    intent.putExtra("fee",cashpledge.getText().toString());
                    intent.putExtra("state","2");
                }
                else {
                    intent.putExtra("fee",sumMoney.getText().toString());
                    intent.putExtra("state","1");
                }
                startActivity(intent);
            }
        });
        // Runs after all listeners are attached, so the views exist before the callback fills
        // them.
        getBuyReocrdItemHttp();
    }
    @Override
    public void handleMessege(Message msg) {

    }

    @Override
    public EditText[] getHideInputEditTexts() {
        return new EditText[0];
    }

    public void getBuyReocrdItemHttp()
    {
        ParkingShareManager psmer=new ParkingShareManager(this);
        psmer.getBuyReocrdItem(new ParkingShareManager.OnPrakingShareResultListener<ParkingShareManager.BuyReocrdItemResult>() {
            @Override
            public void onPrakingShareStart() {

            }

            @Override
            public void onParkingShareResult(ParkingShareManager.BuyReocrdItemResult s) {
                if (s.retCode==0)
                {
                    // A success after a refresh hides the overlay, if one was created, so the
                    // filled-in views become visible again.
                    if (nonetworkView!=null)
                    {
                        nonetworkView.setVisibility(View.GONE);
                    }
                    // The list is read by position and must hold at least five entries. Entries 0
                    // to 2 are the three descriptive lines, entry 3 is the pledge amount and entry
                    // 4 is the full sum.
                    tv1.setText(s.data.get(0).toString());
                    tv2.setText(s.data.get(1).toString());
                    tv3.setText(s.data.get(2).toString());
                    cashpledge.setText(s.data.get(3).toString());
                    sumMoney.setText(s.data.get(4).toString());
                }
                else if (s.origin.responseCode==-33)
                {
                    // Only this response code leads to the retry overlay. Every other failure
                    // falls through to a toast.
                    initNoNetwork();
                }
                else {
                    Toast.makeText(PrakingLockBuyModeActivity.this,s.message,Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    public void initNoNetwork(){
        // The first call inflates and attaches the overlay. Later calls only make it visible
        // again, so repeated failures never stack extra overlays.
        if (contentView == null) {
            contentView = (ViewGroup) findViewById(android.R.id.content);
            params = new FrameLayout.LayoutParams(   ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            // The top margin is the title bar height plus 1dp, so the overlay covers the content
            // but leaves the title bar and its back button usable.
            params.topMargin =  TransUtils.dip2px(this, 1) + this.getResources().getDimensionPixelOffset(R.dimen.lebo_title_height);
            nonetworkView = LayoutInflater.from(this).inflate(R.layout.item_nonetwork, null);
            nonetworkView.findViewById(R.id.refresh).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Refresh re-runs the same request. Its success branch hides this overlay
                    // again.
                    getBuyReocrdItemHttp();
                }
            });
            contentView.addView(nonetworkView, params);
        } else {
            nonetworkView.setVisibility(View.VISIBLE);
        }
    }
}
