/*
 * Implements pull-to-refresh as a vertical LinearLayout whose first child is a header TextView
 * created with zero height. Interception takes the gesture only for a downward drag while no
 * content child can still scroll up. onTouchEvent then grows the header with the finger. On
 * release it either starts a refresh and calls the listener, or collapses the header.
 * mPullRefreshing stays true until stopRefresh, and while it is set, or pull is disabled, both
 * touch methods step aside.
 */
package com.rennevel.smarkparking.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennevel.smarkparking.tools.TransUtils;

/**
 * 下拉刷新
 */
public class PullRefreshView {

    /**
     * 下拉刷新布局：竖直排列，顶部是刷新提示头，下面是布局中的内容；内容已滚到顶部时下拉，
     * 超过提示头高度后松开即刷新（IXListViewListener.onRefresh），刷新结束调 stopRefresh。
     */
    public static class PullRefreshLayout extends LinearLayout {

        /**
         * The header grows by the finger's travel divided by 1.8, so the pull feels resistant.
         */
        private final static float OFFSET_RADIO = 1.8f;

        private TextView mHeaderView;
        /**
         * Pixel threshold (50dp) the header must reach for a release to trigger a refresh; it is
         * also the height the header is held at while refreshing.
         */
        private int mHeaderHeight;
        private int mTouchSlop;
        private float mDownY;
        private float mLastY;
        private boolean mEnablePullRefresh = true;
        private boolean mPullRefreshing = false;
        private boolean mDragging = false;
        private IXListViewListener mListViewListener;

        public PullRefreshLayout(Context context) {
            super(context);
            initWithContext(context);
        }

        public PullRefreshLayout(Context context, AttributeSet attrs) {
            super(context, attrs);
            initWithContext(context);
        }

        private void initWithContext(Context context) {
            setOrientation(VERTICAL);
            mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
            mHeaderHeight = TransUtils.dip2px(context, 50);
            mHeaderView = new TextView(context);
            mHeaderView.setGravity(Gravity.CENTER);
            mHeaderView.setText("下拉刷新");
            // Added at index 0 with height 0, so it sits above the children declared in the layout
            // and stays hidden until pulled; canContentScrollUp relies on it being first.
            addView(mHeaderView, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        }

        protected View getHeaderView() {
            return mHeaderView;
        }

        /**
         * 下拉刷新
         */
        public void setPullRefreshEnable(boolean enabled) {
            mEnablePullRefresh = enabled;
        }

        /**
         * stop refresh, reset header view.
         */
        public void stopRefresh() {
            // The guard makes calls harmless when no refresh is in progress.
            if (mPullRefreshing) {
                mPullRefreshing = false;
                mHeaderView.setText("下拉刷新");
                setHeaderHeight(0);
            }
        }

        public void setXListViewListener(IXListViewListener l) {
            mListViewListener = l;
        }

        private void setHeaderHeight(int height) {
            LayoutParams lp = (LayoutParams) mHeaderView.getLayoutParams();
            // Negative heights, from dragging back above the start point, clamp to 0.
            lp.height = Math.max(0, height);
            mHeaderView.setLayoutParams(lp);
        }

        private boolean canContentScrollUp() {
            // Starts at 1 to skip the header; if any content child can scroll up, the gesture
            // scrolls that content instead of pulling.
            for (int i = 1; i < getChildCount(); i++) {
                if (canScrollUp(getChildAt(i))) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Recurses into view groups, because a scrollable list is often nested in a container that
         * cannot scroll itself.
         */
        private static boolean canScrollUp(View view) {
            if (view.canScrollVertically(-1)) {
                return true;
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    if (canScrollUp(group.getChildAt(i))) {
                        return true;
                    }
                }
            }
            return false;
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            if (!mEnablePullRefresh || mPullRefreshing) {
                return false;
            }
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // ACTION_DOWN is never intercepted, so children still get taps; only its raw
                    // position is recorded for later comparison.
                    mDownY = ev.getRawY();
                    mLastY = mDownY;
                    mDragging = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Once this returns true, the rest of the gesture goes to onTouchEvent. There
                    // the header height is measured from the same raw down position, so the slop
                    // distance counts toward the pull.
                    if (ev.getRawY() - mDownY > mTouchSlop && !canContentScrollUp()) {
                        mDragging = true;
                        mLastY = ev.getRawY();
                        return true;
                    }
                    break;
            }
            return false;
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            if (!mEnablePullRefresh || mPullRefreshing) {
                return super.onTouchEvent(ev);
            }
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mDownY = ev.getRawY();
                    mLastY = mDownY;
                    return true;
                case MotionEvent.ACTION_MOVE:
                    mDragging = true;
                    mLastY = ev.getRawY();
                    // Example: with a 100px threshold (50dp at density 2), a 180px pull gives
                    // height 100, which is enough to show the release prompt.
                    int height = (int) ((mLastY - mDownY) / OFFSET_RADIO);
                    setHeaderHeight(height);
                    mHeaderView.setText(height >= mHeaderHeight ? "松开刷新数据" : "下拉刷新");
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Uses the header's current height rather than recomputing it, so the decision
                    // matches what was last shown.
                    if (mDragging && mHeaderView.getLayoutParams().height >= mHeaderHeight) {
                        mPullRefreshing = true;
                        mHeaderView.setText("正在刷新...");
                        // The header stays open at the threshold height until stopRefresh
                        // collapses it; onRefresh is called directly from the touch handler.
                        setHeaderHeight(mHeaderHeight);
                        if (mListViewListener != null) {
                            mListViewListener.onRefresh();
                        }
                    } else {
                        setHeaderHeight(0);
                    }
                    mDragging = false;
                    return true;
            }
            return super.onTouchEvent(ev);
        }

        /**
         * implements this interface to get refresh/load more event.
         */
        public interface IXListViewListener {
            public void onRefresh();

            public void onLoadMore();
        }
    }
}
