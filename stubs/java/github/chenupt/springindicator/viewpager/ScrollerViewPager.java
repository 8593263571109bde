// Stand-in for ScrollerViewPager of the SpringIndicator library (github.chenupt.springindicator,
// as the app uses it): a ViewPager whose page changes can be slowed to a fixed duration and whose
// swiping can be turned off.
package github.chenupt.springindicator.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

public class ScrollerViewPager extends ViewPager {

    /** Duration in ms of a page change after fixScrollSpeed(). */
    private static final int FIXED_DURATION = 600;

    private boolean scrollable = true;

    public ScrollerViewPager(Context context) {
        super(context);
    }

    public ScrollerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Every animated page change then takes the same time, however far it goes. */
    public void fixScrollSpeed() {
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(this, new FixedScroller(getContext()));
        } catch (NoSuchFieldException | IllegalAccessException e) {
            // The pager keeps its own speed.
        }
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    public boolean isScrollable() {
        return scrollable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return scrollable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollable && super.onTouchEvent(ev);
    }

    private static class FixedScroller extends Scroller {
        private static final Interpolator EASE = new Interpolator() {
            @Override
            public float getInterpolation(float t) {
                t -= 1.0f;
                return t * t * t * t * t + 1.0f;
            }
        };

        FixedScroller(Context context) {
            super(context, EASE);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, FIXED_DURATION);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            super.startScroll(startX, startY, dx, dy, FIXED_DURATION);
        }
    }
}
