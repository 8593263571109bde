// Stand-in for CheckBox of the MaterialDesign library (com.gc.materialdesign): a check box whose
// listener hears every change of state, from a tap or from setChecked.
package com.gc.materialdesign.views;

import android.content.Context;
import android.util.AttributeSet;

public class CheckBox extends android.widget.CheckBox {

    private OnCheckListener onCheckListener;

    public CheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Not focusable, so a list row that holds the box still gets its item clicks.
        setFocusable(false);
    }

    public void setOncheckListener(OnCheckListener listener) {
        onCheckListener = listener;
    }

    public boolean isCheck() {
        return isChecked();
    }

    @Override
    public void setChecked(boolean checked) {
        boolean changed = checked != isChecked();
        super.setChecked(checked);
        // The constructor sets the state before the listener field exists.
        if (changed && onCheckListener != null) {
            onCheckListener.onCheck(this, checked);
        }
    }

    public interface OnCheckListener {
        void onCheck(CheckBox view, boolean check);
    }
}
