// Stand-in for ButtonIconSquare of the MaterialDesign library (com.gc.materialdesign, as the app
// uses it): a clickable square button that shows its text, or an icon drawn in its middle. The
// ripple speed and colour are kept for the callers that read and set them.
package com.gc.materialdesign.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

public class ButtonIconSquare extends TextView {

    private Drawable icon;
    private float rippleSpeed = 10f;
    private int rippleColor;

    public ButtonIconSquare(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setClickable(true);
        setFocusable(true);
    }

    public void setDrawableIcon(Drawable drawable) {
        icon = drawable;
        invalidate();
    }

    public Drawable getDrawableIcon() {
        return icon;
    }

    /** Text size in sp. */
    public void setTextButtonSize(float size) {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    public void setRippleSpeed(float rippleSpeed) {
        this.rippleSpeed = rippleSpeed;
    }

    public float getRippleSpeed() {
        return rippleSpeed;
    }

    public void setRippleColor2(int color) {
        rippleColor = color;
    }

    public int getRippleColor() {
        return rippleColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (icon != null) {
            int w = getWidth() - getPaddingLeft() - getPaddingRight();
            int h = getHeight() - getPaddingTop() - getPaddingBottom();
            int iw = icon.getIntrinsicWidth() > 0 ? icon.getIntrinsicWidth() : w;
            int ih = icon.getIntrinsicHeight() > 0 ? icon.getIntrinsicHeight() : h;
            // Shrink the icon to fit, keeping its shape.
            float scale = Math.min(1f, Math.min(w / (float) Math.max(iw, 1), h / (float) Math.max(ih, 1)));
            iw = (int) (iw * scale);
            ih = (int) (ih * scale);
            int left = getPaddingLeft() + (w - iw) / 2;
            int top = getPaddingTop() + (h - ih) / 2;
            icon.setBounds(left, top, left + iw, top + ih);
            icon.draw(canvas);
        }
    }
}
