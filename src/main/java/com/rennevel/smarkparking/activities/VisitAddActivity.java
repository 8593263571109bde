/*
 * Activity form for creating a visitor record from a plate number, a visit date, a note flag and
 * separate arrival and departure greeting settings. Date and note choices come from dialogs. The
 * plate text and both greeting settings arrive as EventBus events delivered to the
 * onEventMainThread methods, which update the text views and replace the inData/outData holders.
 * Submitting validates the plate, builds a VisitHistory from those views and holders, and posts it
 * through VisitManager. Progress and result feedback go through handler messages processed in
 * handleMessege. Back navigation asks for confirmation whenever any field differs from its
 * starting value.
 */
package com.rennevel.smarkparking.activities;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lantavel.CoolNumberKeyboard;
import com.lantavel.OnNumberCommitListener;
import com.rennevel.dialog.EditNoteDialog;
import com.rennevel.events.EventVisitNote;
import com.rennevel.sdk.LEBOSmartPark;
import com.rennevel.sdk.LogTool;
import com.rennevel.sdk.datas.Result;
import com.rennevel.sdk.datas.VisitInfoUtil;
import com.rennevel.sdk.managers.VisitManager;
import com.rennevel.smarkparking.R;
import com.rennevel.smarkparking.components.ButtonRetangle2;
import com.rennevel.smarkparking.components.LEBOTittleBar;
import com.umeng.analytics.MobclickAgent;
import com.ypy.eventbus.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class VisitAddActivity extends BaseActivity {

    private static final String TAG = "VisitAddActivity";
    /**
     * Handler message codes processed in handleMessege; the show/hide codes bracket the network
     * request started on submit.
     */
    public final static int MESSAGE_BIND_CAR_SUCCESS = 2;
    public final static int MESSAGE_BIND_CAR_FAIL = 3;
    public final static int MESSAGE_SHOW_PROGRESS_DIALOG = 4;
    public final static int MESSAGE_HIDE_PROGRESS_DIALOG = 5;
    /**
     * Created lazily on the first show message and reused for later requests.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Note flag sent as isnote, recomputed on every submit: 0 when the note text equals the "no"
     * string, 1 for any other text.
     */
    private int count = 0;
    ButtonRetangle2 mBtn;
    String Id;

    private LEBOTittleBar mBar;
    /**
     * 车牌号码
     */
    private RelativeLayout card_car_number_rl;
    private TextView car_number_name_tv;
    /**
     * 时间
     */
    private RelativeLayout card_time_rl;
    private TextView time_name_tv;
    /**
     * 备注
     */
    private RelativeLayout card_note_rl;
    private TextView note_name_tv;
    /**
     * 欢迎语
     */
    private RelativeLayout add_visit_wlecome_rl;
    private TextView wlecome_tv;
    /**
     * 送别语
     */
    private RelativeLayout add_visit_seedof_rl;
    private TextView seedof_tv;

    /**
     * Choices handed to EditNoteDialog, with index 0 the "no" string and index 1 the "yes" string;
     * submit and back handling compare note_name_tv against these same strings.
     */
    private List<String> mdata = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any event can arrive and paired with the unregister in onDestroy, so
        // the event handlers never outlive the activity.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_add_visit);
        mBar = (LEBOTittleBar) findViewById(R.id.LEBOTitleVisitAdd);

        card_car_number_rl = (RelativeLayout) findViewById(R.id.add_visit_number_rl);
        car_number_name_tv = (TextView) findViewById(R.id.add_number_name_tv);

        card_time_rl = (RelativeLayout) findViewById(R.id.add_visit_time_rl);
        card_note_rl = (RelativeLayout) findViewById(R.id.add_visit_note_rl);
        add_visit_wlecome_rl = (RelativeLayout) findViewById(R.id.add_visit_wlecome_rl);
        time_name_tv = (TextView) findViewById(R.id.add_name_tv);
        note_name_tv = (TextView) findViewById(R.id.note_name_tv);
        wlecome_tv = (TextView) findViewById(R.id.wlecome_tv);
        seedof_tv = (TextView) findViewById(R.id.seedof_tv);

        add_visit_seedof_rl = (RelativeLayout) findViewById(R.id.add_visit_seedof_rl);
        mBtn = (ButtonRetangle2) findViewById(R.id.btn);
        // Ripple speed is set to four times whatever the button currently reports.
        mBtn.setRippSpeed(mBtn.getRippSpeed() * 4);

        add_visit_wlecome_rl.setBackgroundResource(R.drawable.selector_layout);
        card_car_number_rl.setBackgroundResource(R.drawable.selector_layout);
        add_visit_seedof_rl.setBackgroundResource(R.drawable.selector_layout);
        card_time_rl.setBackgroundResource(R.drawable.selector_layout);
        card_note_rl.setBackgroundResource(R.drawable.selector_layout);
        // Title comes from the "name" extra; the "id" extra is read separately at submit time as
        // the record's pid.
        mBar.setTittle(getIntent().getStringExtra("name"));
        mBar.setLeftBtnImgResource(R.mipmap.back);
        mBar.setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();

            }
        });
        mdata.add(getString(R.string.no));
        mdata.add(getString(R.string.yes));

        // Default holders mean both greetings are disabled with picture index 0 and empty text and
        // picture name; events replace these objects whole rather than editing them.
        inData = new EventVisitInState(0, 0, "", "");
        outData = new EventVisitOutState(0, 0, "", "");
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);
        // Calendar months are 0-based, so 1 is added before zero-padding: a MONTH of 2 and a day
        // of 5 yield the suffix "-03-05", matching the yyyy-MM-dd form produced by the date
        // picker.
        aviableDate = year + "-" + String.format("%02d", month + 1) + "-" + String.format("%02d", day);
        time_name_tv.setText(aviableDate);
        Clicklistener();

    }

    /**
     * Starting date string, kept so onBackPressed can tell whether the user picked a different
     * date.
     */
    String aviableDate;

    /**
     * Wires every click handler; called once at the end of onCreate because the handlers read
     * inData, outData and the text views set up there.
     */
    public void Clicklistener() {
        mBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plate rule: reject empty text, text containing a space, or any length other than
                // 7 or 8 characters; e.g. a 6-character plate or "AB 12345" is rejected with a
                // toast and nothing is sent.
                if (TextUtils.isEmpty(car_number_name_tv.getText())
                        || car_number_name_tv.getText().toString().contains(" ")
                        || !(car_number_name_tv.getText().toString().length() == 7 || car_number_name_tv.getText().toString().length() == 8)
                        ) {
                    Toast.makeText(VisitAddActivity.this, R.string.input_vno, Toast.LENGTH_SHORT).show();
                    return;
                }

                if (note_name_tv.getText().equals(getString(R.string.no))) {
                    count = 0;
                } else {
                    count = 1;
                }
                LogTool.d(TAG, "count = " + count);

                // Record fields: pid from the "id" extra, uid from the current user, date and
                // plate from the text views, greeting flags, text and picture names from the two
                // holders, and isforpay fixed at 0.
                LEBOSmartPark lebo = LEBOSmartPark.getDefault(getApplicationContext());
                VisitInfoUtil.VisitHistory visitHistory = new VisitInfoUtil.VisitHistory();
                visitHistory.pid = getIntent().getStringExtra("id");
                visitHistory.uid = lebo.getDataUtil().getVUser().id;
                visitHistory.edate = time_name_tv.getText().toString();
                visitHistory.vno = car_number_name_tv.getText().toString();
                visitHistory.isgreetin = inData.getEnabled();
                visitHistory.greetinstr = inData.getMatter();
                visitHistory.isnote = count;
                visitHistory.isforpay = 0;

                visitHistory.isgreetout = outData.getEnabled();
                visitHistory.greetoutstr = outData.getMatter();

                visitHistory.inpicname = inData.getInpicname();
                visitHistory.outpicname = outData.getOutpicname();

                VisitManager visitManager = new VisitManager(VisitAddActivity.this);
                // onVisitManageStart shows the progress dialog; the result callback always sends
                // the hide message, on success and on failure.
                visitManager.PostVisitNotes(visitHistory, new VisitManager.OnVisitManageResultListener<Result>() {
                    @Override
                    public void onVisitManageResult(Result result) {

                        // retCode 0 means success: a success toast is queued, the dialog hidden
                        // and the activity finished; any other code shows the result's own message
                        // and keeps the form open for retry.
                        if (result.retCode == 0) {
                            getHandler().sendEmptyMessage(MESSAGE_BIND_CAR_SUCCESS);
                            getHandler().sendEmptyMessage(MESSAGE_HIDE_PROGRESS_DIALOG);
                            finish();
                        } else {
                            getHandler().sendEmptyMessage(MESSAGE_HIDE_PROGRESS_DIALOG);
                            Toast.makeText(VisitAddActivity.this, result.message, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onVisitManageStart() {
                        getHandler().sendEmptyMessage(MESSAGE_SHOW_PROGRESS_DIALOG);
                    }
                });


            }
        });
        //车牌号
        card_car_number_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Keyboard is seeded with the current plate text; its commit callback does nothing
                // here, and car_number_name_tv is updated only by
                // onEventMainThread(AddCarActivity.EventString).
                CoolNumberKeyboard mOutlyer = new CoolNumberKeyboard(VisitAddActivity.this, false);
                mOutlyer.show(VisitAddActivity.this, car_number_name_tv.getText().toString(), new OnNumberCommitListener() {
                    @Override
                    public void onCommit(String number) {
                    }
                });
            }

        });
        //时间
        Calendar cal = Calendar.getInstance();
        // Captured once when the listeners are wired, so the date picker always opens on this date
        // rather than on the last chosen one.
        final int year = cal.get(Calendar.YEAR);
        final int month = cal.get(Calendar.MONTH);
        final int day = cal.get(Calendar.DAY_OF_MONTH);
        card_time_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(VisitAddActivity.this, R.style.DatePickerDialog, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {
                        // Picked date is formatted exactly like aviableDate so the plain string
                        // comparison in onBackPressed is meaningful.
                        String newTime = i + "-" + String.format("%02d", i1 + 1) + "-" + String.format("%02d", i2);
                        String oldTime = newTime;
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        try {
                            long time = sdf.parse(oldTime).getTime();
                            LogTool.d("tangqi", "oldtime = " + time);
                            // Builds today's midnight; the parsed pick is also at midnight, so
                            // picking today gives equal values and is accepted, while any earlier
                            // day is greater-than-checked and rejected with a toast.
                            Calendar cal = Calendar.getInstance();
                            cal.set(Calendar.HOUR_OF_DAY, 0);
                            cal.set(Calendar.MINUTE, 0);
                            cal.set(Calendar.SECOND, 0);
                            cal.set(Calendar.MILLISECOND, 0);
                            if (cal.getTimeInMillis() > time) {
                                Toast.makeText(getApplicationContext(),
                                        R.string.visit_add_info, Toast.LENGTH_SHORT).show();
                            } else {
                                time_name_tv.setText(newTime);
                            }
                        } catch (ParseException e) {
                            // On a parse failure the shown date stays unchanged.
                            e.printStackTrace();
                        }
                    }
                }, year, month, day).show();
            }
        });
        //备注
        card_note_rl.setOnClickListener(new View.OnClickListener() {

            // Dialog is built on the first click and reused, so its state persists between
            // openings.
            private EditNoteDialog dialog;

            @Override
            public void onClick(View v) {
                if (dialog == null)
                    dialog = new EditNoteDialog(VisitAddActivity.this, R.style.DatePickerDialog, mdata);
                dialog.show();
            }
        });
        add_visit_wlecome_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the greeting editor with the current arrival settings and flag 1; the
                // arrival holder is replaced only in onEventMainThread(EventVisitInState).
                Intent intent = new Intent(VisitAddActivity.this, VisitWelcomeActivity.class);
                intent.putExtra("enabled", inData.getEnabled());
                intent.putExtra("picindex", inData.getPicindex());
                intent.putExtra("matter", inData.getMatter());
                intent.putExtra("flag", 1);
                startActivity(intent);
            }
        });
        add_visit_seedof_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same editor for the departure greeting, marked with flag 2; the departure holder
                // is replaced only in onEventMainThread(EventVisitOutState).
                Intent intent = new Intent(VisitAddActivity.this, VisitWelcomeActivity.class);
                intent.putExtra("enabled", outData.getEnabled());
                intent.putExtra("picindex", outData.getPicindex());
                intent.putExtra("matter", outData.getMatter());
                intent.putExtra("flag", 2);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng page tracking; start here and end in onPause form a pair for each visible period.
        MobclickAgent.onPageStart("VisitAddActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("VisitAddActivity");
    }


    @Override
    public EditText[] getHideInputEditTexts() {
        return null;
    }

    @Override
    public void handleMessege(Message msg) {
        // Runs on the handler thread used by getHandler(); the success toast uses the application
        // context so it still shows after finish().
        switch (msg.what) {
            case MESSAGE_BIND_CAR_SUCCESS:
                Toast.makeText(getApplicationContext(),
                        R.string.add_visit_succeed, Toast.LENGTH_SHORT).show();
                break;
            case MESSAGE_BIND_CAR_FAIL:
                Toast.makeText(getApplicationContext(),
                        R.string.add_visit_fail, Toast.LENGTH_SHORT).show();
                break;
            case MESSAGE_SHOW_PROGRESS_DIALOG:

                // Non-cancelable so the user cannot dismiss it while the request is in flight.
                if (mProgressDialog == null) {
                    mProgressDialog = new ProgressDialog(this);
                    mProgressDialog.setCancelable(false);
                }
                mProgressDialog.show();
                break;
            case MESSAGE_HIDE_PROGRESS_DIALOG:
                // Guarded so a hide message arriving before any show, or a second hide, does
                // nothing.
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                break;
        }
    }


    EventVisitInState inData;
    EventVisitOutState outData;

    /**
     * Only path by which the plate text is set.
     */
    public void onEventMainThread(AddCarActivity.EventString event) {
        car_number_name_tv.setText(event.getEvent());
    }

    public void onEventMainThread(EventVisitNote event) {
        note_name_tv.setText(event.getNoteType());
    }

    /**
     * Replaces the whole arrival holder; the label shows the "not in use" string for enabled 0 and
     * the "in use" string for any other value, which onBackPressed later checks.
     */
    public void onEventMainThread(EventVisitInState event) {
        inData = event;
        if (inData.getEnabled() == 0) {
            wlecome_tv.setText(R.string.no_start_using);
        } else {
            wlecome_tv.setText(R.string.start_using);
        }
    }

    /**
     * Departure counterpart of the arrival handler, with the same label rule applied to seedof_tv.
     */
    public void onEventMainThread(EventVisitOutState event) {
        LogTool.d(TAG, "onEventMainThread    +EventVisitOutState");
        outData = event;
        if (outData.getEnabled() == 0) {
            seedof_tv.setText(R.string.no_start_using);
        } else {
            seedof_tv.setText(R.string.start_using);
        }
    }

    /**
     * Arrival greeting state, used both as the event payload and as the activity's holder: enabled
     * (0 means off) goes to isgreetin, matter to greetinstr, inpicname to inpicname, and picindex
     * is only passed to the editor.
     */
    public static class EventVisitInState {
        int enabled;
        int picindex;
        String matter;
        String inpicname;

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
     * Departure greeting state with the same layout: enabled goes to isgreetout, matter to
     * greetoutstr, outpicname to outpicname, and picindex is passed to the editor.
     */
    public static class EventVisitOutState {

        int enabled;
        int picindex;
        String matter;
        String outpicname;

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


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Confirmation dialog built fresh on each call: the positive "give up" button finishes the
     * activity, the negative button only closes the dialog.
     */
    private Dialog getDeleteCollectDialog() {
        AlertDialog mDialog = new AlertDialog.Builder(this).
                setTitle(R.string.app_tip).
                setMessage(R.string.whether_modification).
                create();
        mDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.give_up),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
        mDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.app_cancel),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        return mDialog;
    }

    @Override
    public void onBackPressed() {
        // Any change from the initial form triggers the confirmation: a greeting shown as in use,
        // a non-empty plate, the note set to "yes", or a date differing from aviableDate; an
        // untouched form finishes directly.
        if (seedof_tv.getText().toString().equals(getString(R.string.start_using))
                || wlecome_tv.getText().toString().equals(getString(R.string.start_using))
                || !TextUtils.isEmpty(car_number_name_tv.getText())
                || note_name_tv.getText().equals(getString(R.string.yes))
                || !aviableDate.equals(time_name_tv.getText().toString())
                ) {
            getDeleteCollectDialog().show();
        } else {
            finish();
        }
    }
}
