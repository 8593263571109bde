/*
 * NumberPicker whose selector wheel does not wrap from its last value back to its first.
 */
package com.rennevel.smarkparking.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

public class NumberPickCarNo extends NumberPicker {
    public NumberPickCarNo(Context context) {
        super(context);
    }

    public NumberPickCarNo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NumberPickCarNo(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    @Override
    public void invalidate() {
        // Reapplied on every invalidate, so wrapping is switched off again at each redraw,
        // whatever setters ran before.
        setWrapSelectorWheel(false);
        super.invalidate();
    }
}
