/*
 * Shows one message in detail, built entirely from Intent extras. The int extra "type" picks the
 * layout (3 uses activity_message_detail2). Together with "distinction", it also picks one of
 * three fill-ins: a visitor-vehicle record, a system message, or a payment record with success or
 * refund text. Page start and end are reported to MobclickAgent from onResume and onPause under
 * TAG.
 */
package com.rennevel.smarkparking.activities;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennevel.sdk.LogTool;
import com.rennevel.smarkparking.R;
import com.rennevel.smarkparking.components.LEBOTittleBar;
import com.rennevel.smarkparking.tools.TimeUtils;
import com.umeng.analytics.MobclickAgent;

public class MessageDetailActivity extends BaseActivity {

    private static final String TAG = "MessageDetailActivity";

    LEBOTittleBar mTitle;

    LinearLayout llPname, llVno, llCharge;
    TextView     tvType, tvTitle, tvTime, tvDes, tvPName, tvVno, tvFee, tvTtime, tvPayment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int type = getIntent().getIntExtra("type", 0);
        // distinction only matters when type is 3. Both extras default to 0 when absent.
        int messageDistinction = getIntent().getIntExtra("distinction", 0);

        LogTool.d(TAG, " type = " + type);

        // The layout has to be set before the findViewById calls below, and every view is looked
        // up whichever layout was chosen.
        if (type == 3) {
            setContentView(R.layout.activity_message_detail2);
        } else {
            setContentView(R.layout.activity_message_detail);
        }

        mTitle = (LEBOTittleBar) findViewById(R.id.LEBOTitleMsgDtl);
        mTitle.setLeftBtnImgResource(R.mipmap.back);
        mTitle.setTittle(R.string.message_details);
        mTitle.setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        llPname = (LinearLayout) findViewById(R.id.llPname);
        llVno = (LinearLayout) findViewById(R.id.llVno);
        llCharge = (LinearLayout) findViewById(R.id.llCharge);
        tvType = (TextView) findViewById(R.id.tvType);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTime = (TextView) findViewById(R.id.tvTime);
        tvDes = (TextView) findViewById(R.id.tvDes);
        tvPName = (TextView) findViewById(R.id.tvPName);
        tvVno = (TextView) findViewById(R.id.tvVno);
        tvFee = (TextView) findViewById(R.id.tvCharge);
        tvTtime = (TextView) findViewById(R.id.tvTradeTime);
        tvPayment = (TextView) findViewById(R.id.tvPayment);


        // Visitor branch: the charge row is reused so that tvFee shows the entrance string from
        // "entr". "ttime" is converted with UTCTimeTransDateAndTime2, while "time" goes through
        // MessageTime.
        if (type == 3 && messageDistinction == 1) {//来访车辆
            llPname.setVisibility(View.VISIBLE);
            llVno.setVisibility(View.VISIBLE);
            llCharge.setVisibility(View.VISIBLE);
            String pname = getIntent().getStringExtra("pname");
            String vn = getIntent().getStringExtra("vno");
            String msgTtime = getIntent().getStringExtra("ttime");
            String ttime = TimeUtils.UTCTimeTransDateAndTime2(msgTtime);
            String msgFee = getIntent().getStringExtra("fee");
            String message = getIntent().getStringExtra("msg");
            String msgTime = getIntent().getStringExtra("time");
            String times = TimeUtils.MessageTime(msgTime);
            String entrance = getIntent().getStringExtra("entr");
            tvPName.setText(pname);
            tvTime.setText(times);
            tvTitle.setText(message);
            tvVno.setText(vn);
            tvFee.setText(entrance);
            tvTtime.setText(ttime);
            tvType.setText("来访车辆");
            tvPayment.setVisibility(View.GONE);
            findViewById(R.id.tvDes).setVisibility(View.GONE);
        } else if (type == 3 && messageDistinction == 2) {//系统消息
            llPname.setVisibility(View.GONE);
            llVno.setVisibility(View.GONE);
            llCharge.setVisibility(View.GONE);
            String message = getIntent().getStringExtra("message");
            String msgTime = getIntent().getStringExtra("time");
            String times = TimeUtils.MessageTime(msgTime);
            String modifytime = getIntent().getStringExtra("modifytime");
            tvType.setText("系统消息");
            tvTitle.setText(message);
            tvTime.setText(times);
            tvDes.setText(modifytime);
        } else {//交易信息
            String pname = getIntent().getStringExtra("pname");
            String vn = getIntent().getStringExtra("vno");
            String msgTtime = getIntent().getStringExtra("ttime");
            String ttime = TimeUtils.UTCTimeTransDateAndTime2(msgTtime);
            String msgFee = getIntent().getStringExtra("fee");
            String msgTime = getIntent().getStringExtra("time");
            String times = TimeUtils.MessageTime(msgTime);
            int mType = getIntent().getIntExtra("mtype", 0);
            tvPName.setText(pname);
            tvTime.setText(times);
            tvDes.setText("您的车辆" + vn.substring(0, 2) + "•" + vn.substring(2) + "交易信息");
            String s;
            // mtype 0 means a successful payment and hides the refund line; any other value builds
            // the failure text and a refund notice. type 1 reads as a parking fee, and every other
            // type as a monthly-card fee.
            if (mType == 0) {
                s = "您的车辆" + vn.substring(0, 2) + "•" + vn.substring(2) + "于" +
                                TimeUtils.UTCTimeTransDateAndTime2(getIntent().getStringExtra("ttime")) + "成功支付"
                                + (type == 1 ? "停车费" : "月卡费") + msgFee + "元";
                tvPayment.setVisibility(View.GONE);
            } else {
                s = "您的车辆" + vn.substring(0, 2) + "•" + vn.substring(2) + "于" +
                                TimeUtils.UTCTimeTransDateAndTime2(getIntent().getStringExtra("ttime")) + "支付"
                                + (type == 1 ? "停车费" : "月卡费") + msgFee + "元失败";
                String ss = "交易失败," + (type == 1 ? "停车费" : "月卡费") + msgFee + "元已退款到您的余额账户";
                tvPayment.setText(ss);
            }
            LogTool.d(TAG, "s = " + s);
            tvTitle.setText(s);
            tvVno.setText(vn.substring(0, 2) + "•" + vn.substring(2));
            tvTtime.setText(ttime);
            tvType.setText(R.string.trade);
            // The fee extra is shown as given, with no formatting.
            tvFee.setText(msgFee);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with onPageStart in onResume, so each period this page is visible is recorded
        // under TAG.
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    public EditText[] getHideInputEditTexts() {
        return new EditText[0];
    }

    @Override
    public void handleMessege(Message msg) {

    }
}
