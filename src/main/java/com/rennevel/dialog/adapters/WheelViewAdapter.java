/*
 * Supplies item views to a wheel by position, along with an item count, a chance to reuse an old
 * view passed in as convertView, and DataSetObserver registration so that callers can be told when
 * the data changes.
 */
package com.rennevel.dialog.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel items adapter interface
 */
public interface WheelViewAdapter {

	/**
	 * Gets the view of a wheel item
	 * @param position the index of the item
	 * @param convertView the old view to reuse if possible
	 * @param parent the parent view
	 * @return the item view
     */
	View getItem(int position, View convertView, ViewGroup parent);

	/**
	 * Gets items count
	 * @return the count of wheel items
	 */
	int getItemsCount();

	/**
	 * Works like getItem but takes no position; it builds a view, or reuses convertView, for the
	 * given parent.
	 */
	View getEmptyItem(View convertView, ViewGroup parent);

	/**
	 * Register an observer that is called when changes happen to the data used by this adapter.
	 * @param observer the object that gets notified when the data set changes.
     */
	void registerDataSetObserver(DataSetObserver observer);

	/**
	 * Unregister an observer that has previously been registered with this adapter via
	 * @code registerDataSetObserver(observer)
	 * @param observer the object to unregister.
     */
	void unregisterDataSetObserver(DataSetObserver observer);
}
