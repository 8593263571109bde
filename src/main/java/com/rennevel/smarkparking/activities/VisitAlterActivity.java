/*
 * Shows a screen for editing a visit message and choosing one picture from a server-supplied list,
 * then posts the choice back over EventBus. onCreate reads the intent extras "enabled", "flag",
 * "matter" and "picindex" and sets up the views. onResume fetches the picture URLs through
 * VisitManager and fills the pager with the type 1 list when flag is 1, otherwise the type 2 list,
 * preselecting the entry named by "inpicname" or "outpicname". The title bar's save text validates
 * the message and posts an event carrying count, page, the text and the selected URL. The toggle
 * handler and the arrow listeners share count, usingToggle and page.
 */
package com.rennevel.smarkparking.activities;

import android.app.Dialog;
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

import com.facebook.drawee.view.SimpleDraweeView;
import com.rennevel.events.EventVisitState;
import com.rennevel.sdk.LogTool;
import com.rennevel.sdk.managers.VisitManager;
import com.rennevel.smarkparking.R;
import com.rennevel.smarkparking.components.LEBOTittleBar;
import com.rennevel.smarkparking.dialogs.ProgressDialog;
import com.rennevel.smarkparking.tools.TransUtils;
import com.umeng.analytics.MobclickAgent;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class VisitAlterActivity extends BaseActivity {

    private static final String TAG = "VisitAlterActivity";

    private LEBOTittleBar mBar;

    private EditText AddVisit_et ;

    private Button mBtn;

    private RelativeLayout dark_rl;

    /**
     * Enabled value sent with the save event: 1 when enabled, 0 otherwise. It starts from the
     * "enabled" extra, is flipped by mBtn and is overwritten by an incoming EventVisitState.
     */
    private int count ;

    /**
     * True means the disabled look (dark overlay shown, text not focusable). The mBtn handler
     * applies the opposite state and then inverts this flag, and the arrows only page while it is
     * false.
     */
    private boolean usingToggle = true ;

    private ViewPager mViewPager;

    private ImageView left_iv ,right_iv;

    /**
     * Index of the picture on screen; it is the position sent on save and the base for the arrow
     * targets.
     */
    private int page ;

    List<String> list_welcome;
    List<String> list_seedof;

    /**
     * Position of the picture whose URL equals the name passed in the intent. It stays 0 if no
     * entry matches.
     */
    int index ;
    /**
     * 1 selects the type 1 list and EventVisitInState; any other value selects the type 2 list and
     * EventVisitOutState.
     */
    int flag;

    MyPagerAdapter adapter ;

    Dialog dlg ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registration is what lets onEventMainThread receive EventVisitState; onDestroy undoes
        // it.
        EventBus.getDefault().register(this);

        setContentView(R.layout.activity_visit_message);

        mBar = (LEBOTittleBar) this.findViewById(R.id.LEBOTitleVisitMsg);
        mBtn = (Button)findViewById(R.id.btn);
        dark_rl = (RelativeLayout)findViewById(R.id.dark_rl);
        AddVisit_et = (EditText)findViewById(R.id.AddVisit_et);
        mViewPager = (ViewPager)findViewById(R.id.viewPager);
        left_iv = (ImageView)findViewById(R.id.left_iv);
        right_iv = (ImageView)findViewById(R.id.right_iv);

        dlg = ProgressDialog.getDefaultProgressDialog(this,"");

        mBar.setLeftBtnImgResource(R.mipmap.back);
        mBar.setRightText(R.string.app_save);
        // The toggle button is hidden here, although its text and listener are still set below.
        mBtn.setVisibility(View.GONE);
        mBar.setRightTextColor(R.color.white);

        ClickListen();

        mBar.setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        initPager();

        count = getIntent().getIntExtra("enabled", 0);

        // Same view changes as the mBtn handler's enable branch, so the screen opens already in
        // the state passed by the caller.
        if (count == 1) {
            usingToggle = false ;
            dark_rl.setVisibility(View.GONE);
            mBtn.setText(R.string.forbidden);
            AddVisit_et.setFocusable(true);
            AddVisit_et.setFocusableInTouchMode(true);
            AddVisit_et.requestFocus();
            AddVisit_et.requestFocusFromTouch();
        } else {
            usingToggle = true ;
            dark_rl.setVisibility(View.VISIBLE);
            mBtn.setText(R.string.startusing);
            AddVisit_et.setFocusable(false);
        }

        flag = getIntent().getIntExtra("flag", 0);

        if (flag == 1){
            mBar.setTittle(R.string.welcome_message);
        }else {
            mBar.setTittle(R.string.seedof_message);
        }

        AddVisit_et.setText(getIntent().getStringExtra("matter"));

        // Only the left arrow is hidden for picindex 0, since no earlier page exists; the right
        // arrow is left visible until a page is selected.
        if (getIntent().getIntExtra("picindex", 0) == 0) {
            left_iv.setVisibility(View.GONE);
        }
    }

    /**
     * Sizes the pager container to a 16:9 box from the screen width, using integer math: a 1080 px
     * width gives 1080 * 9 / 16 = 607 px. It also hooks page changes to the arrows and to page.
     */
    private void initPager() {
        View rl = this.findViewById(R.id.rl1);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rl.getLayoutParams();
        int height = TransUtils.getScreenWidth(getApplicationContext()) * 9 / 16;
        params.height = height;
        rl.setLayoutParams(params);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {
                // Hides an arrow at either end. With 3 pictures, page 0 hides the left arrow and
                // page 2 hides the right one.
                if (i == 0) {
                    left_iv.setVisibility(View.GONE);
                } else {
                    left_iv.setVisibility(View.VISIBLE);
                }
                // adapter is already set here, because pages can only be selected after setAdapter
                // in getVisitPic.
                if (i == adapter.getData().size()-1) {
                    right_iv.setVisibility(View.GONE);
                } else {
                    right_iv.setVisibility(View.VISIBLE);
                }

                page = i;
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    public void ClickListen(){
        mBar.setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Saving is ignored until the picture list has loaded and is non-empty, so
                // adapter.getData().get(page) below has an entry to return.
                if (adapter == null || adapter.getData().isEmpty()) {
                    return;
                }

                // Both branches apply the same check: empty text or more than 50 characters shows
                // a toast and keeps the screen open, so 50 characters pass and 51 fail. They
                // differ only in the event class posted.
                if (flag == 1) {
                    if (TextUtils.isEmpty(AddVisit_et.getText().toString())) {
                        Toast.makeText(getApplicationContext(), R.string.matter_none, Toast.LENGTH_SHORT).show();
                        return;
                    } else if (AddVisit_et.getText().toString().length() > 50) {
                        Toast.makeText(getApplicationContext(), R.string.matter_oversize, Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        EventBus.getDefault().post(new VisitAppointmentDetailsActivity.EventVisitInState(count, page, AddVisit_et.getText().toString(),adapter.getData().get(page) ));
                    }
                }else{
                    if (TextUtils.isEmpty(AddVisit_et.getText().toString())) {
                        Toast.makeText(getApplicationContext(), R.string.matter_none, Toast.LENGTH_SHORT).show();
                        return;
                    } else if (AddVisit_et.getText().toString().length() > 50) {
                        Toast.makeText(getApplicationContext(), R.string.matter_oversize, Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        EventBus.getDefault().post(new VisitAppointmentDetailsActivity.EventVisitOutState(count, page, AddVisit_et.getText().toString(),adapter.getData().get(page) ));
                    }
                }
                // Reached only after an event was posted; each validation failure returns earlier.
                finish();
            }
        });

        mBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Applies the state opposite to the current flag, then flips the flag, so count
                // and usingToggle stay consistent: count 1 pairs with usingToggle false.
                if (usingToggle){
                    count = 1 ;
                    dark_rl.setVisibility(View.GONE);
                    mBtn.setText(R.string.forbidden);
                    AddVisit_et.setFocusable(true);
                    AddVisit_et.setFocusableInTouchMode(true);
                    AddVisit_et.requestFocus();
                    AddVisit_et.requestFocusFromTouch();
                }else{
                    count = 0;
                    AddVisit_et.setFocusable(false);
                    dark_rl.setVisibility(View.VISIBLE);
                    mBtn.setText(R.string.startusing);
                }

                usingToggle = !usingToggle;

            }
        });

        left_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!usingToggle) {
                    // ViewPager clamps the target to the valid range, so tapping at the first or
                    // last page leaves the selection unchanged.
                    mViewPager.setCurrentItem(page - 1);
                }
            }
        });

        right_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!usingToggle) {
                    mViewPager.setCurrentItem(page + 1);
                }
            }
        });
    }

    /**
     * Applies state pushed from elsewhere. Only the text, the page and count change; usingToggle,
     * the overlay and the button text stay as they were.
     */
    public void onEventMainThread(EventVisitState event){
        AddVisit_et.setText(event.getMatter());
        mViewPager.setCurrentItem(event.getPicindex());
        count = event.getEnabled();
    }
    @Override
    public EditText[] getHideInputEditTexts() {
        return new EditText[0];
    }

    @Override
    public void handleMessege(Message msg) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        // The list is fetched on every resume, so returning to the screen rebuilds the adapter and
        // reselects the picture matching the intent name.
        getVisitPic();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    private void getVisitPic(){
        new VisitManager(this).getVisitPic(null, new VisitManager.OnVisitManageResultListener<VisitManager.ResultVisitPic>() {
            @Override
            public void onVisitManageStart() {

                // Recreates the dialog if it was cleared, so show() always has an instance to act
                // on.
                if (dlg == null) {
                    dlg = ProgressDialog.getDefaultProgressDialog(VisitAlterActivity.this,"");
                }
                dlg.show();
            }
            @Override
            public void onVisitManageResult(VisitManager.ResultVisitPic obj) {
                // The dialog is dismissed before retCode is checked, so a failed request also
                // clears it. A nonzero retCode or null data leaves the current adapter in place.
                if (null != dlg && dlg.isShowing()) {
                    dlg.dismiss();
                }
                if (obj.retCode == 0) {
                    list_welcome = new ArrayList<String>();
                    list_seedof = new ArrayList<String>();

                    if (obj.data!=null){

                        for (int i=0; i<obj.data.size(); i++){
                            // Entries of type 1 feed the welcome list and type 2 the seedof list;
                            // all other types are skipped.
                            if (obj.data.get(i).type == 1){

                                for (int j=0; j<obj.data.get(i).content.size(); j++){
                                    String str_welcome = obj.data.get(i).content.get(j);
                                    list_welcome.add(str_welcome);
                                }

                            }else if (obj.data.get(i).type == 2){

                                for (int j=0; j<obj.data.get(i).content.size(); j++){
                                    String str_seedof = obj.data.get(i).content.get(j);

                                    list_seedof.add(str_seedof);
                                }
                            }
                        }

                        if (flag == 1){
                            // Compares each URL exactly with the intent name. If the same name
                            // appears twice, the later position wins.
                            for (int n=0; n<list_welcome.size(); n++){
                                if (list_welcome.get(n).equals(getIntent().getStringExtra("inpicname"))){
                                    index = n;
                                }
                            }
                            adapter = new MyPagerAdapter(list_welcome);
                        }else{
                            for (int n=0; n<list_seedof.size(); n++){
                                if (list_seedof.get(n).equals(getIntent().getStringExtra("outpicname"))){
                                    index = n;
                                }
                            }
                            adapter = new MyPagerAdapter(list_seedof);
                        }
                        mViewPager.setAdapter(adapter);

                        LogTool.d(TAG, "index =" + index);
                        mViewPager.setCurrentItem(index);
                        // page is read back from the pager instead of relying on onPageSelected,
                        // which may not fire when the selection stays at 0.
                        page = mViewPager.getCurrentItem();
                    }
                }
            }
        });
    }

    /**
     * Feeds the picture URLs to the pager, one full-size image view per position, with mdata
     * shared through getData for the save payload and the arrow checks.
     */
    class MyPagerAdapter extends PagerAdapter {
        List<String> mdata ;

        public MyPagerAdapter(List<String> data) {
            mdata = data;
        }

        public List<String> getData() {
            return mdata;
        }

        @Override
        public int getCount() {
            return mdata.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // Builds a view for every URL on each call but attaches and returns only the one at
            // position; the rest are dropped.
            List<View> scrollItems = new ArrayList<View>();
            for (int i=0; i<mdata.size(); i++) {
                View view = new SimpleDraweeView(VisitAlterActivity.this);
                view.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                ((SimpleDraweeView)view).setImageURI(Uri.parse(mdata.get(i)));
                ((SimpleDraweeView)view).setScaleType(ImageView.ScaleType.FIT_XY);
                scrollItems.add(view);
            }

            container.addView(scrollItems.get(position));
            return scrollItems.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view returned by instantiateItem, which is the object the pager hands
            // back here.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Pages are matched by identity, because instantiateItem returns the view itself as
            // the key object.
            return arg0 == arg1;
        }
    }
}
