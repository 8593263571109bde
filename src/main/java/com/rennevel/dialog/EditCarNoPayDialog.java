/*
 * Pairs two number pickers, numType and numVisitNo. numType chooses between two category labels.
 * numVisitNo shows the car-number array for that category: datavisit for index 0 and data for
 * index 1. The shared count field records the current category, so the second picker's listener
 * indexes the right array. Each change posts the selected car number on the default EventBus as an
 * EventCarNumber, except that a category switch posts nothing when the new array's first entry is
 * "无".
 */
package com.rennevel.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.NumberPicker;

import com.rennevel.events.EventCarNumber;
import com.rennevel.smarkparking.R;
import com.rennevel.smarkparking.components.NumberPickCarNo;
import com.rennevel.smarkparking.tools.TransUtils;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class EditCarNoPayDialog extends Dialog {
	private static final String TAG = "EditCarNoPayDialog";
	/**
	 * Index of the category shown in numType, starting at 0, which is datavisit; it selects the
	 * array in vnolist.
	 */
	private int count = 0;
	/**
	 * Position i holds the array for numType value i, so the order must match the type labels.
	 */
	List<String[]> vnolist = new ArrayList<String[]>();
	private String[] data;
	private String[] datavisit;
	private Context context;
    String[] type={"来访车牌","历史车牌"};
	public EditCarNoPayDialog(Context context) {
		super(context);
		init();
	}

	/**
	 * Both arrays are stored before init, because init reads their lengths at once.
	 */
	public EditCarNoPayDialog(Context context, int theme, String[] data,String[] datavisit) {
		super(context, theme);
		this.context=context;
		this.datavisit=datavisit;
		this.data=data;
		init();
	}

	protected EditCarNoPayDialog(Context context, boolean cancelable,
	                             DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		init();
	}

	public void init() {
		setContentView(R.layout.dialog_payother_select);
		NumberPickCarNo numType = (NumberPickCarNo) findViewById(R.id.numType);
		NumberPickCarNo numVisitNo = (NumberPickCarNo) findViewById(R.id.numVisitNo);


		vnolist = new ArrayList<String[]>();
		vnolist.add(datavisit);
		vnolist.add(data);

		numType.setDisplayedValues(type);
		numType.setMinValue(0);
		numType.setMaxValue(type.length-1);
		numType.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		numVisitNo.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		numVisitNo.setDisplayedValues(vnolist.get(0));
		numVisitNo.setMinValue(0);
		numVisitNo.setMaxValue(vnolist.get(0).length-1);
		// Arrays with more than three entries open on index 1 instead of 0; with four entries the
		// second one shows first.
		if (vnolist.get(0).length>3){
			numVisitNo.setValue(1);
		}

		numType.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				// The value is stored before anything else, so the numVisitNo listener resolves
				// against the new category's array.
				count = newVal ;
				// Resetting to 0 first keeps the current value inside whichever range the new
				// array allows.
				numVisitNo.setMinValue(0);
				numVisitNo.setValue(0);

				// Order matters: the displayed values must never be shorter than the max value
				if (vnolist.get(newVal).length-1>numVisitNo.getMaxValue()){
					numVisitNo.setDisplayedValues(vnolist.get(newVal));
					numVisitNo.setMaxValue(vnolist.get(newVal).length-1);
				}else {
					numVisitNo.setMaxValue(vnolist.get(newVal).length-1);
					numVisitNo.setDisplayedValues(vnolist.get(newVal));
				}

				if (vnolist.get(newVal).length>3){
					numVisitNo.setValue(1);
				}

				// A programmatic setValue does not notify the listener, so the car number now
				// shown is posted here explicitly. It sits at index 1 when there are more than
				// three entries and at index 0 otherwise.
				if (!vnolist.get(newVal)[0].equals("无")){
					if (vnolist.get(newVal).length>3){
						EventBus.getDefault().post(new EventCarNumber(vnolist.get(newVal)[1]));
					}else {
						EventBus.getDefault().post(new EventCarNumber(vnolist.get(newVal)[0]));
					}
				}




			}

		});
		numVisitNo.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				// This reads from the array of the category stored in count; newVal is a position
				// in that array.
				EventBus.getDefault().post(new EventCarNumber(vnolist.get(count)[newVal]));
			}
		});
		initWith();
	}


	/**
	 * Maps each category label to a fixed-size list view of its array, pairing labels and arrays
	 * in the same order as vnolist.
	 */
	public  HashMap<String, List<String>> createSubDatas() {

		HashMap<String, List<String>> subDatas = new HashMap<String, List<String>>();

		String[][] childrens = {datavisit,data};

		for (int i = 0; i < type.length; i++) {

			subDatas.put(type[i], Arrays.asList(childrens[i]));
		}

		return subDatas;
	}
	public void initWith(){
		// Same window setup as the other dialogs: screen width from TransUtils, anchored at the
		// bottom, written back with setAttributes, then the dialog animation is applied.
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		WindowManager m = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);

		lp.width = TransUtils.getScreenWidth(getContext());
		lp.gravity=Gravity.BOTTOM;
		dialogWindow.setAttributes(lp);
		dialogWindow.setWindowAnimations(R.style.dialogWindowAnim);
	}

}
