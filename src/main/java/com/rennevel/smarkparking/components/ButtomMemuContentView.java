/*
 * A vertical LinearLayout whose height is set from outside: setVisiableHeight clamps the requested
 * value, stores it and applies it as the layout height.
 */
package com.rennevel.smarkparking.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * 底部可拖动菜单的内容区：可见高度随拖动变化（VerticallDragableView 使用）
 */
public class ButtomMemuContentView extends LinearLayout {

    private int mVisiableHeight = 0;

    public ButtomMemuContentView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public ButtomMemuContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * 设置可见高度，限制在 0 到 maxHeight 之间
     */
    public void setVisiableHeight(int height, int maxHeight) {
        // Clamping examples: -20 becomes 0; 500 with maxHeight 300 becomes 300; a maxHeight of 0
        // or less means there is no upper bound.
        if (height < 0) {
            height = 0;
        }
        if (maxHeight > 0 && height > maxHeight) {
            height = maxHeight;
        }
        mVisiableHeight = height;
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp != null) {
            lp.height = height;
            setLayoutParams(lp);
        } else {
            setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, height));
        }
    }

    public int getVisiableHeight() {
        return mVisiableHeight;
    }
}
