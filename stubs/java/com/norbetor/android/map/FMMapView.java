/*
 * Stand-in for the indoor-map SDK renderer (com.norbetor.android.map), whose real engine is native.
 * The view that shows an FMMap; it is declared in layouts. A tap (a touch that does not move)
 * goes to the map: the tapped model's layer listener, then the map click listener.
 */
package com.norbetor.android.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class FMMapView extends FrameLayout {
    private final FMMap map;
    private float downX;
    private float downY;

    public FMMapView(Context context) {
        this(context, null);
    }

    public FMMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        map = new FMMap(this);
    }

    public FMMap getFMMap() {
        return map;
    }

    /** Adds a control over the map with its top left corner at (x, y) in view pixels. */
    public void addComponent(View view, int x, int y) {
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.LEFT | Gravity.TOP);
        params.leftMargin = x;
        params.topMargin = y;
        addView(view, params);
    }

    /** Where the named model of the shown floor is on this view (for a phone driver's tap), or null. */
    public android.graphics.PointF modelPoint(String name) {
        return map.modelPoint(name);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (Math.hypot(event.getX() - downX, event.getY() - downY) <= slop) {
                    performClick();
                    map.onTap(event.getX(), event.getY());
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
