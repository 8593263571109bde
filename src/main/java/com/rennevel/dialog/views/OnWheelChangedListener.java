package com.rennevel.dialog.views;

/**
 * Wheel changed listener interface.
 * <p>The onChanged() method is called whenever current wheel positions is changed:
 * <li> New Wheel position is set</li>
 * <li> Wheel view is scrolled</li>
 */
public interface OnWheelChangedListener {

	/**
	 * Prototype (),which should be called from whenever current wheel positions is changed:
	 * @param wheel the wheel view whose state has changed
	 * @param oldValue the old wheel value
	 * @param newValue the new wheel value
     */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
