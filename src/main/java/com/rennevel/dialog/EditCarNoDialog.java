/*
 * Bottom-anchored, full-width dialog with a wheel of the given strings. There is no confirm
 * button: each selection the wheel reports is posted at once on the default EventBus as an
 * EventCarNumber. init fills the content view and wires the listener, then initWith sizes, places
 * and animates the window.
 */
package com.rennevel.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.rennevel.events.EventCarNumber;
import com.rennevel.smarkparking.R;
import com.rennevel.smarkparking.components.WheelView;
import com.rennevel.smarkparking.tools.TransUtils;
import com.ypy.eventbus.EventBus;

import java.util.List;

public class EditCarNoDialog extends Dialog{
	private List<String> data;

	public EditCarNoDialog(Context context,int theme,List<String> data) {
		super(context, theme);
		// This is assigned before init runs, because init passes data to the wheel.
		this.data = data;
		init();
	}

	protected EditCarNoDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		init();
	}
	
	public EditCarNoDialog(Context context) {
		super(context);
		init();
	}
	
	public void init() {
		setContentView(R.layout.dialog_pay_other_select);
		WheelView wheelType = (WheelView) findViewById(R.id.wheelType);
		wheelType.setItems(data);
		wheelType.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
			
			@Override
			public void onSelected(int selectedIndex, String item) {
				// Every reported selection is posted, so a subscriber sees each intermediate
				// choice and not just the final one.
				EventBus.getDefault().post(new EventCarNumber(item));
			}
		});
		initWith();
	}
	/**
	 * The changed layout params only take effect once they are written back with setAttributes, so
	 * that call must follow the width and gravity changes.
	 */
	public void initWith(){
		Window dialogWindow = getWindow(); 
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		WindowManager m = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE); 

		lp.width = TransUtils.getScreenWidth(getContext()); 
		lp.gravity=Gravity.BOTTOM;
		dialogWindow.setAttributes(lp); 
		dialogWindow.setWindowAnimations(R.style.dialogWindowAnim);
	}

}
