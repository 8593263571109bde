package com.rennevel.smarkparking.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.rennevel.smarkparking.R;
import com.umeng.analytics.MobclickAgent;

import github.chenupt.springindicator.viewpager.ScrollerViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a full-screen, swipeable set of intro pages that ends on a page whose button opens the
 * login screen. Two plain background pages come first. The last page is inflated from a layout
 * that shows the third background with the finish image on top. Clicking the finish image starts
 * LogInActivity, passes along the notification flag, stores a false value under a key made from
 * the "version" extra, and closes this screen.
 */
public class WelcomeActivity extends BaseActivity{

    private static final String TAG = "WelcomeActivity";

    private List<View> list;

    ScrollerViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fresco has to be initialized before the SimpleDraweeView pages below are created.
        Fresco.initialize(this);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.actvivty_show_first);
        setContentView(R.layout.activity_welcome);
        viewPager = (ScrollerViewPager) findViewById(R.id.view_pager);
        getTitles();
        List<Integer> bgRes = getBgRes();
        list=new ArrayList<>();

        // The loop stops one short of the end because the last background, bg3, goes into the
        // inflated final page instead. With three backgrounds this gives two plain pages, and
        // adding the final page makes three.
        for (int j = 0; j < bgRes.size()-1; j++) {
            SimpleDraweeView view = new SimpleDraweeView(getApplicationContext());
            view.setImageResource(bgRes.get(j));
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            list.add(view);
        }
        View ll= LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_ad_final,null);
        SimpleDraweeView image0= (SimpleDraweeView) ll.findViewById(R.id.image0);
        image0.setImageResource(R.mipmap.bg3);
        SimpleDraweeView image= (SimpleDraweeView) ll.findViewById(R.id.img1);
        image.setImageResource(R.mipmap.ad_finish);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WelcomeActivity.this, LogInActivity.class);
                // The NOTIFICATION_MESSAGE boolean is passed on as it is, with false if the extra
                // is missing.
                intent.putExtra("NOTIFICATION_MESSAGE", getIntent().getBooleanExtra("NOTIFICATION_MESSAGE", false));
                startActivity(intent);
                // Writes false under "first_" followed by the "version" extra in the "log_state"
                // preferences. commit() writes synchronously, so the value is saved before the
                // activity finishes.
                getSharedPreferences("log_state", Context.MODE_PRIVATE).edit().putBoolean("first_"+getIntent().getStringExtra("version"), false).commit();
                finish();
            }
        });
        list.add(ll);
        PagerAdapter mAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                // Returns the page count, or 0 when the list is null or empty.
                return (list != null && list.size() > 0) ? list.size() : 0;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Pages are created once in onCreate and reused here; destroyItem only detaches
                // them, so one view can be attached again later.
                container.addView(list.get(position));
                return list.get(position);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // The title is just the zero-based index as text, for example "0" for the first
                // page.
                return position + "";
            }

            @Override
            public int getItemPosition(Object object) {
                // POSITION_NONE makes the pager rebuild every page whenever the data set is
                // reported as changed.
                return POSITION_NONE;
            }

            @Override
            public boolean isViewFromObject(View view, Object o) {
                return view == o;
            }
        };
        viewPager.setAdapter(mAdapter);
        viewPager.fixScrollSpeed();



    }
    private List<String> getTitles() {
        List<String> list = new ArrayList<>();
        list.add("1");
        list.add("2");
        list.add("3");
        return list;
    }
    private List<Integer> getBgRes() {
        List<Integer> list = new ArrayList<>();
        list.add(R.mipmap.bg1);
        list.add(R.mipmap.bg2);
        list.add(R.mipmap.bg3);
        return list;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }


    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    public EditText[] getHideInputEditTexts() {
        return null;
    }

    @Override
    public void handleMessege(Message msg) {

    }
}
