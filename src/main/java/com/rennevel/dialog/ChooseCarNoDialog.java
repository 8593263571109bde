/*
 * Shows a wheel of car-number strings taken from the list given at construction. When the send
 * button is clicked, it posts the chosen entry on the default EventBus as an EventCarNo and
 * closes. The wheel listener stores the reported index in posit, and the click handler reads it
 * back, so the item sent is the one from the last selection reported before the click.
 */
package com.rennevel.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

import com.rennevel.events.EventCarNo;
import com.rennevel.smarkparking.R;
import com.rennevel.smarkparking.components.WheelView;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;

public class ChooseCarNoDialog extends Dialog{

	private Context mContext;
	private static final String TAG = "DiscountCouponDialog";
	private ArrayList<String> data;
	/**
	 * The send handler reads this minus one, so the starting value of 1 sends the first list item
	 * if the wheel never reports a selection.
	 */
	private int posit=1;
	ProgressDialog  dlg;

	public ChooseCarNoDialog(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public ChooseCarNoDialog(Context context, int theme, ArrayList<String> data) {
		super(context, theme);
		// The data must be assigned before init, because init hands it to the wheel straight away.
		this.data = data;
		mContext = context;
		init();
	}

	protected ChooseCarNoDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		mContext = context;
		init();
	}
	public void init() {
		setContentView(R.layout.dialog_discou);
		dlg=new ProgressDialog(mContext);
		WheelView wheelType = (WheelView) findViewById(R.id.wheelType);
		Button btnSend = (Button) findViewById(R.id.btnSend);
		
		wheelType.setItems(data);
		wheelType.setOnWheelViewListener(new WheelView.OnWheelViewListener() {

			@Override
			public void onSelected(int selectedIndex, String item) {
				posit = selectedIndex;
			}
		});
		
		btnSend.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// This subtracts one from the stored index; with posit 3 it sends data.get(2).
				EventBus.getDefault().post(new EventCarNo(data.get(posit-1)));
				dismiss();
			}
		});
	}
}
