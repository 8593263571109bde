package com.rennevel.dialog.views;

/**
 * Wheel scrolled listener interface.
 * <p>Note that onScrollingStarted is called when wheel view rolling is started</p>
 */ 
public interface OnWheelScrollListener {

	/**
	 * Prototype(),which should be called from kinds of manual or auto scrolling start.
	 * @param wheel the wheel view
     */
	void onScrollingStarted(WheelView wheel);

	/**
	 * Prototype(),which should be called from the end of auto scrolling.
	 * @param wheel the wheel view.
     */
	void onScrollingFinished(WheelView wheel);
}
