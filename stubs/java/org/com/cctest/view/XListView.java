// Stand-in for XListView (org.com.cctest.view), a ListView with pull-to-refresh and load-more.
// A header row sits at position 0, so the adapter's items start at position 1. Pulling the list
// down from its top past the header's trigger height and letting go calls onRefresh(); pulling
// up at the end of the list past the footer's trigger height, or tapping the footer, calls
// onLoadMore() while load-more is enabled. stopRefresh()/stopLoadMore() end those states.
package org.com.cctest.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class XListView extends ListView {

    private static final String HINT_PULL = "下拉刷新";
    private static final String HINT_RELEASE = "松开刷新数据";
    private static final String HINT_REFRESHING = "正在加载...";
    private static final String FOOTER_NORMAL = "查看更多";
    private static final String FOOTER_RELEASE = "松开载入更多";
    private static final String FOOTER_LOADING = "正在加载...";

    /** A pull moves the header or footer by this share of the finger's travel. */
    private static final float PULL_RATIO = 0.5f;

    private final LinearLayout header;
    private final TextView headerText;
    private final LinearLayout footer;
    private final TextView footerText;
    private final int triggerHeight;
    private boolean footerAdded;

    private IXListViewListener listener;
    private boolean pullRefreshEnabled = true;
    private boolean pullLoadEnabled;
    private boolean refreshing;
    private boolean loading;

    private float lastY = -1;
    private int headerHeight;
    private int footerHeight;

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        triggerHeight = (int) (60 * density);

        // The header holds only the hint text, unlike the library's XListView header, which also
        // shows an arrow, a progress spinner and the last refresh time.
        header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER);
        headerText = new TextView(context);
        headerText.setGravity(Gravity.CENTER);
        headerText.setText(HINT_PULL);
        header.addView(headerText, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        header.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        addHeaderView(header, null, false);

        footer = new LinearLayout(context);
        footer.setGravity(Gravity.CENTER);
        footerText = new TextView(context);
        footerText.setGravity(Gravity.CENTER);
        footerText.setText(FOOTER_NORMAL);
        int pad = (int) (12 * density);
        footerText.setPadding(0, pad, 0, pad);
        footer.addView(footerText, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        footerText.setVisibility(View.GONE);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The footer goes in once, after the items.
        if (!footerAdded) {
            footerAdded = true;
            addFooterView(footer, null, false);
        }
        super.setAdapter(adapter);
    }

    public void setXListViewListener(IXListViewListener l) {
        listener = l;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnabled = enable;
        if (!enable) {
            setHeaderHeight(0);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnabled = enable;
        if (enable) {
            loading = false;
            footerText.setText(FOOTER_NORMAL);
            footerText.setVisibility(View.VISIBLE);
        } else {
            footerText.setVisibility(View.GONE);
            setFooterPull(0);
        }
    }

    /** Colour resource for the header and footer rows. */
    public void setbackground(int colorRes) {
        header.setBackgroundResource(colorRes);
        footer.setBackgroundResource(colorRes);
    }

    public void stopRefresh() {
        if (refreshing) {
            refreshing = false;
        }
        headerText.setText(HINT_PULL);
        setHeaderHeight(0);
    }

    public void stopLoadMore() {
        if (loading) {
            loading = false;
        }
        footerText.setText(FOOTER_NORMAL);
        setFooterPull(0);
    }

    private void setHeaderHeight(int height) {
        headerHeight = Math.max(0, height);
        ViewGroup.LayoutParams lp = header.getLayoutParams();
        lp.height = headerHeight;
        header.setLayoutParams(lp);
        if (!refreshing) {
            headerText.setText(headerHeight >= triggerHeight ? HINT_RELEASE : HINT_PULL);
        }
    }

    private void setFooterPull(int pull) {
        footerHeight = Math.max(0, pull);
        footer.setPadding(0, 0, 0, footerHeight);
        if (!loading && pullLoadEnabled) {
            footerText.setText(footerHeight >= triggerHeight ? FOOTER_RELEASE : FOOTER_NORMAL);
        }
    }

    private void startRefresh() {
        if (refreshing) {
            return;
        }
        refreshing = true;
        headerText.setText(HINT_REFRESHING);
        setHeaderHeight(triggerHeight);
        if (listener != null) {
            listener.onRefresh();
        }
    }

    private void startLoadMore() {
        if (!pullLoadEnabled || loading) {
            return;
        }
        loading = true;
        footerText.setText(FOOTER_LOADING);
        setFooterPull(0);
        if (listener != null) {
            listener.onLoadMore();
        }
    }

    private boolean atTop() {
        return getFirstVisiblePosition() == 0
                && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
    }

    private boolean atBottom() {
        int last = getCount() - 1;
        return getLastVisiblePosition() >= last
                && (getChildCount() == 0
                || getChildAt(getChildCount() - 1).getBottom() <= getHeight() - getPaddingBottom());
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE: {
                if (lastY < 0) {
                    lastY = ev.getRawY();
                }
                float dy = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                if (pullRefreshEnabled && !refreshing && atTop() && (headerHeight > 0 || dy > 0)) {
                    setHeaderHeight(headerHeight + (int) (dy * PULL_RATIO));
                    setSelection(0);
                    return true;
                }
                if (pullLoadEnabled && !loading && atBottom() && (footerHeight > 0 || dy < 0)) {
                    setFooterPull(footerHeight - (int) (dy * PULL_RATIO));
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastY = -1;
                // Header and footer jump straight back to their rest size in this stub, whereas
                // the library's XListView scrolls them back with a short animation.
                if (!refreshing && headerHeight > 0) {
                    if (pullRefreshEnabled && headerHeight >= triggerHeight
                            && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                        startRefresh();
                    } else {
                        setHeaderHeight(0);
                    }
                }
                if (!loading && footerHeight > 0) {
                    if (footerHeight >= triggerHeight
                            && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                        startLoadMore();
                    } else {
                        setFooterPull(0);
                    }
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    /** Told when the user asks for fresh data or for the next page. */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
