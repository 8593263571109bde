/*
 * Bottom-anchored, full-width dialog holding a number picker for a month count from 1 to 60. Each
 * change is posted on the default EventBus as an EventSex.EventMonth carrying the picker's current
 * value. init configures the picker and its listener, then initWith sizes, places and animates the
 * window.
 */
package com.rennevel.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.NumberPicker;

import com.rennevel.events.EventSex;
import com.rennevel.smarkparking.R;
import com.rennevel.smarkparking.tools.TransUtils;
import com.ypy.eventbus.EventBus;

public class EditMonthsDialog extends Dialog {

    public EditMonthsDialog(Context context, int theme) {
        super(context, theme);
        init();
    }

    protected EditMonthsDialog(Context context, boolean cancelable,
                               DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init();
    }
    public EditMonthsDialog(Context context) {
        super(context);
        init();
    }
    public void init() {
        setContentView(R.layout.dialog_picker_months);
        final NumberPicker mp = (NumberPicker) findViewById(R.id.numMonths);
        // Blocking descendant focus keeps the picker's inner text field from taking focus, so the
        // value changes only by scrolling.
        mp.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // The max is raised before the min, so the min of 1 never rises above the max.
        mp.setMaxValue(60);
        mp.setMinValue(1);
        // A programmatic setValue does not notify the listener, so no event is posted for this
        // starting 1 until the user moves the picker.
        mp.setValue(1);
        mp.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // mp.getValue() equals newVal here; a change from 3 to 4 posts a month value of 4.
                EventBus.getDefault().post(new EventSex.EventMonth(mp.getValue()));
            }
        });
        initWith();
    }

    public void initWith(){
        // The changed params take effect only after setAttributes writes them back.
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        WindowManager m = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);

        lp.width = TransUtils.getScreenWidth(getContext());
        lp.gravity=Gravity.BOTTOM;
        dialogWindow.setAttributes(lp);
        dialogWindow.setWindowAnimations(R.style.dialogWindowAnim);
    }
}
