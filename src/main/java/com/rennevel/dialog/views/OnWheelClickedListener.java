package com.rennevel.dialog.views;

/**
 * Wheel clicked listener interface.
 * <p>The onItemClicked() method is called whenever a wheel item is clicked
 */
public interface OnWheelClickedListener {

	/**
	 * Prototype(),which should be called from whenever a wheel item is clicked
	 * @param wheel the wheel view
	 * @param itemIndex the index of clicked item
     */
	void onItemClicked(WheelView wheel, int itemIndex);
}
