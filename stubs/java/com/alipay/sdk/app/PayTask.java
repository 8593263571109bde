// Stand-in for the Alipay SDK's PayTask (hands a signed order to the Alipay app and waits for its
// answer): the Alipay app is not here, so every order comes back unpaid, the user having
// cancelled (resultStatus 6001). Only a test's own call to setNextPayAnswer can make the next
// answer paid ("9000"). No key is checked or made.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	private static String nextStatus;

	public PayTask(Activity activity) {
	}

	/** For tests: the resultStatus that the next pay reports (once), e.g. "9000" for paid. */
	public static synchronized void setNextPayAnswer(String resultStatus) {
		nextStatus = resultStatus;
	}

	private static synchronized String takeStatus() {
		String status = nextStatus != null ? nextStatus : "6001";
		nextStatus = null;
		return status;
	}

	/** Answers in Alipay's form resultStatus={code};memo={text};result={}. */
	public String pay(String orderInfo, boolean isShowPayLoading) {
		// Returns at once and ignores both arguments, while Alipay's PayTask blocks until the
		// Alipay app answers.
		String status = takeStatus();
		String memo = "9000".equals(status) ? "" : "用户取消";
		return "resultStatus={" + status + "};memo={" + memo + "};result={}";
	}
}
