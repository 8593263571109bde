/*
 * Builds a fixed refresh header: a horizontal, centered row holding an indeterminate 24dp spinner
 * and a label placed 8dp to its right.
 */
package com.rennevel.smarkparking.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rennevel.smarkparking.tools.TransUtils;

/**
 * XRefreshView 的下拉刷新头：转动的进度圈和提示文字
 */
public class CustomGifHeader extends LinearLayout {

    public CustomGifHeader(Context context) {
        // Passing null attributes to the two-argument constructor means both creation paths build
        // the same children.
        this(context, null);
    }

    public CustomGifHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int size = TransUtils.dip2px(context, 24);
        ProgressBar progress = new ProgressBar(context);
        progress.setIndeterminate(true);
        addView(progress, new LayoutParams(size, size));
        TextView text = new TextView(context);
        text.setText("正在刷新...");
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.leftMargin = TransUtils.dip2px(context, 8);
        addView(text, lp);
    }
}
