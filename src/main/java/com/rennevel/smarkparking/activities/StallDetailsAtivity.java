/*
 * Hosts three stall pages (details, map and parking records) in a swipeable pager under a row of
 * three tab labels and a sliding indicator bar. initFragment must run before initIndicator because
 * the indicator width is derived from the fragment count. The tab clicks and the page listener are
 * wired only after the adapter is set. The page listener keeps currentIndex, the indicator margin
 * and the tab styling in step with the visible page. Fragments read the stall id from
 * getParkplaceid and share name, address and location through the public accessors, and setLoc
 * also notifies subscribers through EventBus.
 */
package com.rennevel.smarkparking.activities;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennevel.sdk.LogTool;
import com.rennevel.smarkparking.R;
import com.rennevel.smarkparking.activities.fragments.StallDetailsFragment;
import com.rennevel.smarkparking.activities.fragments.StallPlaceMapFragment;
import com.rennevel.smarkparking.activities.fragments.StallRecordFragment;
import com.rennevel.smarkparking.components.LEBOTittleBar;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/****
 * desc:车位详情主页，显示3个界面，车位信息车位地址和车位停车记录
 */
public class StallDetailsAtivity extends BaseActivity {
    //Activity和Fragment的进行数据传输，需要3个参数
    public String pname;
    public String addr;
    /**
     * Location values shared with the fragments; null until setLoc or a direct field write assigns
     * them.
     */
    public List<Double> loc;

    public String getPname() {
        return pname;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public void setPname(String pname) {
        this.pname = pname;
    }

    public List<Double> getLoc() {
        return loc;
    }

    //设置loc的方法，发射广播给订阅者修改Fragment的内容
    public void setLoc(List<Double> loc) {
        // The field is assigned before the event is posted, so a subscriber that calls getLoc
        // while handling the event sees the new list.
        this.loc = loc;
        EventBus.getDefault().post(new StallPlaceMapFragment.EventAddMapData());
    }

    String TAG = "StallDetailsAtivity";

    private TextView tvStallDetails, tvPlace, tvRecord;
    private ImageView ivTitleIndicator;
    /**
     * Index of the last selected page, written only in onPageSelected; changeIndicator measures
     * every drag from this page.
     */
    private int currentIndex;//当前页面编号
    private ViewPager viewpager;
    private List<Fragment> fragments;
    private Fragment stallDetails, stallMap, stallRecord;
    private FragmentManager fm;
    private FragmentTransaction ft;
    /**
     * Display width in pixels, filled by initIndicator; changeIndicator relies on it, so
     * initIndicator has to run before any page event.
     */
    private int screenWidth;
    /**
     * Taken from the "parkplaceid" intent extra in initView and left null when the extra is
     * absent.
     */
    private String parkplaceid;

    public String getParkplaceid() {
        return parkplaceid;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ativity_stalldetails);
        initView();
    }

    public void initView() {
        // Builds the fragment list first, since initIndicator below divides by its size.
        initFragment();
        LEBOTittleBar stallDetailsTittleBar = (LEBOTittleBar) findViewById(R.id.tittlebar);
        //返回键
        stallDetailsTittleBar.setLeftBtnImgResource(R.mipmap.back);
        stallDetailsTittleBar.setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        stallDetailsTittleBar.setTittle("车位详情");

        // Read before the adapter is attached at 113, so the fragments can query it through
        // getParkplaceid.
        parkplaceid = getIntent().getStringExtra("parkplaceid");


        tvStallDetails = (TextView) findViewById(R.id.tvStallDetails);
        tvPlace = (TextView) findViewById(R.id.tvPlace);
        tvRecord = (TextView) findViewById(R.id.tvRecord);
        ivTitleIndicator = (ImageView) findViewById(R.id.ivTitleIndicator);

        viewpager = (ViewPager) findViewById(R.id.vpLogin);
        initIndicator(fragments.size());
        StallDetailsAdapter stallDetailsAdapter = new StallDetailsAdapter(getSupportFragmentManager(), fragments);
        viewpager.setAdapter(stallDetailsAdapter);

        initListener();

    }

    public void initFragment() {
        fragments = new ArrayList<Fragment>();

        stallDetails = new StallDetailsFragment();
        fragments.add(stallDetails);

        stallMap = new StallPlaceMapFragment();
        fragments.add(stallMap);

        stallRecord = new StallRecordFragment();
        fragments.add(stallRecord);
    }

