/*
 * A LinearLayout that inflates a bottom menu layout, puts a ButtomMemuContentView inside its
 * content container, and animates how much of that menu shows, from zero up to a full height. The
 * full height is worked out once at construction from the screen height minus fixed dp offsets,
 * the status bar and the measured nav and summary heights. showFooterHeight and hideFooterHeight
 * start a Scroller, and computeScroll copies the scroller's current Y into the menu's visible
 * height on each frame while shrinking the up arrow. onTouchEvent records where a drag started and
 * whether it ended above or below that point, and resetFooterHeight reads that to choose its snap
 * target. onMenuListener is told on each show and hide.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.rennevel.sdk.LogTool;
import com.rennevel.smarkparking.R;
import com.rennevel.smarkparking.tools.TransUtils;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.view.ViewHelper;

import java.lang.reflect.Field;

/**
 * 垂直方向可以被拖动的VIEW
 */
@SuppressLint("NewApi")
public class VerticallDragableView extends LinearLayout {

    private final static float OFFSET_RADIO = 1.1f;

    /**
     * Milliseconds that every show, hide or snap animation started on mScroller lasts.
     */
    private final static int SCROLL_DURATION = 300; // scroll back duration

    private final static int PULL_LOAD_MORE_DELTA = 50;
    Button butRent;
    /**
     * -1 means no gesture is being tracked; onTouchEvent seeds it from the next event and resets
     * it when a gesture ends.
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
     * The only scroll mode computeScroll acts on; each animation start sets mScrollBack to it
     * first.
     */
    private final static int SCROLLBACK_FOOTER = 1;

    /**
     * Receives onMenuShow and onMenuHide; when it is null, the rrrr alpha reset and most isDown
     * resets are skipped too.
     */
    private onMenuListener ml;
    /**
     * Set when a gesture ends: 1 if the finger finished below where it went down, otherwise -1,
     * including when it did not move.
     */
    private int direct;

    AnimatorSet set;
    boolean scrollBack = false;
    /**
     * Becomes true the first time updateFooterHeight reaches the full height; show, hide and a
     * collapsing snap set it back to false.
     */
    boolean isDown = false;

    public VerticallDragableView(Context context) {
        super(context);
        initWithContext(context);
    }

