/*
 * Callback interface that hands a committed number to its caller as text.
 */
package com.lantavel;

public interface OnNumberCommitListener {
	void onCommit(String number);
}
