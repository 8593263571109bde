package com.rennevel.dialog.views;

/**
 * Wheel adapter interface
 */
public interface WheelAdapter {

    /**
     * get item data
     * @param position the position of item
     */
    String getItem(int position);

    /**
     * get count of wheel items
     */
    int getItemsCount();

    /**
     * get the maximum length of the text, which may use for formatting all values in
     */
    int getMaximumLength();
}
