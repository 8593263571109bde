/*
 * A RelativeLayout that takes every touch event away from its children, so the row as a whole
 * handles clicks.
 */
package com.rennevel.smarkparking.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * 拦截子 View 触摸事件的 RelativeLayout：整行接收点击，子 View（如 CheckBox）不单独响应
 */
public class BlockRelativeLayout extends RelativeLayout {

    public BlockRelativeLayout(Context context) {
        super(context);
    }

    public BlockRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BlockRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returning true even for ACTION_DOWN routes every gesture to this layout's own onTouchEvent;
     * children never receive touches.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }
}
