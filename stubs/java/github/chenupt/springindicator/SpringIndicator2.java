// Stand-in for SpringIndicator2 of the SpringIndicator library (github.chenupt.springindicator, as
// the app uses it): a row of tabs, one per page of a ViewPager, titled by the adapter's page
// titles, with the current page's tab marked. An endless adapter (one whose titles repeat) gets
// one tab per distinct page; a tap on a tab, when the indicator is clickable, moves the pager.
package github.chenupt.springindicator;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SpringIndicator2 extends LinearLayout {

    /** At most this many tabs are made. */
    private static final int MAX_TABS = 50;

    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageListener;
    private int tabCount;

    public SpringIndicator2(Context context) {
        this(context, null);
    }

    public SpringIndicator2(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    /** Drops the tabs and stops following the pager. */
    public void removeAll() {
        if (viewPager != null && pageListener != null) {
            viewPager.removeOnPageChangeListener(pageListener);
        }
        viewPager = null;
        pageListener = null;
        tabCount = 0;
        removeAllViews();
    }

    public void setViewPager(final ViewPager pager) {
        removeAll();
        viewPager = pager;
        PagerAdapter adapter = pager.getAdapter();
        if (adapter == null) {
            return;
        }
        tabCount = countTabs(adapter);
        int pad = (int) (4 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < tabCount; i++) {
            TextView tab = new TextView(getContext());
            CharSequence title = adapter.getPageTitle(i);
            tab.setText(title == null ? String.valueOf(i + 1) : title);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(pad, 0, pad, 0);
            final int index = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isClickable() && viewPager != null) {
                        int current = viewPager.getCurrentItem();
                        viewPager.setCurrentItem(current - current % tabCount + index);
                    }
                }
            });
            addView(tab);
        }
        pageListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mark(position);
            }
        };
        pager.addOnPageChangeListener(pageListener);
        mark(pager.getCurrentItem());
    }

    /** The page count, or for an endless adapter the distance until the first title comes back. */
    private static int countTabs(PagerAdapter adapter) {
        int count = adapter.getCount();
        if (count <= MAX_TABS) {
            return count;
        }
        CharSequence first = adapter.getPageTitle(0);
        for (int i = 1; i < MAX_TABS; i++) {
            CharSequence title = adapter.getPageTitle(i);
            if (first != null && title != null && first.toString().equals(title.toString())) {
                return i;
            }
        }
        return MAX_TABS;
    }

    private void mark(int position) {
        if (tabCount == 0) {
            return;
        }
        int selected = position % tabCount;
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            tab.setSelected(i == selected);
            tab.setTextColor(i == selected ? Color.WHITE : 0x99FFFFFF);
        }
    }
}