    //用底部的小标尺的长度实现不同子页面的切换效果，注意设置不同的长度和过度效果
    private void initIndicator(int size) {
        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        screenWidth = outMetrics.widthPixels;
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) ivTitleIndicator.getLayoutParams();
        // The bar is the screen width less 300 pixels, split evenly per page; on a 1080-pixel
        // screen with the three fragments it is (1080 - 300) / 3 = 260 pixels wide.
        lp.width = (screenWidth - 300 )/ size;
        ivTitleIndicator.setLayoutParams(lp);
    }

    //注册监听
    private void initListener() {
        tvStallDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tab indexes follow the order in which initFragment adds the fragments: 0
                // details, 1 map, 2 records.
                viewpager.setCurrentItem(0);

            }
        });
        tvPlace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewpager.setCurrentItem(1);

            }
        });
        tvRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewpager.setCurrentItem(2);

            }
        });
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int position) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Called repeatedly during a drag, so the bar follows the finger between two tabs.
                changeIndicator(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                // currentIndex is updated before changeIndicator, so the bar snaps to the new page
                // with no leftover offset.
                currentIndex = position;
                changeIndicator(position, 0);
                // Positions outside 0 to 2 leave the tab styling unchanged.
                switch (position) {
                    case 0:
                        selectedStallDetails();
                        break;
                    case 1:
                        selectedtvPlace();
                        break;
                    case 2:
                        selectedRecord();
                        break;
                }

            }
        });

    }

    //改变指示器位置
    private void changeIndicator(int position, float positionOffset) {
        LogTool.e(TAG, position + " -----------" + positionOffset + " -----------" + currentIndex);
        // Each slot is a third of the screen width and the bar sits 50 pixels inside its slot; a
        // position below currentIndex means the drag heads to the previous page, so (1 -
        // positionOffset) of a slot is subtracted. On a 1080-pixel screen (360-pixel slots),
        // dragging from page 1 back toward page 0 at offset 0.5 gives 360 + 50 - 0.5 * 360 = 230,
        // and dragging forward from page 0 at offset 0.5 gives 0 + 50 + 0.5 * 360 = 230 too.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ivTitleIndicator.getLayoutParams();
        if (position < currentIndex) {
            params.leftMargin = (int) (currentIndex * (screenWidth * 1.0 / 3) + 50 - (1 - positionOffset) * (screenWidth * 1.0 / 3));
            ivTitleIndicator.setLayoutParams(params);
        } else {
            params.leftMargin = (int) (currentIndex * (screenWidth * 1.0 / 3) + 50 + positionOffset * (screenWidth * 1.0 / 3));
            ivTitleIndicator.setLayoutParams(params);
        }
    }


    /**
     * Highlights the first tab with barColor and fake bold and resets the other two to gray and
     * normal weight; the two methods below do the same for the other tabs.
     */
    private void selectedStallDetails() {
        tvStallDetails.setTextColor(getResources().getColor(R.color.barColor));
        tvPlace.setTextColor(getResources().getColor(R.color.text_gray));
        tvRecord.setTextColor(getResources().getColor(R.color.text_gray));
        tvStallDetails.getPaint().setFakeBoldText(true);
        tvPlace.getPaint().setFakeBoldText(false);
        tvRecord.getPaint().setFakeBoldText(false);
    }

    private void selectedtvPlace() {
        tvStallDetails.setTextColor(getResources().getColor(R.color.text_gray));
        tvPlace.setTextColor(getResources().getColor(R.color.barColor));
        tvRecord.setTextColor(getResources().getColor(R.color.text_gray));
        tvStallDetails.getPaint().setFakeBoldText(false);
        tvPlace.getPaint().setFakeBoldText(true);
        tvRecord.getPaint().setFakeBoldText(false);
    }

    private void selectedRecord() {
        tvStallDetails.setTextColor(getResources().getColor(R.color.text_gray));
        tvPlace.setTextColor(getResources().getColor(R.color.text_gray));
        tvRecord.setTextColor(getResources().getColor(R.color.barColor));
        tvStallDetails.getPaint().setFakeBoldText(false);
        tvPlace.getPaint().setFakeBoldText(false);
        tvRecord.getPaint().setFakeBoldText(true);
    }


    /**
     * No handler messages are processed here.
     */
    @Override
    public void handleMessege(Message msg) {

    }

    @Override
    public EditText[] getHideInputEditTexts() {
        // An empty array, so there are no input fields for the base class to handle.
        return new EditText[0];
    }

    /**
     * Serves the prebuilt fragment instances from the list in order, so page count and page order
     * come straight from initFragment.
     */
    class StallDetailsAdapter extends FragmentPagerAdapter {

        private List<Fragment> fragments;

        public StallDetailsAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

}
