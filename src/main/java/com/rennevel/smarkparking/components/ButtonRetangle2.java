/*
 * A clickable rectangle built from two stacked children. The bottom child is a white
 * ButtonIconSquare that carries the text, ripple and click listener. The top child is a plain View
 * painted with a rounded-button drawable. The public setters and getters forward to the inner
 * button, and the frame's own clickable flag decides whether touches reach that button at all.
 */
package com.rennevel.smarkparking.components;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.gc.materialdesign.views.ButtonIconSquare;
import com.rennevel.smarkparking.R;

public class ButtonRetangle2 extends FrameLayout {

    ButtonIconSquare flat;
    View fl;
    static final String ANDROIDXML = "http://schemas.android.com/apk/res/android";
    static final String MATERIALDESIGNXML = "http://schemas.android.com/apk/res-auto";

    public ButtonRetangle2(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAttributes(attrs);
    }

    protected void setAttributes(AttributeSet attrs) {
        flat = new ButtonIconSquare(getContext(), attrs);

        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        flat.setLayoutParams(layoutParams);

        flat.setBackgroundColor(Color.WHITE);
        flat.setTextButtonSize(16);
        addView(flat);

        fl = new View(getContext());
        LayoutParams layoutFlat = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        fl.setLayoutParams(layoutFlat);

        // This view is added after flat, so its drawable is drawn over the button. It is not made
        // clickable, so touches fall through to flat.
        fl.setBackgroundResource(R.drawable.back_round_button);

        addView(fl);
        setClickable(true);
    }

    /**
     * The handler goes to the inner button instead of the frame, and that button is made clickable
     * here.
     */
    public void setOnClickListener(View.OnClickListener onClickListener) {
        flat.setClickable(true);
        flat.setOnClickListener(onClickListener);
    }

    public void setRippSpeed(float speed){
        flat.setRippleSpeed(speed);
    }

    public void setRippleColor(int color){
        flat.setRippleColor2(color);
    }

    public float getRippSpeed(){
        return flat.getRippleSpeed();
    }

    public void setText(String text){
        flat.setText(text);
    }

    public String getText(){
        // Returns the label trimmed, so " Exit " comes back as "Exit".
        return flat.getText().toString().trim();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While the frame is not clickable, every touch is intercepted, so the inner button
        // neither ripples nor fires its listener.
        if (isClickable()) {
            return super.onInterceptTouchEvent(ev);
        } else {
            // Block touch events from reaching the child views while not clickable
            return true;
        }
    }
}
