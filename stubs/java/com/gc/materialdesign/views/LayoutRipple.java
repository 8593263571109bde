// Stand-in for LayoutRipple of the MaterialDesign library (com.gc.materialdesign, as the app uses
// it): a clickable RelativeLayout; the ripple speed is kept for the callers that read and set it.
package com.gc.materialdesign.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class LayoutRipple extends RelativeLayout {

    private float rippleSpeed = 10f;

    public LayoutRipple(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public void setRippleSpeed(float rippleSpeed) {
        this.rippleSpeed = rippleSpeed;
    }

    public float getRippleSpeed() {
        return rippleSpeed;
    }
}
