/*
 * Bottom-anchored, full-width wheel dialog that picks a rent type from the given strings. Each
 * selection the wheel reports is posted on the default EventBus as an EventSex.EventType carrying
 * the item's text. init fills and wires the wheel, then initWith sizes, places and animates the
 * window.
 */
package com.rennevel.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.rennevel.events.EventSex;
import com.rennevel.smarkparking.R;
import com.rennevel.smarkparking.components.WheelView;
import com.rennevel.smarkparking.tools.TransUtils;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;

public class EditRentTypeDialog extends Dialog{
	private ArrayList<String> data;

	public EditRentTypeDialog(Context context,int theme,ArrayList<String> data) {
		super(context, theme);
		// This is assigned before init, which passes the list to the wheel.
		this.data = data;
		init();
	}

	protected EditRentTypeDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		init();
	}
	
	public EditRentTypeDialog(Context context) {
		super(context);
		init();
	}
	
	public void init() {
		// This uses the same layout as EditHoursDialog; only the posted event differs.
		setContentView(R.layout.dialog_rent_type_select);
		WheelView wheelType = (WheelView) findViewById(R.id.wheelType);
		wheelType.setItems(data);
		wheelType.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
			
			@Override
			public void onSelected(int selectedIndex, String item) {
				// The event carries only the text; the index is dropped.
				EventBus.getDefault().post(new EventSex.EventType(item));
			}
		});
		initWith();
	}
	public void initWith(){
		// The params change only once setAttributes writes them back.
		Window dialogWindow = getWindow(); 
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		WindowManager m = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE); 

		lp.width = TransUtils.getScreenWidth(getContext()); 
		lp.gravity=Gravity.BOTTOM;
		dialogWindow.setAttributes(lp); 
		dialogWindow.setWindowAnimations(R.style.dialogWindowAnim);
	}

}
