/*
 * Extends PullRefreshView's layout with one addition: a way to color the refresh header
 * background.
 */
package com.rennevel.smarkparking.components;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 下拉刷新（提示头可设置颜色）
 */
public class PullRefreshView1 {

    public static class PullRefreshLayout extends PullRefreshView.PullRefreshLayout {

        public PullRefreshLayout(Context context) {
            super(context);
        }

        public PullRefreshLayout(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        /**
         * 设置刷新提示头的背景颜色
         *
         * @param colorRes 颜色资源 id
         */
        public void setColor(int colorRes) {
            // colorRes is a color resource id resolved through getResources, not a raw ARGB value.
            getHeaderView().setBackgroundColor(getResources().getColor(colorRes));
        }
    }
}
