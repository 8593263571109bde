/*
 * A LinearLayout that inflates a second bottom menu layout, puts a ButtomMemuContentView in its
 * content1 container, and animates that menu's visible height between zero and a full height
 * worked out once at construction. That height is the screen height minus fixed dp offsets, the
 * status bar and the measured nav and summary heights. showFooterHeight and hideFooterHeight start
 * a Scroller, and computeScroll writes the scroller's current Y into the menu on each frame until
 * the animation ends. onTouchEvent records where a drag started and whether it ended above or
 * below that point, and resetFooterHeight uses that to pick its snap target, telling
 * onMenuListener of each show or hide.
 */
package com.rennevel.smarkparking.components;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.rennevel.sdk.LogTool;
import com.rennevel.smarkparking.R;
import com.rennevel.smarkparking.tools.TransUtils;
import com.nineoldandroids.animation.AnimatorSet;

import java.lang.reflect.Field;

/**
 * 垂直方向可以被拖动的VIEW
 */
@SuppressLint("NewApi")
public class VerticallDragableView1 extends LinearLayout {

    private final static float OFFSET_RADIO = 1.1f;

    /**
     * Milliseconds that every show, hide or snap animation on mScroller lasts.
     */
    private final static int SCROLL_DURATION = 300; // scroll back duration

    private final static int PULL_LOAD_MORE_DELTA = 50;
    /**
     * -1 marks that no gesture is tracked; the next touch event seeds it.
     */
    private float mLastY = -1; // save event y

    private Scroller mScroller;

    private AbsListView.OnScrollListener mScrollListener; // user's scroll listener

    // the interface to trigger refresh and load more.
    private IXListViewListener mListViewListener;

    private RelativeLayout mHeaderViewContent;
    private TextView tvButtom;
    private ButtomMemuContentView mFooterView;
    private int mHeaderViewHeight; // header view's height
    private boolean mEnablePullRefresh = true;
    private boolean mPullRefreshing = false;

    private int mFooterViewHeight; // footer view's height
    private boolean mEnablePullLoad;
    private boolean mPullLoading;
    private boolean mIsFooterReady = false;

    private int mTotalItemCount;

    // for mScroller, scroll back from header or footer.
    private int mScrollBack;
    private final static int SCROLLBACK_HEADER = 0;
    /**
     * The only mode computeScroll handles; each animation start sets mScrollBack to it.
     */
    private final static int SCROLLBACK_FOOTER = 1;

    /**
     * Gets show and hide callbacks; when it is null, the rrrr alpha reset and most isDown resets
     * are skipped too.
     */
    private onMenuListener ml;
    /**
     * 1 if the last gesture ended below its down point, otherwise -1, including zero movement.
     */
    private int direct;

    AnimatorSet set;
    boolean scrollBack = false;
    /**
     * Set the first time updateFooterHeight reaches the full height; show, hide and a collapsing
     * snap clear it.
     */
    boolean isDown = false;

    public VerticallDragableView1(Context context) {
        super(context);
        initWithContext(context);
    }

