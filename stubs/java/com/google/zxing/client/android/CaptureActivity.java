// Stand-in for the zxing Android module's CaptureActivity (the camera QR scanner): there is no
// camera here, so it finishes at once with RESULT_CANCELED and no scan. Only a test's own call
// to setNextScan makes the next start finish with RESULT_OK and that text in the extra
// "SCAN_RESULT" (format "QR_CODE" in "SCAN_RESULT_FORMAT").
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class CaptureActivity extends Activity {

	public static final String EXTRA_SCAN_RESULT = "SCAN_RESULT";
	public static final String EXTRA_SCAN_RESULT_FORMAT = "SCAN_RESULT_FORMAT";

	private static String nextScan;

	/** For tests: the text the next started scanner reads (once); null for no scan. */
	public static synchronized void setNextScan(String text) {
		nextScan = text;
	}

	private static synchronized String takeScan() {
		String text = nextScan;
		nextScan = null;
		return text;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String text = takeScan();
		if (text == null) {
			setResult(RESULT_CANCELED);
		} else {
			Intent data = new Intent();
			data.putExtra(EXTRA_SCAN_RESULT, text);
			data.putExtra(EXTRA_SCAN_RESULT_FORMAT, "QR_CODE");
			setResult(RESULT_OK, data);
		}
		finish();
	}
}
