/*
 * Shows a full-screen splash ad picked from the "ads" intent extra, counts down, then moves on to
 * LogInActivity when AppApplication.checkLogin() is false or to MainActivity otherwise. onResume
 * posts mTask on mHandler, which shows the remaining seconds in tvAdTime and reschedules itself
 * every second until count reaches zero; onPause removes those callbacks so the countdown halts
 * while hidden. Tapping the ad opens its link from "ad_urls" and sets isClick, so the next mTask
 * run after returning navigates at once. Tapping tvAdTime skips straight away and sets isCancle so
 * a later tick at zero does not navigate a second time.
 */
package com.rennevel.smarkparking.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.rennevel.smarkparking.AppApplication;
import com.rennevel.smarkparking.MainActivity;
import com.rennevel.smarkparking.R;

import java.util.List;
import java.util.Random;

//activity_ad
public class AdvertiseActivity extends BaseActivity
{
    TextView tvAdTime;
    /**
     * Remaining time in milliseconds: from 4000 the label reads 4, 3, 2, 1 and the run after that
     * (count 0) navigates, about four seconds after the first resume.
     */
    long count = 4000;
    Handler mHandler;
    /**
     * Set by the skip label or the ad tap; when true, a tick that finds count at zero does nothing
     * instead of navigating.
     */
    boolean isCancle;
    /**
     * Set only by the ad tap; makes mTask navigate whatever count is, which happens on resume
     * after the link viewer is closed.
     */
    boolean isClick;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //初始化Fresco
        Fresco.initialize(this.getApplicationContext());
        // Fullscreen is applied before setContentView so the ad covers the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_ad);
        tvAdTime = (TextView) findViewById(R.id.tvAdTime);
        mHandler = new Handler();
        isCancle = false;
        isClick = false;
        final List<String> ads = getIntent().getStringArrayListExtra("ads");
        final List<String> ad_urls = getIntent().getStringArrayListExtra("ad_urls");
        // Without ads count becomes 0, so the first mTask run on resume navigates immediately.
        if (ads == null || ads.size() == 0) {
            count = 0;
        } else {
            SimpleDraweeView img = (SimpleDraweeView) findViewById(R.id.imgv_ad);
            int num = 0;
            // A single ad always uses index 0; otherwise any of the ads, the last one included.
            if (ads.size() != 1) {
                num = randomNum(ads.size());
            }

            img.setImageURI(Uri.parse(ads.get(num)));
            // The ad is clickable only when a non-empty link exists at the same index; with 3 ads,
            // 2 links and num 2, no listener is set.
            if (ad_urls != null && ad_urls.size() > num && !TextUtils.isEmpty(ad_urls.get(num))) {
                final int n = num;
                img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // Guards against a second tap opening the link again, and against opening
                        // it after the countdown or a skip.
                        if (count > 0 && !isCancle) {
                            getHandler().removeCallbacksAndMessages(null);
                            Intent intent = new Intent();
                            intent.setAction("android.intent.action.VIEW");
                            Uri content_url = Uri.parse(ad_urls.get(n));
                            intent.setData(content_url);
                            // NEW_TASK starts the viewer in its own task; leaving it brings this
                            // activity back through onResume.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            isCancle = true;
                            isClick = true;
                        }
                    }
                });
            }
        }

        tvAdTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Marked before navigating so a pending mTask tick at zero does not start a second
                // screen.
                isCancle = true;
                if (!AppApplication.checkLogin()) {
                    Intent intent = new Intent(AdvertiseActivity.this, LogInActivity.class);
                    intent.putExtra("NOTIFICATION_MESSAGE", getIntent().getBooleanExtra("NOTIFICATION_MESSAGE", false));
                    startActivity(intent);
                    // commit writes the flag synchronously, before finish ends the activity.
                    getSharedPreferences("log_state", Context.MODE_PRIVATE).edit().putBoolean("first_" + getIntent().getStringExtra("version"), false).commit();
                    finish();
                } else {
                    Intent intent = new Intent(AdvertiseActivity.this, MainActivity.class);
                    intent.putExtra("NOTIFICATION_MESSAGE", getIntent().getBooleanExtra("NOTIFICATION_MESSAGE", false));
                    startActivity(intent);
                    finish();
                }
            }
        });
    }

    /**
     * Left empty so Back does nothing; the only exits are the countdown, the skip label and the ad
     * link.
     */
    @Override
    public void onBackPressed(){

    }

    @Override
    public void handleMessege(Message msg) {
    }

    @Override
    public EditText[] getHideInputEditTexts() {
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Without this, mTask would keep ticking in the background and could open the next screen
        // while the link viewer is in front.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // count is kept across pauses, so the countdown resumes where it stopped; post runs the
        // first tick right away.
        mHandler.post(mTask);
    }

    Runnable mTask = new Runnable() {
        @Override
        public void run() {
            if (!isClick) {
                if (count <= 0) {
                    if (!isCancle) {
                        if (!AppApplication.checkLogin()) {
                            Intent intent = new Intent(AdvertiseActivity.this, LogInActivity.class);
                            intent.putExtra("NOTIFICATION_MESSAGE", getIntent().getBooleanExtra("NOTIFICATION_MESSAGE", false));
                            startActivity(intent);
                            getSharedPreferences("log_state", Context.MODE_PRIVATE).edit().putBoolean("first_" + getIntent().getStringExtra("version"), false).commit();
                            finish();
                        } else {
                            Intent intent = new Intent(AdvertiseActivity.this, MainActivity.class);
                            intent.putExtra("NOTIFICATION_MESSAGE", getIntent().getBooleanExtra("NOTIFICATION_MESSAGE", false));
                            startActivity(intent);
                            finish();
                        }
                    }
                } else {
                    // For count 3000 the label shows 3 followed by the jump_ad string, then count
                    // drops to 2000.
                    tvAdTime.setText((int) (count / 1000) + getString(R.string.jump_ad));
                    count -= 1000;
                    mHandler.postDelayed(mTask, 1000);
                }
            } else {
                if (!AppApplication.checkLogin()) {
                    Intent intent = new Intent(AdvertiseActivity.this, LogInActivity.class);
                    intent.putExtra("NOTIFICATION_MESSAGE", getIntent().getBooleanExtra("NOTIFICATION_MESSAGE", false));
                    startActivity(intent);
                    getSharedPreferences("log_state", Context.MODE_PRIVATE).edit().putBoolean("first_" + getIntent().getStringExtra("version"), false).commit();
                    finish();
                } else {
                    Intent intent = new Intent(AdvertiseActivity.this, MainActivity.class);
                    intent.putExtra("NOTIFICATION_MESSAGE", getIntent().getBooleanExtra("NOTIFICATION_MESSAGE", false));
                    startActivity(intent);
                    finish();
                }
            }
        }
    };

    /**
     * nextInt(max) returns 0 to max-1, so every ad can be picked; max must be positive, which the
     * size check at the caller ensures.
     */
    private int randomNum(int max) {
        Random random = new Random();
        int ran2 = random.nextInt(max);
        return ran2;
    }
}