    public VerticallDragableView1(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context);
    }

    public VerticallDragableView1(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWithContext(context);
    }

    /**
     * Builds the tree and sizes the menu; show, hide and computeScroll depend on mFooterView and
     * mFooterViewHeight set here.
     */
    private void initWithContext(Context context) {
        mScroller = new Scroller(context, new DecelerateInterpolator());
        // 初始化FooterView
        mFooterView = new ButtomMemuContentView(context);
        // The inflated layout must provide content1, tvNav1, showContent1 and rrrr, which the
        // following lookups and later hide calls use.
        addView(View.inflate(getContext(), R.layout.layout_dragable_menu1, null), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Children may draw past this view's bounds and padding, so the sliding menu is not cut
        // off.
        setClipChildren(false);
        setClipToPadding(false);
        LinearLayout content = (LinearLayout) findViewById(R.id.content1);
        // 初始化显示
        content.addView(mFooterView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        tvButtom = (TextView) findViewById(R.id.tvNav1);
        // 获取透明栏高度
        int statusHeight = getStatusBarHeight();
        // 获取Nav高度
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // UNSPECIFIED specs give the natural height before layout, when getHeight would still be
        // zero.
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        tvButtom.measure(w, h);
        int tvNavHeight = tvButtom.getMeasuredHeight();
        // 获取显示菜单高度
        findViewById(R.id.showContent1).measure(w, h);
        int contentHeight = (int)(findViewById(R.id.showContent1).getMeasuredHeight());
        // 计算位移距离

        int transHeight = TransUtils.dip2px(getContext(), 56);
        int transHeightHead = TransUtils.dip2px(getContext(), 36);
        // For example 1920 - 168 (56dp) - 108 (36dp) - 75 - 300 - 120 = 1149 px of menu height on
        // a 3x density screen.
        mFooterViewHeight = TransUtils.getScreenHeight(getContext()) - transHeight - transHeightHead -statusHeight - contentHeight-tvNavHeight;

        // A delta of minus the full height makes the starting height at most zero when the menu is
        // not taller than the full height.
        updateFooterHeight(-mFooterViewHeight);

    }

    /**
     * Reads the status_bar_height identifier from the platform's internal dimen class by
     * reflection and resolves it to pixels.
     */
    private int getStatusBarHeight() {
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object o = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(o).toString());
            return getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returned whenever the reflection lookup throws.
        return 75;
    }

    /**
     * 下拉刷新
     */
    public void setPullRefreshEnable(boolean enabled) {
        this.mEnablePullRefresh = enabled;
        if (mHeaderViewContent == null) {
            return;
        }
        if (!mEnablePullRefresh) {
            mHeaderViewContent.setVisibility(View.INVISIBLE);
        } else {
            mHeaderViewContent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 下拉加载
     */
    public void setPullLoadEnable(boolean enabled) {
    }

    /**
     * stop refresh, reset header view.
     */
    public void stopRefresh() {
        if (mPullRefreshing == true) {
            mPullRefreshing = false;
            resetHeaderHeight();
        }
    }

    public void stopLoadMore() {
    }

    /**
     * Only a listener that is also an OnXScrollListener gets frame callbacks; anything else is
     * ignored.
     */
    private void invokeOnScrolling() {
        if (mScrollListener instanceof OnXScrollListener) {
            OnXScrollListener l = (OnXScrollListener) mScrollListener;
            l.onXScrolling(this);
        }
    }

    // update the footer's visible height, clamped to the menu height
    private void updateFooterHeight(float delta) {
        // calculate next visiable height
        int height = mFooterView.getVisiableHeight() + (int) delta;
        if (height >= mFooterViewHeight && !isDown) {
            isDown = true;

        }
        // Caps the height at the full menu height; negative results pass through unchanged.
        if (height >= mFooterViewHeight) {
            height = mFooterViewHeight;
        }
        mFooterView.setVisiableHeight(height,mFooterViewHeight);
    }


    /**
     * 隐藏菜单列表
     */
    public void hideFooterHeight() {
        // current visible height
        int height = mFooterView.getVisiableHeight();
        // Already collapsed, so no animation or callback.
        if (height == 0) {
            return;
        }
        mScrollBack = SCROLLBACK_FOOTER;
        // Animates from the current height to zero; the hide callback below fires at the start.
        mScroller.startScroll(0, height, 0, 0 - height, SCROLL_DURATION);
        if (ml != null) {
            ml.onMenuHide();
            this.findViewById(R.id.rrrr).setAlpha(1f);
            isDown = false;
        }
        invalidate();
    }

    /**
     * 显示菜单列表
     */
    public void showFooterHeight() {
        // target height: the full menu height
        int height = mFooterViewHeight;
        int visiableHeight = mFooterView.getVisiableHeight();
        // Already fully open, so nothing starts and no callback fires.
        if (visiableHeight == mFooterViewHeight) {
            return;
        }
        mScrollBack = SCROLLBACK_FOOTER;
        // Moves by the missing distance, e.g. from 400 by 749 when full is 1149.
        mScroller.startScroll(0, visiableHeight, 0, height - visiableHeight, SCROLL_DURATION);
        if (ml != null) {
            ml.onMenuShow();
            isDown = false;
        }
        invalidate();
    }

    private void resetHeaderHeight() {
    }

    private void resetFooterHeight() {
        int visiableHeight = mFooterView.getVisiableHeight();
        // A collapsed menu only reports the hide and resets rrrr.
        if (visiableHeight == 0) {
            if (ml != null) {
                ml.onMenuHide();
                this.findViewById(R.id.rrrr).setAlpha(1f);
            }
            return;
        } else {
            LogTool.d("alexlee", "mFooterViewHeight = " + mFooterViewHeight);
            // open fully after an upward drag past a quarter of the menu height, otherwise collapse
            int finlHeight = visiableHeight > mFooterViewHeight / 4 && direct < 0 ? mFooterViewHeight : 0;
            mScrollBack = SCROLLBACK_FOOTER;
            mScroller.startScroll(0, visiableHeight, 0, finlHeight - visiableHeight, SCROLL_DURATION);

            if (ml != null) {
                if (finlHeight == 0) {
                    LogTool.d("alexlee", "on hide!");
                    ml.onMenuHide();
                    this.findViewById(R.id.rrrr).setAlpha(1f);
                    isDown = false;
                } else {
                    LogTool.d("alexlee", "on show!");
                    ml.onMenuShow();
                }
            }
        }
        // invalidate
        invalidate();
    }

    private void startLoadMore() {
        mPullLoading = true;
        if (mListViewListener != null) {
            mListViewListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Seeds the last Y at the start of a gesture, so the first move delta is zero.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                startY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                final float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                System.out.println("数据监测\ufffd?");
                if (mFooterView.getVisiableHeight() <= 0) {
                    int moveDirect = deltaY < 0 ? -1 : ((deltaY == 0) ? 0 : 1);
                }
                break;
            default:
                mLastY = -1; // reset
                // Any action other than down or move ends the gesture and sets direct from the end
                // point against startY.
                direct = (ev.getRawY() - startY) > 0 ? 1 : -1;
                break;
        }
        // Always falls through to LinearLayout's handling and returns its result.
        return super.onTouchEvent(ev);
    }

    float startY;

    @Override
    public void computeScroll() {
        // Runs only while mScroller is still animating; postInvalidate keeps the frames coming
        // until it finishes.
        if (mScroller.computeScrollOffset()) {
            if (mScrollBack == SCROLLBACK_FOOTER) {
                // Copies the scroller's current Y into the menu as its visible height.
                mFooterView.setVisiableHeight(mScroller.getCurrY(), mFooterViewHeight);
            }

            postInvalidate();
            invokeOnScrolling();
        }
        super.computeScroll();
    }

    public void setXListViewListener(IXListViewListener l) {
        mListViewListener = l;
    }

    public void setOnMenuListener(onMenuListener l) {
        this.ml = l;
    }


    /**
     * you can listen ListView.OnScrollListener or this one. it will invoke
     * onXScrolling when header/footer scroll back.
     */
    public interface OnXScrollListener extends AbsListView.OnScrollListener {
        public void onXScrolling(View view);
    }

    /**
     * implements this interface to get refresh/load more event.
     */
    public interface IXListViewListener {
        public void onRefresh();

        public void onLoadMore();
    }

    public interface onMenuListener {
        public void onMenuShow();

        public void onMenuHide();
    }
}
