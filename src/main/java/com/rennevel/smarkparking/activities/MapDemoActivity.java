/*
 * Builds a fixed parking-lot map out of rows of inflated cells, then colours it with live data.
 * onCreate fills each row: walls, pillars and markers get blank cells, and the remaining cells are
 * numbered. Every numbered stall's ImageView goes into map under its printed number, and four sign
 * TextViews go into map1 under keys 5 to 8. initdata asks BookManager for stall states and
 * indicator counts and applies them only through those two lookups, so the rows must be built
 * before it runs. Pull-to-refresh reruns initdata and is enabled only while the ScrollView sits at
 * its top.
 */
package com.rennevel.smarkparking.activities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.rennevel.sdk.LogTool;
import com.rennevel.sdk.managers.BookManager;
import com.rennevel.smarkparking.R;
import com.rennevel.smarkparking.components.PullRefreshView1.PullRefreshLayout;

import java.util.HashMap;

public class MapDemoActivity extends BaseActivity {
    private static final String TAG = "MapDemoActivity";
    LinearLayout         centerStallRow;
    LinearLayout        bottomStallRow;
    LinearLayout         sideStallRow;
    LinearLayout         leftIndicatorRow;
    LinearLayout         rightIndicatorRow;
    LinearLayout northStallRow;
    View  bottomAnchorView;
    View  topAnchorView;
	LinearLayout southStallRow;
    PullRefreshLayout refreshLayout;
    /**
     * Non-stall cells (walls and pillars) seen so far in the north row; subtracting it from the
     * loop index keeps stall numbers consecutive across the gaps.
     */
    int                 northSkipCount         = 0;
    /**
     * Non-stall cells seen so far in the center row, used the same way as northSkipCount.
     */
    int centerSkipCount  = 0;
    /**
     * Offset for center-row numbers. It drops by 2 per stall while the index rises by 1, so the
     * numbers run downward one at a time (274, 273, 272, ...).
     */
    int centerNumberBase = 224;
    /**
     * Offset for the side row, using the same downward scheme: index 2 gives 2+187=189, the base
     * becomes 185, and index 3 gives 3+185=188.
     */
    int sideNumberBase = 187;
    /**
     * Fixed offset for the south row, whose numbers run upward: index 95 with one wall skipped
     * gives 95+122-1+1=217.
     */
    int southNumberBase = 122;
    /**
     * Stall number to the ImageView that shows a car in that cell. All five stall rows fill it,
     * and initdata reads it; keys are exactly the numbers printed on the cells.
     */
    HashMap<Integer, View> map;
    /**
     * Indicator key (5 to 8) to the sign TextView that shows that indicator's free-place count.
     */
    HashMap<Integer, View> map1;
    int stall;
    /**
     * Unnumbered cells seen so far in the south row, including the two special cells at index 115
     * and 116.
     */
    int southSkipCount = 0;
    private ScrollView mScrollView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_demo);
        northStallRow = (LinearLayout) findViewById(R.id.ll);
        topAnchorView = findViewById(R.id.ll1);
        centerStallRow = (LinearLayout) findViewById(R.id.ll2);
        southStallRow = (LinearLayout) findViewById(R.id.ll3);
        sideStallRow = (LinearLayout) findViewById(R.id.ll8);
        bottomStallRow = (LinearLayout) findViewById(R.id.ll7);
        leftIndicatorRow = (LinearLayout) findViewById(R.id.iv);
        bottomAnchorView = findViewById(R.id.ll4);
        rightIndicatorRow = (LinearLayout) findViewById(R.id.iv1);
        refreshLayout= (PullRefreshLayout) findViewById(R.id.pr);
        mScrollView= (ScrollView) findViewById(R.id.scrollView);
        // Pull refresh starts disabled. The ScrollView touch listener turns it on only at scroll
        // offset 0, so a downward drag in the middle of the map scrolls instead of refreshing.
        refreshLayout.setPullRefreshEnable(false);
        refreshLayout.setColor(R.color.stall);
        findViewById(R.id.tvNav).setVisibility(View.GONE);

        /*添加全局布局侦听器*/
        topAnchorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // getHeight is 0 until layout has run, so the left indicator column copies the top
                // anchor's height each time a layout pass completes. The existing params object is
                // changed in place.
                leftIndicatorRow.getLayoutParams().height = topAnchorView.getHeight();
            }
        });
        // Same sizing for the right indicator column, taken from the bottom anchor.
        bottomAnchorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                rightIndicatorRow.getLayoutParams().height = bottomAnchorView.getHeight();
            }
        });

        map = new HashMap<Integer,View>();
        map1 = new HashMap<Integer,View>();

        // North row, indices 277 to 325 (49 cells). Walls are at 277 and 297, and a pillar sits at
        // each index with i % 4 == 1. Each gap bumps northSkipCount, so i - northSkipCount + 1
        // stays consecutive: 278 gives 278, 281 is a pillar, 282 gives 281, and the row ends at
        // stall 313.
        for (int i = 277; i < 326; i++) {
            // The cell is inflated with no parent, so it has no layout params until addView
            // supplies default LinearLayout params. The margin casts below depend on addView being
            // called first.
            View inflate = LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_item_mapdemo, null);
            RelativeLayout rl = (RelativeLayout) inflate.findViewById(R.id.rl);
            final ImageView img = (ImageView)inflate.findViewById(R.id.img1);
            TextView tv = (TextView) inflate.findViewById(R.id.tv);

            northStallRow.addView(inflate);
            if (i == 277 || i == 297) {
                // 墙体，不计入车位编号
                rl.setBackgroundResource(0);
                northSkipCount++;
                tv.setText("");
                img.setBackgroundResource(0);
                img.setImageResource(R.mipmap.wall);
            } else {
                // Inside this branch i is never 277 or 297, so a cell becomes a stall exactly when
                // i % 4 != 1.
                if (i == 277 || i == 297 || (i % 4 != 1)) {
                        northStallRow.setPadding(10,0, 10, 0);
                        ((LinearLayout.LayoutParams) inflate.getLayoutParams()).topMargin = -3;
                        tv.setText((i - northSkipCount + 1) + "");
                        map.put(i-northSkipCount+1, img);
                        LogTool.d("qwer", "map = " + (i-northSkipCount+1));
                    } else {
                        rl.setBackgroundResource( 0);
                        northSkipCount++;
                        tv.setText("");
                        img.setBackgroundResource(0);
                        img.setImageResource(R.mipmap.pillar);
                    }
            }
        }
        // Center row, indices 49 to 89, with walls at 49 and 69 and pillars where i % 4 == 1. Its
        // 30 stalls are numbered 274 down to 245: index 50 gives (50-1+1)+224=274, index 51 gives
        // 51+222=273, and after the pillar at 53, index 54 gives (54-2+1)+218=271.
        for (int i = 49; i < 90; i++) {
            View inflate = LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_item_mapdemo, null);
            RelativeLayout rl = (RelativeLayout) inflate.findViewById(R.id.rl);
            final ImageView img = (ImageView)inflate.findViewById(R.id.img1);
            TextView tv = (TextView) inflate.findViewById(R.id.tv);
            centerStallRow.addView(inflate);
            if (i == 49 || i == 69) {
                // 墙体，不计入车位编号
                rl.setBackgroundResource(0);
                centerSkipCount++;
                tv.setText("");
                img.setBackgroundResource(0);
                img.setImageResource(R.mipmap.wall1);
            } else {
                if (i == 49 || i == 69 || (i % 4 != 1)) {
                    centerStallRow.setPadding(10, 0, 0, 0);
                    ((LinearLayout.LayoutParams) inflate.getLayoutParams()).topMargin = -3;
                    ((LinearLayout.LayoutParams) inflate.getLayoutParams()).rightMargin = -2;

                    int num=(i- centerSkipCount +1)+centerNumberBase;
                    // Dropping the base by 2 outweighs the index's +1, which makes the numbers
                    // descend. A pillar leaves the base alone because skip already absorbs that
                    // index step.
                    centerNumberBase-=2;
                    tv.setText(num+ "");
                    map.put(num, img);
                    LogTool.d("qwer", "map = " + num);
                    rl.setBackgroundResource(R.mipmap.stall1);
                } else {
                    rl.setBackgroundResource( 0);
                    centerSkipCount++;
                    tv.setText("");
                    img.setBackgroundResource(0);
                    img.setImageResource(R.mipmap.pillar1);
                }
            }
        }
        // Side row of four cells: 0 is a no-stall marker, 1 is a pillar, and 2 and 3 become stalls
        // 189 and 188.
        for (int i = 0; i < 4; i++) {
            View inflate = LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_item_mapdemo, null);
            RelativeLayout rl = (RelativeLayout) inflate.findViewById(R.id.rl);
            final ImageView img = (ImageView)inflate.findViewById(R.id.img1);
            TextView tv = (TextView) inflate.findViewById(R.id.tv);
            sideStallRow.addView(inflate);
            /**
             *   i = 0  無车位
             *   i = 1 柱子
             * */
           if(i==0) {
               rl.setBackgroundResource(0);
               tv.setText("");
               img.setBackgroundResource(R.mipmap.nonestall);

           }else if(i==1){
               rl.setBackgroundResource(0);
               tv.setText("");
               img.setBackgroundResource(0);
               img.setImageResource(R.mipmap.pillar1);
            } else {

                sideStallRow.setPadding(10, 0, 0, 0);
                ((LinearLayout.LayoutParams) inflate.getLayoutParams()).topMargin = -3;
                ((LinearLayout.LayoutParams) inflate.getLayoutParams()).rightMargin = -2;
                int num=(i+sideNumberBase);
                sideNumberBase-=2;
                tv.setText(num + "");
                map.put(num, img);
                LogTool.d("qwer", "map = " + num);
                rl.setBackgroundResource(R.mipmap.stall1);
            }
        }
        // South row, indices 94 to 134, with walls at 94 and 114, pillars where i % 4 == 2, and
        // two unnumbered special cells at 115 and 116. Numbers rise from 217 (index 95:
        // 95+122-1+1) to 244 (index 133, with 12 cells skipped by then).
        for (int i = 94; i < 135; i++) {
            View inflate = LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_item_mapdemo, null);
            RelativeLayout rl = (RelativeLayout) inflate.findViewById(R.id.rl);
            final ImageView img = (ImageView)inflate.findViewById(R.id.img1);
            TextView tv = (TextView) inflate.findViewById(R.id.tv);
            southStallRow.addView(inflate);
            if (i == 94 || i == 114) {
                // 墙体，不计入车位编号
                if ( i == 114){
                    rl.setBackgroundResource(0);
                    southSkipCount++;
                    tv.setText("");
                    img.setBackgroundResource(0);
                    img.setImageResource(R.mipmap.wall);
                }else {
                    rl.setBackgroundResource(0);
                    southSkipCount++;
                    tv.setText("");
                    img.setBackgroundResource(0);
                    img.setImageResource(R.mipmap.wall);
                }
            } else {
                if (i == 94 || i == 114 || (i % 4 != 2)) {
                    southStallRow.setPadding(0, 0, 10, 0);
                    // Cells 115 and 116 get the stall2 background and hous image and count as
                    // skipped. The next stall therefore continues without a gap: index 113 is 231
                    // and index 117 is 117+122-8+1=232.
                    if (i == 115 || i == 116) {
                        ((LinearLayout.LayoutParams) inflate.getLayoutParams()).topMargin = -3;
                        rl.setBackgroundResource(R.mipmap.stall2);
                        southSkipCount++;
                        tv.setText("");
                        img.setBackgroundResource(R.mipmap.hous);
                    } else {
                        ((LinearLayout.LayoutParams) inflate.getLayoutParams()).topMargin = -3;
                        ((LinearLayout.LayoutParams) inflate.getLayoutParams()).leftMargin = -2;

                        // The number rises by 1 with each index and falls by 1 with each skipped
                        // cell, so consecutive stalls always differ by exactly 1.
                        int num=i + southNumberBase - southSkipCount +1 ;
                        tv.setText((num)+"");
                        map.put(num, img);
                        LogTool.d("qwer", "map = " + (num));
                    }
                }else {
                    rl.setBackgroundResource(0);
                    southSkipCount++;
                    tv.setText("");
                    img.setBackgroundResource(0);
                    img.setImageResource(R.mipmap.pillar);
                }
            }
        }
        // Bottom row of three cells: 135 is a no-stall marker, 136 is a pillar, and 137 is a stall
        // with the fixed number 190.
        for (int i = 135; i < 138; i++) {
            View inflate = LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_item_mapdemo, null);
            RelativeLayout rl = (RelativeLayout) inflate.findViewById(R.id.rl);
            final ImageView img = (ImageView)inflate.findViewById(R.id.img1);
            TextView tv = (TextView) inflate.findViewById(R.id.tv);
            bottomStallRow.addView(inflate);
            /**
             *   i = 135  无车位
             *   i = 136  柱子
             *
             * */
            if (i == 135) {
                tv.setText("");
                rl.setBackgroundResource(0);
                img.setBackgroundResource(R.mipmap.nonestall);

            }else if(i==136){
                tv.setText("");
                rl.setBackgroundResource(0);
                img.setBackgroundResource(0);
                img.setImageResource(R.mipmap.pillar);
            } else {
                bottomStallRow.setPadding(0, 0, 10, 0);
                ((LinearLayout.LayoutParams) inflate.getLayoutParams()).topMargin = -3;
                ((LinearLayout.LayoutParams) inflate.getLayoutParams()).leftMargin = -2;
                tv.setText(190+"");
                map.put(190,img);
                LogTool.d("qwer", "map = " + (190));
            }
        }
        // The left indicator column gets one cell per index 277 to 325, the same count as the
        // north row. Only the cells at 277 and 312 carry the sign background and go into map1,
        // under keys 7 and 6; the others are blank spacers.
        for (int j = 277; j < 326; j++) {
            View inflate1 = LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_item_mapdemo1, null);
            TextView tv1 = (TextView) inflate1.findViewById(R.id.tv1);
            leftIndicatorRow.addView(inflate1);
            if (j == 277 || j == 312) {
                if (j == 277) {
                    map1.put(7, tv1);
                    tv1.setBackgroundResource(R.mipmap.zhishipai);
                }else {
                    map1.put(6, tv1);
                    tv1.setBackgroundResource(R.mipmap.zhishipai);
                }
            }
        }
        // The right column is built the same way, with its signs at 277 and 312 registered as keys
        // 5 and 8.
        for (int j = 277; j < 326; j++) {
            View inflate1 = LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_item_mapdemo1, null);
            RelativeLayout rl1 = (RelativeLayout) inflate1.findViewById(R.id.rl);
            TextView tv1 = (TextView) inflate1.findViewById(R.id.tv1);
            rightIndicatorRow.addView(inflate1);
            if (j == 277 || j == 312) {
                if (j == 277) {
                    map1.put(5, tv1);
                    tv1.setBackgroundResource(R.mipmap.zhishipai);
                }else {
                    map1.put(8, tv1);
                    tv1.setBackgroundResource(R.mipmap.zhishipai);
                }
            }
        }


        // The arrow bitmap is clamped horizontally and repeated vertically, so it tiles down the
        // full height of each indicator column. Both columns are set to twice the bitmap's
        // intrinsic width.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.arrows5);
        BitmapDrawable drawable = new BitmapDrawable(bitmap);
        drawable.setTileModeXY(Shader.TileMode.CLAMP, Shader.TileMode.REPEAT);
        ViewGroup.LayoutParams layoutParams = leftIndicatorRow.getLayoutParams();
        LogTool.d("zy","drawable width = "+drawable.getIntrinsicWidth());
        layoutParams.width = drawable.getIntrinsicWidth()*2;
        rightIndicatorRow.getLayoutParams().width = drawable.getIntrinsicWidth()*2;

        rightIndicatorRow.setBackgroundDrawable(drawable);
        leftIndicatorRow.setLayoutParams(layoutParams);
        leftIndicatorRow.setBackgroundDrawable(drawable);

        mScrollView.setOnTouchListener(new TouchListenerImpl());
        // First load of stall and indicator data. It has to follow the loops above, because
        // results only reach the screen through map and map1.
        initdata();

        // A pull reruns initdata, which fetches both data sets again and repaints every stall and
        // sign it reports.
        refreshLayout.setXListViewListener(new PullRefreshLayout.IXListViewListener(){

            @Override
            public void onRefresh() {
                // 下拉刷新
                     initdata();
           }

            @Override
                    public void onLoadMore() {
                    }
                });



    }

    /**
     * Makes two BookManager calls on a new manager, one for stall states and one for indicator
     * counts, and applies each result to the views registered in map and map1. A result with a
     * nonzero retCode changes nothing on screen.
     */
    private void initdata() {
        BookManager mgr = new BookManager(getApplicationContext());
        mgr.getStallMessage(new BookManager.OnBookResultListener<BookManager.ResultStallMessage>() {
            @Override
            public void onBookStart() {

            }

            @Override
            public void onBookResult(BookManager.ResultStallMessage data) {
                // stopRefresh is called for every stall result.
                refreshLayout.stopRefresh();
                // A nonzero retCode leaves the map as it was, although the refresh spinner has
                // already been stopped above.
                if(data.retCode == 0){
                    for (int i = 0; i < data.data.size(); i++) {
                        LogTool.d("zy","name = "+ data.data.get(i).name +",state = "+ data.data.get(i).state +", size = "+data.data.size()+",i = "+ i);

                        // State 1 marks an occupied stall and draws a car. Any other state clears
                        // the stall's image by setting resource 0.
                        if (data.data.get(i).state == 1) {
                            int stall = 0;
                            String name = data.data.get(i).name;
                            try {
                                stall = Integer.parseInt(name);
                                // Names 314, 315 and 900 are passed over, and so is any number
                                // with no cell in map, since the lookup returns null. A
                                // non-numeric name throws NumberFormatException, which is printed
                                // and skips only that entry.
                                if(stall == 314||stall == 315||stall == 900){
                                    continue;
                                }
                                LogTool.d(TAG, "stall 333333 = " + stall);
                                ImageView img =(ImageView)map.get(stall);
                                if (img!=null){
                                    // Stalls 245 to 274 (center row) and 188 and 189 (side row)
                                    // use redcar1; these are the rows drawn with the stall1
                                    // background. Every other stall uses redcar.
                                    if (stall >=245 && stall <=274||stall ==189||stall ==188) {
                                        img.setImageResource(R.mipmap.redcar1);
                                    }else {
                                        img.setImageResource(R.mipmap.redcar);
                                    }
                                }
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // Same parsing and exclusions as the occupied branch, but the lookup
                            // only clears the image.
                            int stall =0;
                            String name = data.data.get(i).name;
                            try {
                                stall = Integer.parseInt(name);
                                if(stall == 314||stall == 315||stall == 900){
                                    continue;
                                }
                                LogTool.d(TAG,"stall 4444444444 = "+ stall);
                                ImageView img = (ImageView)map.get(stall);
                                if (img!=null){
                                    img.setImageResource(0);
                                }
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                }
            }
        });
        mgr.getIndicatorInfo(new BookManager.OnBookResultListener<BookManager.ResultIndicatorInfo>() {
            @Override
            public void onBookStart() {

            }

            @Override
            public void onBookResult(BookManager.ResultIndicatorInfo data) {
                // Each entry's name is an indicator key. Key 10 is passed over, and keys without a
                // map1 entry (anything but 5 to 8) are ignored; otherwise the sign shows the
                // entry's parkplaces count.
                if(data.retCode == 0){

                    for (int i = 0; i < data.data.size(); i++) {
                        int remain = 0;
                        String name1 = data.data.get(i).name;
                        try {
                            remain = Integer.parseInt(name1);
                            if(remain == 10){
                                continue;
                            }
                            LogTool.d(TAG,"stall 4444444444 = "+ remain);
                            TextView textView = (TextView) map1.get(remain);
                            if(textView != null){
                                textView.setText(data.data.get(i).parkplaces+"");
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }
    /**
     * Runs on every touch of the ScrollView. On each move it enables pull-to-refresh only when the
     * scroll offset is 0, meaning the map is at its top. It returns false so the ScrollView still
     * handles the event and keeps scrolling.
     */
    private class TouchListenerImpl implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            if(action==MotionEvent.ACTION_DOWN){

            }else if(action==MotionEvent.ACTION_MOVE){
                int scrollY = v.getScrollY();   //scrollY是ScrollView 滚动时Y坐标上已消失的部分
                int height=v.getHeight();
                int scrollViewMeasuredHeight=mScrollView.getChildAt(0).getMeasuredHeight(); //ScrollView<LinearLayout>
                if (scrollY == 0) {
                    refreshLayout.setPullRefreshEnable(true);
                }else{
                    refreshLayout.setPullRefreshEnable(false);
                }
            }

            return false;
        }
    }
    @Override
    public EditText[] getHideInputEditTexts() {
        return new EditText[0];
    }

    @Override
    public void handleMessege(Message msg) {

    }
}