    public VerticallDragableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context);
    }

    public VerticallDragableView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWithContext(context);
    }

    /**
     * Builds the view tree, then sizes the menu; it must run before any show or hide, because
     * those read mFooterViewHeight and mFooterView.
     */
    private void initWithContext(Context context) {
        mScroller = new Scroller(context, new DecelerateInterpolator());
        // 初始化FooterView
        mFooterView = new ButtomMemuContentView(context);
        // The inflated layout must contain the ids content, imgVPull, tvNav, butRent, showContent
        // and rrrr, or the later findViewById casts and calls fail.
        addView(View.inflate(getContext(), R.layout.layout_dragable_menu, null), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Lets children draw outside this view's bounds and padding, so the menu and the scaled
        // arrow are not cut off.
        setClipChildren(false);
        setClipToPadding(false);
        LinearLayout content = (LinearLayout) findViewById(R.id.content);
        imgUp = (ImageView) findViewById(R.id.imgVPull);
        // Tapping the up arrow animates the menu open; it returns early if the menu is already at
        // full height.
        imgUp.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showFooterHeight();
            }
        });
        // 初始化显示
        content.addView(mFooterView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        tvButtom = (TextView) findViewById(R.id.tvNav);
        butRent = (Button) findViewById(R.id.butRent);
        // 获取透明栏高度
        int statusHeight = getStatusBarHeight();
        // 获取Nav高度
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // UNSPECIFIED specs measure the natural size before any layout pass, since real heights
        // are still zero inside a constructor.
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        tvButtom.measure(w, h);
        int tvNavHeight = tvButtom.getMeasuredHeight();
        // 获取显示菜单高度
        findViewById(R.id.showContent).measure(w, h);
        int contentHeight = (int) (findViewById(R.id.showContent).getMeasuredHeight());
        // 计算位移距离

        int transHeight = TransUtils.dip2px(getContext(), 56);
        int transHeightHead = TransUtils.dip2px(getContext(), 36);
        // Screen height minus 56dp, 36dp, the status bar, the summary block and the nav text; for
        // example 1920 - 168 - 108 - 75 - 300 - 120 = 1149 px.
        mFooterViewHeight = TransUtils.getScreenHeight(getContext()) - transHeight - transHeightHead - statusHeight - contentHeight - tvNavHeight;

        // A delta of minus the full height makes the starting height the current visible height
        // minus the full height, which is at most zero when the menu is not taller than that.
        updateFooterHeight(-mFooterViewHeight);

    }

    /**
     * 控制是否包车按钮的显示
     */
    public void setRentBut(boolean bIsVisble) {
        butRent.setVisibility(bIsVisble ? View.VISIBLE : View.GONE);
    }

    /**
     * Looks up the status_bar_height identifier in the platform's internal dimen class by
     * reflection and turns it into pixels with this view's resources.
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
        // Returned when any step of the reflection lookup throws.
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
     * Only a listener that also implements OnXScrollListener gets the per-frame callback; a plain
     * OnScrollListener or null is ignored.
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
        // isDown is only ever set to true here, when the requested height reaches or passes the
        // full height.
        if (height >= mFooterViewHeight && !isDown) {
            isDown = true;

        }
        // Caps the height at the full menu height; there is no lower bound, so a negative delta
        // can pass a negative value through.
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
        // Nothing to animate when the menu is already collapsed, so no listener call happens
        // either.
        if (height == 0) {
            return;
        }
        mScrollBack = SCROLLBACK_FOOTER;
        // Animates from the current height down to zero, e.g. from 600 by -600.
        mScroller.startScroll(0, height, 0, 0 - height, SCROLL_DURATION);
        // The hide callback fires when the animation starts, not when it ends.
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
        // Already fully open, so no animation starts and no callback fires.
        if (visiableHeight == mFooterViewHeight) {
            return;
        }
        mScrollBack = SCROLLBACK_FOOTER;
        // Moves by the missing distance, e.g. visible 400 of 1149 starts at 400 with a delta of
        // 749.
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
        // A collapsed menu only reports the hide and resets rrrr; no animation starts.
        if (visiableHeight == 0) {
            if (ml != null) {
                ml.onMenuHide();
                this.findViewById(R.id.rrrr).setAlpha(1f);
            }
            return;
        } else {
            LogTool.d("alexlee", "mFooterViewHeight = " + mFooterViewHeight);
            // open fully after an upward drag past a quarter of the menu height, otherwise collapse
            int finlHeight = direct != 1 &&  visiableHeight > mFooterViewHeight / 4 && direct < 0 ? mFooterViewHeight : 0;
            mScrollBack = SCROLLBACK_FOOTER;
            // Animates from the current height to the chosen target over SCROLL_DURATION.
            mScroller.startScroll(0, visiableHeight, 0, finlHeight - visiableHeight, SCROLL_DURATION);

            if (ml != null) {
                if (finlHeight == 0) {
                    LogTool.d("alexlee", "on hide!");
                    ml.onMenuHide();
                    isDown = false;
                    this.findViewById(R.id.rrrr).setAlpha(1f);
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
        // The first event of a gesture seeds mLastY, so the first move delta is zero rather than
        // measured from -1.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                startY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Raw screen Y is used, so the delta does not change as this view or the menu
                // moves under the finger.
                final float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                System.out.println("数据监测\ufffd?");
                if (mFooterView.getVisiableHeight() <= 0) {
                    int moveDirect = deltaY < 0 ? -1 : ((deltaY == 0) ? 0 : 1);
                }
                break;
            default:
                mLastY = -1; // reset
                // Covers up, cancel and any other action; compares the end point with the down
                // point to set direct.
                direct = (ev.getRawY() - startY) > 0 ? 1 : -1;
                break;
        }
        // The event always goes on to LinearLayout's own handling, so the return value is whatever
        // the superclass reports.
        return super.onTouchEvent(ev);
    }

    /**
     * Raw Y of the last ACTION_DOWN, the reference point for direct.
     */
    float startY;
    /**
     * The pull arrow; it opens the menu on tap and is scaled vertically by computeScroll.
     */
    private ImageView imgUp;

    @Override
    public void computeScroll() {
        // True while mScroller is still animating; once it finishes, frames stop updating the
        // menu.
        if (mScroller.computeScrollOffset()) {
            if (mScrollBack == SCROLLBACK_FOOTER) {

                // Applies the scroller's current Y as the menu's visible height, paired with the
                // full height.
                mFooterView.setVisiableHeight(mScroller.getCurrY(), mFooterViewHeight);
                // The arrow shrinks as the menu opens: at 287 of 1149 its scale is about 0.75, at
                // full height 0, and a negative Y is capped at 1.
                ViewHelper.setScaleY(imgUp, Math.min(1.0f, 1.0f - (float) mScroller.getCurrY() / (float) mFooterViewHeight));
            }

            // Asks for another frame so computeScroll runs again until the animation ends.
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

    /**
     * Callbacks for the menu opening and closing, fired when the animation starts.
     */
    public interface onMenuListener {
        public void onMenuShow();

        public void onMenuHide();
    }
}
