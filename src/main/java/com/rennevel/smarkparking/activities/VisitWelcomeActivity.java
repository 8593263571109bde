/*
 * Edits the welcome message or the farewell message for visitors, along with a background picture
 * chosen from a swipeable list. The "flag" extra picks the mode: 1 means welcome pictures (type 1)
 * and EventVisitInState, and any other value means type 2 pictures and EventVisitOutState. The
 * "enabled" extra decides whether the screen opens in editing mode or behind a dark overlay with
 * an enable button. Each onResume reloads the pictures from VisitManager, rebuilds the pager and
 * jumps back to the "picindex" extra. Saving or disabling posts the state on EventBus and closes
 * the screen, and incoming EventVisitState events update the text, the page and count.
 */
package com.rennevel.smarkparking.activities;

import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.rennevel.events.EventVisitState;
import com.rennevel.sdk.LogTool;
import com.rennevel.sdk.managers.VisitManager;
import com.rennevel.smarkparking.R;
import com.rennevel.smarkparking.components.LEBOTittleBar;
import com.rennevel.smarkparking.tools.TransUtils;
import com.umeng.analytics.MobclickAgent;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class VisitWelcomeActivity extends BaseActivity {
    private static final String TAG = "VisitWelcomeActivity";
    private LEBOTittleBar mBar;
    private ImageView left_iv,right_iv;
    private RelativeLayout dark_rl;
    private ProgressDialog mProgressDialog;
    private Button mBtn;
    private EditText AddVisit_et;
    MyPagerAdapter adapter;
    private ViewPager mViewPager;
    /**
     * True while the overlay is showing and the enable button is offered; false once editing is
     * on. Only in the false state do the arrow buttons move the pager.
     */
    private boolean editable=true;
    /**
     * Holds the enabled value (1 or 0) that goes out in the posted state event. It comes from the
     * "enabled" extra, is set by the enable/disable button and is overwritten by incoming events.
     */
    private int count;
    /**
     * Holds the "flag" extra; 1 selects welcome mode and every other value selects the farewell
     * mode.
     */
    int flag;
    List<String> list_welcome;
    List<String> list_seedof;
    /**
     * Index of the selected picture. It changes in onPageSelected and is read back from the pager
     * after each reload.
     */
    private int page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fresco must be initialized before any SimpleDraweeView is made, and the pager adapter
        // creates those views.
        Fresco.initialize(this);
        // The subscription lasts until onDestroy, so onEventMainThread keeps getting events while
        // the screen is paused.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_visit_message);
        mBar = (LEBOTittleBar) findViewById(R.id.LEBOTitleVisitMsg);
        mProgressDialog = new ProgressDialog(this);
        mBtn = (Button) findViewById(R.id.btn);
        dark_rl = (RelativeLayout) findViewById(R.id.dark_rl);
        AddVisit_et = (EditText) findViewById(R.id.AddVisit_et);
        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        left_iv= (ImageView) findViewById(R.id.left_iv);
        right_iv= (ImageView) findViewById(R.id.right_iv);
        mBar.setLeftBtnImgResource(R.mipmap.back);
        ClickListen();
        mBar.setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initPager();
        count=getIntent().getIntExtra("enabled",0);
        // When "enabled" is 1 the screen opens straight into editing mode, just as after a click
        // on the enable button: the Save action appears, the overlay hides and the text field
        // takes focus.
        if (count==1){
            mBar.setRightText(R.string.app_save);
            mBar.setRightTextColor(R.color.white);
            editable=false;
            dark_rl.setVisibility(View.GONE);
            mBtn.setText(R.string.forbidden);
            AddVisit_et.setFocusable(true);
            AddVisit_et.setFocusableInTouchMode(true);
            AddVisit_et.requestFocus();
            AddVisit_et.requestFocusFromTouch();
        }else{
            editable=true;
            dark_rl.setVisibility(View.VISIBLE);
            mBtn.setText(R.string.startusing);
            // With the field not focusable, the text can't be edited until the enable button is
            // pressed.
            AddVisit_et.setFocusable(false);
        }
        flag=getIntent().getIntExtra("flag",0);
        if (flag==1){
            mBar.setTittle(R.string.welcome_message);
        }else{
            mBar.setTittle(R.string.seedof_message);
        }
        AddVisit_et.setText(getIntent().getStringExtra("matter"));
        int index=getIntent().getIntExtra("picindex",0);
        // Only the left arrow is hidden here; the right arrow's visibility is first set by
        // onPageSelected.
        if (index==0){
            left_iv.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化viewpager
     */
    private void initPager( ){
        View view=findViewById(R.id.rl1);
        RelativeLayout.LayoutParams vp=(RelativeLayout.LayoutParams)view.getLayoutParams();
        int width=TransUtils.getScreenWidth(getApplicationContext());
        // Keeps the picture area at a 16:9 ratio of the screen width. For example, a width of 1080
        // gives 1080*9/16 = 607 after integer division.
        vp.height=width*9/16;
        view.setLayoutParams(vp);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if(position==0){
                    left_iv.setVisibility(View.GONE);
                }else{
                    left_iv.setVisibility(View.VISIBLE);
                }
                if (position==adapter.getData().size()-1){
                    right_iv.setVisibility(View.GONE);
                }else{
                    right_iv.setVisibility(View.VISIBLE);
                }
                page=position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        getVisitPic();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    public void ClickListen() {
        //右键事件监听
        mBar.setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both branches check the text the same way (not empty, at most 50 characters) and
                // then make sure the adapter is loaded and page is in range. Only the event type
                // differs. If the pictures have not loaded yet, the click does nothing and the
                // screen stays open.
                if (flag==1){
                    if(TextUtils.isEmpty(AddVisit_et.getText().toString())){
                        Toast.makeText(getApplicationContext(),R.string.matter_none,Toast.LENGTH_SHORT).show();
                        return;
                    }else if(AddVisit_et.getText().toString().length()>50){
                        Toast.makeText(getApplicationContext(),R.string.matter_oversize,Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (adapter==null||page>=adapter.getData().size()){
                        return;
                    }
                    // The event carries the enabled value, the index of the selected picture, the
                    // text and that picture's path.
                    EventBus.getDefault().post(new VisitAddActivity.EventVisitInState(count,page,AddVisit_et.getText().toString(),adapter.getData().get(page)));
                }else {
                    if(TextUtils.isEmpty(AddVisit_et.getText().toString())){
                        Toast.makeText(getApplicationContext(),R.string.matter_none,Toast.LENGTH_SHORT).show();
                        return;
                    }else if(AddVisit_et.getText().toString().length()>50){
                        Toast.makeText(getApplicationContext(),R.string.matter_oversize,Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (adapter==null||page>=adapter.getData().size()){
                        return;
                    }
                    EventBus.getDefault().post(new VisitAddActivity.EventVisitOutState(count,page,AddVisit_et.getText().toString(),adapter.getData().get(page)));
                }
                finish();
            }
        });
        mBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles between two states. The first press turns on editing and sets count to
                // 1. The next press posts an event with all fields zero or empty, which disables
                // the message, and closes the screen without checking the text.
                if (editable){
                    mBar.setRightText(R.string.app_save);
                    mBar.setRightTextColor(R.color.white);
                    count=1;
                    dark_rl.setVisibility(View.GONE);
                    mBtn.setText(R.string.forbidden);
                    AddVisit_et.setFocusable(true);
                    AddVisit_et.setFocusableInTouchMode(true);
                    AddVisit_et.requestFocus();
                    AddVisit_et.requestFocusFromTouch();
                }else{
                    count=0;
                    if (flag==1){
                        EventBus.getDefault().post(new VisitAddActivity.EventVisitInState(0,0,"",""));
                    }else {
                        EventBus.getDefault().post(new VisitAddActivity.EventVisitOutState(0,0,"",""));
                    }
                    VisitWelcomeActivity.this.finish();
                }
                // Flips after either branch, although the disable branch has already asked the
                // activity to finish.
                editable=!editable;
            }
        });
        left_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!(editable)) {
                    // The arrows work only in editing mode. The target index comes from page,
                    // which onPageSelected keeps up to date.
                    mViewPager.setCurrentItem(page - 1);
                }
            }
        });
        right_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!(editable)) {
                    mViewPager.setCurrentItem(page + 1);
                }
            }
        });
    }


    /**
     * EventBus calls this on the main thread for each posted EventVisitState. It updates the text,
     * the pager position and count, but leaves editable and the overlay as they are.
     */
    public void onEventMainThread(EventVisitState event) {
        AddVisit_et.setText(event.getMatter());
        mViewPager.setCurrentItem(event.getPicindex());
        count=event.getEnabled();
    }

    @Override
    public void handleMessege(Message msg) {

    }

    @Override
    public EditText[] getHideInputEditTexts() {
        return new EditText[0];
    }
    /**
     * Runs on every resume. It sorts the returned entries into the welcome list (type 1) and the
     * farewell list (type 2), ignoring other types. It then builds a new adapter from the list
     * that matches flag, restores the "picindex" extra and reads the pager's position back into
     * page. If retCode is not 0 or data is null, the old adapter and lists are left unchanged.
     */
    private void getVisitPic() {
        VisitManager manager=new VisitManager(VisitWelcomeActivity.this);
        manager.getVisitPic(null, new VisitManager.OnVisitManageResultListener<VisitManager.ResultVisitPic>() {
            @Override
            public void onVisitManageResult(VisitManager.ResultVisitPic result) {
                mProgressDialog.hide();
                if (result.retCode==0){
                    list_welcome =new ArrayList<>();
                    list_seedof =new ArrayList<>();
                    if(result.data != null) {
                        for(int i=0;i<result.data.size();i++){
                            if (result.data.get(i).type==1){
                                for (int j=0;j<result.data.get(i).content.size();j++){
                                    String path=result.data.get(i).content.get(j);
                                    list_welcome.add(path);
                                }
                            }else if(result.data.get(i).type==2){
                                for (int j=0;j<result.data.get(i).content.size();j++){
                                    String path=result.data.get(i).content.get(j);
                                    list_seedof.add(path);
                                }
                            }
                        }
                        if (flag==1){
                            adapter=new MyPagerAdapter(list_welcome);
                        }else{
                            adapter=new MyPagerAdapter(list_seedof);
                        }
                        if (!list_welcome.isEmpty()) {
                            LogTool.d(TAG,"path = "+list_welcome.get(0));
                        }
                        mViewPager.setAdapter(adapter);
                        mViewPager.setCurrentItem(getIntent().getIntExtra("picindex",0));
                        // The position is read back from the pager rather than copied from the
                        // extra, because the pager clamps an index that is out of range for the
                        // list.
                        page=mViewPager.getCurrentItem();
                    }
                }
            }

            @Override
            public void onVisitManageStart() {
                mProgressDialog.show();
            }
        });
    }
    /**
     * Pages come from a list of image URIs. Each page's view is also its key object, which is why
     * isViewFromObject compares identity.
     */
    class MyPagerAdapter extends PagerAdapter {
        List<String> mdata;
        public MyPagerAdapter(List<String> mdata) {
            this.mdata = mdata;
        }

        public List<String> getData(){
            return mdata;
        }

        @Override
        public int getCount() {
            return mdata.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return (arg0 == arg1);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            List<View> views=new ArrayList<>();
            for (int i=0;i<mdata.size();i++){
                SimpleDraweeView image=new SimpleDraweeView(VisitWelcomeActivity.this);
                image.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                image.setImageURI(Uri.parse(mdata.get(i)));
                image.setScaleType(ImageView.ScaleType.FIT_XY);
                views.add(image);
            }
            container.addView(views.get(position));
            return views.get(position);
        }
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
