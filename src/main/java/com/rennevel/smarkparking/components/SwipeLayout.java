/*
 * Places the content at the left edge and the delete view just beyond the content's right edge.
 * The menu is revealed by scrolling the whole layout horizontally between 0 and the menu width.
 * Interception claims mostly-horizontal drags, and onTouchEvent follows the finger. On release, a
 * Scroller driven through computeScroll snaps the row open or closed. SwipeLayoutManager records
 * which row is open and is consulted before any drag.
 */
package com.rennevel.smarkparking.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.Scroller;

/**
 * 侧滑删除的行：第一个子 View 是内容，第二个是删除菜单（排在内容右侧），向左滑动露出菜单；
 * 同一时间只打开一行（SwipeLayoutManager）。
 */
public class SwipeLayout extends FrameLayout {

    private static final int SCROLL_DURATION = 200;

    private View contentView;
    private View deleteView;
    private int deleteWidth;
    private Scroller mScroller;
    private int mTouchSlop;
    private float downX;
    private float downY;
    private float lastX;
    private boolean dragging;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children are read once after inflation, so the content must be declared first and the
        // menu second; with fewer than two, onLayout keeps FrameLayout's own layout.
        contentView = getChildAt(0);
        deleteView = getChildAt(1);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (contentView == null || deleteView == null) {
            return;
        }
        // The menu lies outside the visible width, so a scrollX equal to deleteWidth shows it
        // fully.
        deleteWidth = deleteView.getMeasuredWidth();
        int width = contentView.getMeasuredWidth();
        contentView.layout(0, 0, width, contentView.getMeasuredHeight());
        deleteView.layout(width, 0, width + deleteWidth, deleteView.getMeasuredHeight());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                lastX = downX;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - downX);
                float dy = Math.abs(ev.getY() - downY);
                // Intercepts only once horizontal travel passes the slop and outweighs vertical
                // travel, and the manager allows this row. The parent is then told not to
                // intercept, so an enclosing list cannot take the gesture back.
                if (dx > mTouchSlop && dx > dy && SwipeLayoutManager.getInstance().isCouldSwipe(this)) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                lastX = downX;
                return true;
            case MotionEvent.ACTION_MOVE:
                // When the manager refuses this row, the move closes the open row instead of
                // scrolling this one.
                if (!SwipeLayoutManager.getInstance().isCouldSwipe(this)) {
                    SwipeLayoutManager.getInstance().closeOpenInstance();
                    return true;
                }
                dragging = true;
                // Moving the finger left increases scrollX. The result is clamped: with a 200px
                // menu, 250 becomes 200 and -10 becomes 0.
                int scrollX = getScrollX() + (int) (lastX - ev.getX());
                lastX = ev.getX();
                scrollTo(Math.max(0, Math.min(deleteWidth, scrollX)), 0);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    // Snaps at the halfway point: with a 200px menu, a release above 100 opens the
                    // menu and anything else closes it. A tap without a drag snaps nothing.
                    if (getScrollX() > deleteWidth / 2) {
                        openDeleteMenu();
                    } else {
                        closeDeleteMenu();
                    }
                }
                dragging = false;
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private void openDeleteMenu() {
        mScroller.startScroll(getScrollX(), 0, deleteWidth - getScrollX(), 0, SCROLL_DURATION);
        SwipeLayoutManager.getInstance().setOpenInstance(this);
        invalidate();
    }

    /**
     * 关闭删除菜单
     */
    public void closeDeleteMenu() {
        mScroller.startScroll(getScrollX(), 0, -getScrollX(), 0, SCROLL_DURATION);
        // Clears the manager's record only when it points at this row, so closing some other row
        // does not lose track of the open one.
        if (SwipeLayoutManager.getInstance().isOpenInstance(this)) {
            SwipeLayoutManager.getInstance().setOpenInstance(null);
        }
        invalidate();
    }

    @Override
    public void computeScroll() {
        // Each frame scrolls to the Scroller's current position and asks for another frame until
        // the animation ends; the open and close methods start this with invalidate.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), 0);
            postInvalidate();
        }
    }
}
