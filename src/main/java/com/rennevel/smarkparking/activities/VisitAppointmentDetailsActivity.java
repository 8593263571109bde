/*
 * Shows one visit appointment passed in through Intent extras and lets the user change its date
 * and its greet-in and greet-out settings, then save them through VisitManager. onCreate fills the
 * views and two state holders, inData and outData, from the extras. The greeting rows open
 * VisitAlterActivity with those holders' values, and the EventBus handlers replace the holders
 * when new state objects are posted. The save button sends the date text and holder fields to
 * UpdateVisitHistory, whose callbacks send message codes that handleMessege turns into toasts and
 * progress-dialog changes. Back navigation compares the holders and date with the original extras
 * and asks before dropping changes.
 */
package com.rennevel.smarkparking.activities;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rennevel.sdk.LogTool;
import com.rennevel.sdk.datas.Result;
import com.rennevel.sdk.datas.VisitInfoUtil;
import com.rennevel.sdk.managers.VisitManager;
import com.rennevel.smarkparking.R;
import com.rennevel.smarkparking.components.ButtonRetangle2;
import com.rennevel.smarkparking.components.LEBOTittleBar;
import com.rennevel.smarkparking.dialogs.ProgressDialog;
import com.umeng.analytics.MobclickAgent;
import com.ypy.eventbus.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class VisitAppointmentDetailsActivity extends BaseActivity {
    private static final String TAG = "VisitAppointmentDetailsActivity";
    /**
     * Message codes sent through getHandler() and read in handleMessege; each needs a distinct
     * value so the switch there can tell them apart.
     */
    public static final int MESSAGE_BIND_CAR_SUCCESS = 2;
    public static final int MESSAGE_BIND_CAR_FAIL = 3;
    public static final int MESSAGE_SHOW_PROGRESS_DIALOG=4;
    public static final int MESSAGE_HIDE_PROGRESS_DIALOG=5;
    private LEBOTittleBar mBar;
    private TextView car_number_name_tv, time_name_tv, note_name_tv, seedof_tv, wlecome_tv;
    RelativeLayout add_visit_seedof_rl, card_time_rl, add_visit_wlecome_rl;
    private ButtonRetangle2 mBtn;
    /**
     * Hold whether greet-out (seedof) and greet-in (welcome) were enabled in the extras; the row
     * click listeners check these, because setting a click listener makes a row clickable even
     * when onCreate never called setClickable(true).
     */
    private Boolean boolean_seedof, boolean_welcome;
    private ImageView iv_no, iv_note, iv_welcome, iv_seedof;
    Dialog dlg;
    /**
     * Current greet-in and greet-out settings, first built from the extras and later swapped whole
     * by the EventBus handlers; the save button and onBackPressed both read them.
     */
    EventVisitInState inData;
    EventVisitOutState outData;

    int isgreetin , isgreetout ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the views are set up so greeting updates can arrive while this screen
        // is alive; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_add_visit);

        mBar = (LEBOTittleBar) findViewById(R.id.LEBOTitleVisitAdd);
        mBtn = (ButtonRetangle2) findViewById(R.id.btn);
        // Makes the save button's ripple run four times faster than its default speed.
        mBtn.setRippSpeed(mBtn.getRippSpeed() * 4);

        add_visit_seedof_rl = (RelativeLayout) findViewById(R.id.add_visit_seedof_rl);
        card_time_rl = (RelativeLayout) findViewById(R.id.add_visit_time_rl);
        add_visit_wlecome_rl = (RelativeLayout) findViewById(R.id.add_visit_wlecome_rl);

        car_number_name_tv = (TextView) findViewById(R.id.add_number_name_tv);
        iv_no = (ImageView) findViewById(R.id.iv_no);
        iv_note = (ImageView) findViewById(R.id.iv_note);
        iv_welcome = (ImageView) findViewById(R.id.iv_welcome);
        iv_seedof = (ImageView) findViewById(R.id.iv_seedof);
        time_name_tv = (TextView) findViewById(R.id.add_name_tv);
        note_name_tv = (TextView) findViewById(R.id.note_name_tv);
        seedof_tv = (TextView) findViewById(R.id.seedof_tv);
        wlecome_tv = (TextView) findViewById(R.id.wlecome_tv);
        {
            iv_no.setVisibility(View.GONE);
            // Creates the progress dialog up front; handleMessege also rebuilds it if it is null
            // before showing.
            dlg = ProgressDialog.getDefaultProgressDialog(this, "");
        }
        {
            iv_note.setVisibility(View.GONE);
        }
        {//card_time_rl
            card_time_rl.setBackgroundResource(R.drawable.selector_layout);
        }
        mBar.setLeftBtnImgResource(R.mipmap.back);
        mBar.setTittle(getIntent().getStringExtra("name"));
        car_number_name_tv.setText(getIntent().getStringExtra("VisitNo"));
        time_name_tv.setText(getIntent().getStringExtra("date"));
        LogTool.d(TAG,"isnote = " + getIntent().getIntExtra("isnote", 0));
        mBar.setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Any nonzero "isnote" value shows "yes"; a missing extra defaults to 0 and shows "no".
        if (getIntent().getIntExtra("isnote", 0) == 0 ) {
            note_name_tv.setText(R.string.no);
        } else {
            note_name_tv.setText(R.string.yes);
        }

        isgreetin = 	getIntent().getIntExtra("isgreetin", 0) ;
        isgreetout = 	getIntent().getIntExtra("isgreetout", 0);
        // A zero or missing "isgreetin" leaves the welcome row without the selector background and
        // arrow icon, so it looks inactive.
        if (isgreetin == 0) {
            boolean_welcome = false;
            iv_welcome.setVisibility(View.GONE);
            wlecome_tv.setText(R.string.no_start_using);
        } else {
            boolean_welcome = true;
            add_visit_wlecome_rl.setBackgroundResource(R.drawable.selector_layout);
            add_visit_wlecome_rl.setClickable(true);
            iv_welcome.setVisibility(View.VISIBLE);
            wlecome_tv.setText(R.string.start_using);
        }
        if (isgreetout == 0) {
            boolean_seedof = false;
            iv_seedof.setVisibility(View.GONE);
            seedof_tv.setText(R.string.no_start_using);
        } else {
            boolean_seedof = true;
            add_visit_seedof_rl.setBackgroundResource(R.drawable.selector_layout);
            add_visit_seedof_rl.setClickable(true);
            iv_seedof.setVisibility(View.VISIBLE);
            seedof_tv.setText(R.string.start_using);
        }

        // picindex always starts at 0 here; only a posted state object can carry another value.
        inData = new EventVisitInState(
                getIntent().getIntExtra("isgreetin", 0),
                0,
                getIntent().getStringExtra("greetinstr"),
                getIntent().getStringExtra("inpicname")
        );

        outData = new EventVisitOutState(
                getIntent().getIntExtra("isgreetout", 0),
                0,
                getIntent().getStringExtra("greetoutstr"),
                getIntent().getStringExtra("outpicname")
        );

        initListener();

    }

    /**
     * Wires the save button, the date row and the two greeting rows; called once from onCreate
     * after every field it uses is set.
     */
    public void initListener() {

        mBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the update from what is on screen now: the date text plus the greeting
                // text and picture names held in inData and outData.
                VisitInfoUtil.VisitHistory visitHistory = new VisitInfoUtil.VisitHistory();
                visitHistory.edate = time_name_tv.getText().toString();
                visitHistory.greetinstr = inData.getMatter();
                visitHistory.greetoutstr = outData.getMatter();
                visitHistory.inpicname = inData.getInpicname();
                visitHistory.outpicname = outData.getOutpicname();
                final VisitManager visitManager = new VisitManager(VisitAppointmentDetailsActivity.this);
                // The "id" extra names the record to update. onVisitManageStart shows the progress
                // dialog, and onVisitManageResult hides it after reporting the result.
                visitManager.UpdateVisitHistory(getIntent().getStringExtra("id"), visitHistory, new VisitManager.OnVisitManageResultListener<Result>() {
                    @Override
                    public void onVisitManageResult(Result data) {
                        // retCode 0 counts as success: the success toast is queued, the dialog is
                        // hidden and the screen closes. Any other code shows the failure toast and
                        // keeps the screen open so the user can retry.
                        if(data.retCode==0) {//成功
                            getHandler().sendEmptyMessage(MESSAGE_BIND_CAR_SUCCESS);
                            getHandler().sendEmptyMessage(MESSAGE_HIDE_PROGRESS_DIALOG);
                            finish();
                        }else{//失败
                            getHandler().sendEmptyMessage(MESSAGE_BIND_CAR_FAIL);
                            getHandler().sendEmptyMessage(MESSAGE_HIDE_PROGRESS_DIALOG);
                        }
                    }

                    @Override
                    public void onVisitManageStart() {
                        getHandler().sendEmptyMessage(MESSAGE_SHOW_PROGRESS_DIALOG);
                    }
                });
            }
        });
        // Expects the "date" extra in yyyy-MM-dd form: characters 0–3 are the year, 5–6 the month
        // and 8–9 the day. Other text makes parseInt or substring throw here, during onCreate.
        String date = getIntent().getStringExtra("date");
        final int year = Integer.parseInt(date.substring(0, 4));
        int month = Integer.parseInt(date.substring(5, 7));
        int day = Integer.parseInt(date.substring(8, 10));

        ((RelativeLayout) findViewById(R.id.add_visit_time_rl)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // month-1 is passed because DatePickerDialog counts months from 0; the picker
                // opens on the appointment's current date.
                new DatePickerDialog(VisitAppointmentDetailsActivity.this,R.style.DatePickerDialog,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                // Rebuilds a yyyy-MM-dd string from the 0-based month, so month
                                // index 2 with day 5 gives month "03" and day "05".
                                String selectDate = year + "-"+String.format("%02d",monthOfYear+1) + "-" + String.format("%02d", dayOfMonth);
                                SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd");
                                try {
                                    Date date = formatter.parse(selectDate);
                                    long oldTime = date.getTime();
                                    LogTool.d("tangqi","oldtime = " + oldTime);
                                    // newTime is midnight at the start of today in local time, the
                                    // same base that the parsed date gets. Picking yesterday makes
                                    // oldTime 86,400,000 ms smaller, so the toast appears and the
                                    // date is kept. Picking today gives equal times and is
                                    // accepted.
                                    Calendar c = Calendar.getInstance();
                                    c.set(Calendar.HOUR_OF_DAY,0);
                                    c.set(Calendar.MINUTE,0);
                                    c.set(Calendar.SECOND,0);
                                    c.set(Calendar.MILLISECOND,0);
                                    long newTime = c.getTimeInMillis();

                                    if(newTime > oldTime) {
                                        Toast.makeText(getApplicationContext(),R.string.visit_add_info,Toast.LENGTH_SHORT).show();
                                    } else {
                                        time_name_tv.setText(selectDate);
                                    }
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }
                        }, year, month-1, day)
                        .show();
            }
        });

        add_visit_seedof_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the editor only when greet-out was enabled in the extras. flag 2 tells
                // VisitAlterActivity this is the greet-out setting, and the extras carry outData's
                // current values.
                if (boolean_seedof) {
                        Intent i = new Intent(VisitAppointmentDetailsActivity.this, VisitAlterActivity.class);
                        i.putExtra("enabled", outData.getEnabled());
                        i.putExtra("picindex", outData.getPicindex());
                        i.putExtra("matter", outData.getMatter());
                        i.putExtra("outpicname", outData.getOutpicname());
                        //  1 代表迎人 2 代表送客
                        i.putExtra("flag", 2);
                        startActivity(i);
                }
            }
        });
        add_visit_wlecome_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as the greet-out row but for greet-in: flag 1, with inData's values and
                // picture name.
                if (boolean_welcome) {
                        Intent i =new Intent(VisitAppointmentDetailsActivity.this,VisitAlterActivity.class);
                        //是否启用(0-不启用，1-启用)
                        i.putExtra("enabled",inData.getEnabled());
                        //预约内容 图片风格
                        i.putExtra("picindex",inData.getPicindex());
                        //预约内容 文字内容
                        i.putExtra("matter",inData.getMatter());
                        i.putExtra("inpicname",inData.getInpicname());
                        //  1 代表迎人 2 代表送客
                        i.putExtra("flag", 1);
                        startActivity(i);
                }
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Page timing for analytics: onPageStart here is paired with onPageEnd in onPause under
        // the same TAG.
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {

        // Closes at once only when both picture names, both greeting texts and the shown date all
        // equal the original extras. Any difference, such as a new date picked or a greeting
        // edited and posted back, brings up the confirm dialog instead.
        if(getIntent().getStringExtra("outpicname").equals(outData.getOutpicname())
                &&getIntent().getStringExtra("inpicname").equals(inData.getInpicname())
                &&getIntent().getStringExtra("greetoutstr").equals(outData.getMatter())
                &&getIntent().getStringExtra("greetinstr").equals(inData.getMatter())
                &&time_name_tv.getText().toString().equals(getIntent().getStringExtra("date")))
        {
            finish();
        }else{
            getDeleteCollectDialog().show();
        }
    }

    @Override
    public EditText[] getHideInputEditTexts() {
        // Returns an empty array; none of the views this activity looks up is an EditText.
        return new EditText[0];
    }

    /**
     * Greet-in state: enabled flag, picture style index, greeting text and greet-in picture name.
     * The same class is the payload type for the matching EventBus handler.
     */
    public static class EventVisitInState {
        int enabled,picindex;
        String matter,inpicname;
        public EventVisitInState(int enabled, int picindex, String matter, String inpicname) {
            this.enabled = enabled;
            this.picindex = picindex;
            this.matter = matter;
            this.inpicname = inpicname;

        }

        public String getInpicname() {
            return inpicname;
        }

        public void setInpicname(String inpicname) {
            this.inpicname = inpicname;
        }

        public int getEnabled() {
            return enabled;
        }

        public void setEnabled(int enabled) {
            this.enabled = enabled;
        }

        public int getPicindex() {
            return picindex;
        }

        public void setPicindex(int picindex) {
            this.picindex = picindex;
        }

        public String getMatter() {
            return matter;
        }

        public void setMatter(String matter) {
            this.matter = matter;
        }
    }
    /**
     * Greet-out counterpart of EventVisitInState, carrying the greet-out picture name; it has its
     * own event type so the two handlers receive separate posts.
     */
    public static class EventVisitOutState {
        int enabled,picindex;
        String matter,outpicname;
        public EventVisitOutState(int enabled, int picindex, String matter, String outpicname) {
            this.enabled = enabled;
            this.picindex = picindex;
            this.matter = matter;
            this.outpicname = outpicname;

        }

        public String getOutpicname() {
            return outpicname;
        }

        public void setOutpicname(String outpicname) {
            this.outpicname = outpicname;
        }

        public int getEnabled() {
            return enabled;
        }

        public void setEnabled(int enabled) {
            this.enabled = enabled;
        }

        public int getPicindex() {
            return picindex;
        }

        public void setPicindex(int picindex) {
            this.picindex = picindex;
        }

        public String getMatter() {
            return matter;
        }

        public void setMatter(String matter) {
            this.matter = matter;
        }
    }
    /**
     * Runs the message codes sent from the save flow. The toasts use the application context, so
     * the success toast can still appear after the screen has called finish().
     */
    @Override
    public void handleMessege(Message msg) {
        switch (msg.what){
            case MESSAGE_BIND_CAR_SUCCESS:{//提交成功
                Toast.makeText(getApplicationContext(),R.string.alter_visit_succeed, Toast.LENGTH_SHORT).show();
                break;
            }
            case MESSAGE_BIND_CAR_FAIL:{//提交失败
                Toast.makeText(getApplicationContext(),R.string.alter_visit_fail, Toast.LENGTH_SHORT).show();
                break;
            }
            case MESSAGE_SHOW_PROGRESS_DIALOG:{//弹出进度框
                if(dlg==null){
                    dlg = ProgressDialog.getDefaultProgressDialog(this, "");
                }
                dlg.show();
                break;
            }
            case MESSAGE_HIDE_PROGRESS_DIALOG:{//隐藏进度框
                // Only dismisses a dialog that is showing, so a hide code with no visible dialog
                // does nothing.
                if(dlg!=null&&dlg.isShowing()){
                    dlg.dismiss();
                }
                break;
            }
        }
    }
    /**
     * Called by EventBus on the main thread for each posted EventVisitInState; it replaces inData
     * with the posted object rather than copying its fields, so a later save uses that object's
     * values.
     */
    public void onEventMainThread(EventVisitInState eventInState) {
        inData = eventInState;
    }

    /**
     * Replaces outData with each posted EventVisitOutState, in the same way as the greet-in
     * handler.
     */
    public void onEventMainThread(EventVisitOutState eventOutState) {
        outData = eventOutState;
    }

    /**
     * Builds a new confirm dialog on each call. The positive button, labelled give up, closes the
     * screen and drops the edits. The negative button's empty handler only lets the dialog close
     * and keeps the user on this screen.
     */
    private Dialog getDeleteCollectDialog() {
        AlertDialog mAlertDailog = new AlertDialog.Builder(this).setTitle(R.string.app_tip).setMessage(R.string.whether_modification).create();
        mAlertDailog.setButton(DialogInterface.BUTTON_POSITIVE, this.getString(R.string.give_up), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                finish();
            }
        });
        mAlertDailog.setButton(DialogInterface.BUTTON_NEGATIVE, this.getString(R.string.app_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        return mAlertDailog;
    }
}
