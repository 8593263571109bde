/*
 * Bottom-anchored, full-width wheel dialog that picks a note from the given strings. Each
 * selection the wheel reports is logged and then posted on the default EventBus as an
 * EventVisitNote carrying the item's text. init fills and wires the wheel, then initWith sizes,
 * places and animates the window.
 */
package com.rennevel.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.rennevel.events.EventVisitNote;
import com.rennevel.smarkparking.R;
import com.rennevel.smarkparking.components.WheelView;
import com.rennevel.smarkparking.tools.TransUtils;
import com.ypy.eventbus.EventBus;

import java.util.List;

public class EditNoteDialog extends Dialog {

    private List<String> data;
    /**
     * Tag for the debug log written on each selection.
     */
    protected static final String TAG = "EditNoteDialog";

    public EditNoteDialog(Context context, int theme, List<String> data) {
        super(context, theme);
        // This is assigned before init, because init hands the list to the wheel.
        this.data = data;
        init();
    }

    protected EditNoteDialog(Context context, boolean cancelable,
                                DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init();
    }

    public EditNoteDialog(Context context) {
        super(context);
        init();
    }

    public void init() {
        setContentView(R.layout.dialog_note_type_select);
        WheelView wheelType = (WheelView) findViewById(R.id.wheelType);
        wheelType.setItems(data);
        wheelType.setOnWheelViewListener(new WheelView.OnWheelViewListener() {

            @Override
            public void onSelected(int selectedIndex, String item) {
                Log.d(TAG, "item ="+item);
                // Only the item text is posted, not its index, so subscribers cannot tell
                // duplicate strings apart.
                EventBus.getDefault().post(new EventVisitNote(item));
            }
        });
        initWith();
    }
    public void initWith(){
        // The width comes from TransUtils and the bottom gravity anchors the dialog there; both
        // take effect only once setAttributes writes them back.
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        WindowManager m = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);

        lp.width = TransUtils.getScreenWidth(getContext());
        lp.gravity=Gravity.BOTTOM;
        dialogWindow.setAttributes(lp);
        dialogWindow.setWindowAnimations(R.style.dialogWindowAnim);
    }

}
