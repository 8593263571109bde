// Stand-in for XRefreshView (com.andview.refreshview): a vertical layout around one content view
// (a RecyclerView or other scrolling view from the layout). Pulling down while the content is at
// its top shows the header (the custom header view if one is set); letting go past the trigger
// height calls onRefresh(true) and keeps the header until stopRefresh(), plus the pinned time.
// With pull-load enabled, pulling up while the content is at its end calls onLoadMore.
// setAutoRefresh(true) starts a refresh (onRefresh(false)) when the view is first attached.
package com.andview.refreshview;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class XRefreshView extends LinearLayout {

    private static final float PULL_RATIO = 0.5f;

    private final FrameLayout headerBox;
    private final int triggerHeight;
    private final int touchSlop;

    private XRefreshViewListener listener;
    private boolean autoRefresh;
    private boolean pullLoadEnabled = true;
    private boolean autoLoadMore = true;
    private boolean silenceLoadMore;
    private int pinnedTime;
    private boolean refreshing;
    private boolean loadingMore;
    private boolean autoRefreshDone;

    private float downY;
    private float lastY;
    private boolean pullingDown;
    private boolean pullingUp;
    private int pullUp;

    private final Runnable collapse = new Runnable() {
        @Override
        public void run() {
            setHeaderHeight(0);
        }
    };

    public XRefreshView(Context context) {
        this(context, null);
    }

    public XRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        triggerHeight = (int) (60 * getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerBox = new FrameLayout(context);
        TextView hint = new TextView(context);
        hint.setGravity(Gravity.CENTER);
        // The text stays the same whatever the pull state, while XRefreshView's default header
        // changes its hint as the pull passes the trigger and shows the last refresh time.
        hint.setText("正在刷新...");
        headerBox.addView(hint, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(headerBox, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
    }

    public void setXRefreshViewListener(XRefreshViewListener listener) {
        this.listener = listener;
    }

    public void setAutoRefresh(boolean autoRefresh) {
        this.autoRefresh = autoRefresh;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnabled = enable;
    }

    /** Time in ms the header stays after stopRefresh(). */
    public void setPinnedTime(int pinnedTime) {
        this.pinnedTime = pinnedTime;
    }

    /** Whether reaching the end of the content loads more by itself, without a pull. */
    public void setAutoLoadMore(boolean autoLoadMore) {
        this.autoLoadMore = autoLoadMore;
    }

    /** Load-more then runs silently: onLoadMore(true). */
    public void setSilenceLoadMore() {
        silenceLoadMore = true;
    }

    /** Replaces the default header with this view. */
    public void setCustomHeaderView(View header) {
        headerBox.removeAllViews();
        if (header.getParent() instanceof ViewGroup) {
            ((ViewGroup) header.getParent()).removeView(header);
        }
        headerBox.addView(header, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void stopRefresh() {
        refreshing = false;
        removeCallbacks(collapse);
        if (pinnedTime > 0) {
            postDelayed(collapse, pinnedTime);
        } else {
            setHeaderHeight(0);
        }
    }

    public void stopLoadMore() {
        loadingMore = false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoRefresh && !autoRefreshDone) {
            autoRefreshDone = true;
            post(new Runnable() {
                @Override
                public void run() {
                    startRefresh(false);
                }
            });
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(collapse);
        super.onDetachedFromWindow();
    }

    private View content() {
        return getChildCount() > 1 ? getChildAt(1) : null;
    }

    private boolean contentAtTop() {
        View c = content();
        return c == null || !ViewCompat.canScrollVertically(c, -1);
    }

    private boolean contentAtEnd() {
        View c = content();
        return c == null || !ViewCompat.canScrollVertically(c, 1);
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = headerBox.getLayoutParams();
        lp.height = Math.max(0, height);
        headerBox.setLayoutParams(lp);
    }

    private void startRefresh(boolean pulledDown) {
        if (refreshing) {
            return;
        }
        refreshing = true;
        removeCallbacks(collapse);
        setHeaderHeight(triggerHeight);
        if (listener != null) {
            listener.onRefresh(pulledDown);
        }
    }

    private void startLoadMore() {
        if (!pullLoadEnabled || loadingMore || refreshing) {
            return;
        }
        loadingMore = true;
        if (listener != null) {
            listener.onLoadMore(silenceLoadMore);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                pullingDown = pullingUp = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (startPull(ev)) {
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /** Starts a pull once the finger has moved far enough in a direction the content allows. */
    private boolean startPull(MotionEvent ev) {
        float dy = ev.getY() - downY;
        if (!refreshing && dy > touchSlop && contentAtTop()) {
            pullingDown = true;
            lastY = ev.getY();
            return true;
        }
        if (pullLoadEnabled && !loadingMore && dy < -touchSlop && contentAtEnd()) {
            pullingUp = true;
            pullUp = 0;
            lastY = ev.getY();
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // No child took the touch, so the whole gesture comes here.
                downY = lastY = ev.getY();
                pullingDown = pullingUp = false;
                return true;
            case MotionEvent.ACTION_MOVE: {
                if (!pullingDown && !pullingUp) {
                    startPull(ev);
                    return true;
                }
                float dy = ev.getY() - lastY;
                lastY = ev.getY();
                if (pullingDown) {
                    setHeaderHeight(headerBox.getLayoutParams().height + (int) (dy * PULL_RATIO));
                } else if (pullingUp) {
                    // The upward pull is only counted: no footer appears while pulling up, unlike
                    // XRefreshView, which shows its load-more footer.
                    pullUp -= (int) (dy * PULL_RATIO);
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                boolean up = ev.getActionMasked() == MotionEvent.ACTION_UP;
                if (pullingDown) {
                    if (up && headerBox.getLayoutParams().height >= triggerHeight) {
                        startRefresh(true);
                    } else {
                        setHeaderHeight(0);
                    }
                } else if (pullingUp && up && (autoLoadMore || pullUp >= triggerHeight)) {
                    // Reaching the end never loads more by itself here, as XRefreshView's
                    // auto-load does, because an upward pull is always needed. With autoLoadMore
                    // set, any pull that passed the touch slop counts on release. Without it,
                    // pullUp must reach triggerHeight: at density 2 that is 120px, so the finger
                    // must move 240px up after the pull starts.
                    startLoadMore();
                }
                pullingDown = pullingUp = false;
                return true;
            }
            default:
                return super.onTouchEvent(ev);
        }
    }

    /** Told when a refresh or a load of more data starts. */
    public interface XRefreshViewListener {
        void onRefresh(boolean isPullDown);

        void onLoadMore(boolean isSilence);
    }

    /** A listener that does nothing, for callers to override what they need. */
    public static class SimpleXRefreshListener implements XRefreshViewListener {
        @Override
        public void onRefresh(boolean isPullDown) {
        }

        @Override
        public void onLoadMore(boolean isSilence) {
        }
    }
}
