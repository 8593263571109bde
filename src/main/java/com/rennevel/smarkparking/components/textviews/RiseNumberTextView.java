/*
 * A TextView that counts up from 0 to a set number with a ValueAnimator. Callers chain withNumber
 * and setDuration, may set an end listener, then call start. Each frame is written through format,
 * and on the last frame the exact target is written and the listener is told.
 */
package com.rennevel.smarkparking.components.textviews;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.DecimalFormat;

/**
 * 数字从 0 增长到目标值的 TextView：小数显示两位，整数按整数显示
 */
public class RiseNumberTextView extends TextView implements RiseNumberBase {

    private static final long DEFAULT_DURATION = 1500;

    private float number;
    private boolean isDecimal;
    private long duration = DEFAULT_DURATION;
    private EndListener mEndListener;
    private final DecimalFormat decimalFormat = new DecimalFormat("0.00");

    public RiseNumberTextView(Context context) {
        super(context);
    }

    public RiseNumberTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RiseNumberTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public RiseNumberTextView withNumber(float number) {
        // A float given alone is shown with two decimals.
        return withNumber(number, true);
    }

    @Override
    public RiseNumberTextView withNumber(int number) {
        this.number = number;
        this.isDecimal = false;
        return this;
    }

    /**
     * @param flag true 时按两位小数显示，false 时按整数显示
     */
    @Override
    public RiseNumberTextView withNumber(float number, boolean flag) {
        this.number = number;
        this.isDecimal = flag;
        return this;
    }

    @Override
    public RiseNumberTextView setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    @Override
    public void setOnEnd(EndListener callback) {
        mEndListener = callback;
    }

    @Override
    public void start() {
        // Starts from 0 every time: a negative number counts down from 0, and 0 shows a still 0.
        ValueAnimator animator = ValueAnimator.ofFloat(0, number);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                setText(format(value));
                // The last frame has fraction 1; writing number itself there makes the text end
                // exactly on the target rather than on that frame's float, and only then is the
                // listener called.
                if (animation.getAnimatedFraction() >= 1) {
                    setText(format(number));
                    if (mEndListener != null) {
                        mEndListener.onEndFinish();
                    }
                }
            }
        });
        animator.start();
    }

    private String format(float value) {
        // Example: 3.5 in decimal mode gives "3.50"; 2.9 in integer mode gives "2", since the cast
        // truncates.
        return isDecimal ? decimalFormat.format(value) : String.valueOf((int) value);
    }

    /**
     * 动画结束回调
     */
    public interface EndListener {
        void onEndFinish();
    }
}
