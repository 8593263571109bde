/*
 * Shows a fixed list of prepared views as an endlessly repeating pager. getCount reports
 * Integer.MAX_VALUE, and instantiateItem maps each pager position back onto the list by modulo.
 * Before adding a view to the container, instantiateItem detaches it from any earlier parent.
 * destroyItem removes nothing, and getItemPosition returns POSITION_NONE, so every page counts as
 * changed on notifyDataSetChanged.
 */
package com.rennevel.smarkparking.components.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.util.List;

public class RecycleAdapter extends PagerAdapter {
    private Context mContext = null;
    private List<View> viewlist;

    public RecycleAdapter(Context context, List<View> list) {
        Log.d("devlog", "isViewFromObject");
        viewlist = list;
        mContext = context;
    }

    @Override
    public int getCount() {
        Log.d("devlog", "getCount");
        // Endless paging: positions are mapped onto the list by modulo
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        Log.d("devlog", "isViewFromObject");
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Log.d("devlog", "destroyItem");
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Log.d("devlog", "instantiateItem");
        // With 3 views, position 7 maps to 7 % 3 = 1. An empty list makes this throw
        // ArithmeticException.
        int newPostion = position % viewlist.size();
        // Java's % keeps the sign of the dividend, so -1 % 3 is -1; adding the size turns that
        // into index 2.
        if (newPostion < 0) {
            newPostion = newPostion + viewlist.size();
        }
        View view = viewlist.get(newPostion);//取模处理
        // The same View serves several positions (with 3 views, positions 1, 4 and 7 all use index
        // 1). A View may have only one parent, so addView would throw IllegalStateException if it
        // were not detached first.
        ViewParent vp = view.getParent();
        if (vp != null) {
            ViewGroup parent = (ViewGroup) vp;
            parent.removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        Log.d("devlog", "getPageTitle");
        // Titles count from 1 and follow the raw pager position rather than the list index.
        return "" + (position + 1);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
