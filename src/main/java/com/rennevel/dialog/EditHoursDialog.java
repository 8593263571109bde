/*
 * Bottom-anchored, full-width wheel dialog that picks an hour option from the given strings. Each
 * selection the wheel reports is posted on the default EventBus as an
 * OrderStallDetailsActivity.EventHours, which carries both the index and the text. init fills and
 * wires the wheel, then initWith sizes, places and animates the window.
 */
package com.rennevel.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.rennevel.smarkparking.R;
import com.rennevel.smarkparking.activities.OrderStallDetailsActivity;
import com.rennevel.smarkparking.components.WheelView;
import com.rennevel.smarkparking.tools.TransUtils;
import com.ypy.eventbus.EventBus;

import java.util.List;

public class EditHoursDialog extends Dialog{
	private List<String> data;

	public EditHoursDialog(Context context,int theme,List<String> data) {
		super(context, theme);
		// This is assigned before init, which hands the list to the wheel.
		this.data = data;
		init();
	}

	protected EditHoursDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		init();
	}
	
	public EditHoursDialog(Context context) {
		super(context);
		init();
	}
	
	public void init() {
		setContentView(R.layout.dialog_rent_type_select);
		WheelView wheelType = (WheelView) findViewById(R.id.wheelType);
		wheelType.setItems(data);
		wheelType.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
			
			@Override
			public void onSelected(int selectedIndex, String item) {
				// Both the index and the item are sent, so a subscriber can map the choice back to
				// its position in the list.
				EventBus.getDefault().post(new OrderStallDetailsActivity.EventHours(selectedIndex,item));
			}
		});
		initWith();
	}
	/**
	 * The width and gravity changes only take effect after setAttributes writes the params back.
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
