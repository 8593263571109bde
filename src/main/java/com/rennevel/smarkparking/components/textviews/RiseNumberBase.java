/*
 * Contract for setting a number, duration and end callback, then calling start(); the setters
 * return RiseNumberTextView so calls can chain.
 */
package com.rennevel.smarkparking.components.textviews;

public interface RiseNumberBase {

	public RiseNumberTextView withNumber(float number);

	public RiseNumberTextView withNumber(int number);

	public RiseNumberTextView withNumber(float number, boolean flag);


	public RiseNumberTextView setDuration(long duration);

	public void setOnEnd(RiseNumberTextView.EndListener callback);

	public void start();
}
