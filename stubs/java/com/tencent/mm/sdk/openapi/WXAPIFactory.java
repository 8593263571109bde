// Stand-in for the WeChat SDK's WXAPIFactory (the link to the WeChat app and WeChat Pay): the
// WeChat app is not here, so every payment answer that reaches the app is unpaid, the user
// having cancelled (errCode ERR_USER_CANCEL). Only a test's own call to setNextPayAnswer can make
// the next answer paid (ERR_OK). No app id or key is checked or made.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class WXAPIFactory {

	private static Integer nextAnswer;

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new StandInApi(context);
	}

	/** For tests: the errCode that the next handleIntent reports (once), e.g. ERR_OK for paid. */
	public static synchronized void setNextPayAnswer(int errCode) {
		nextAnswer = errCode;
	}

	private static synchronized int takeAnswer() {
		int answer = nextAnswer != null ? nextAnswer : BaseResp.ErrCode.ERR_USER_CANCEL;
		nextAnswer = null;
		return answer;
	}

	private static final class StandInApi implements IWXAPI {

		private final Context context;

		StandInApi(Context context) {
			this.context = context == null ? null : context.getApplicationContext();
		}

		@Override
		public boolean registerApp(String appId) {
			return true;
		}

		/** As WeChat does after a payment, opens the app's <package>.wxapi.WXPayEntryActivity. */
		@Override
		public boolean sendReq(BaseReq req) {
			// The request's fields are never read, so a PayReq with empty fields still returns
			// true here. The WeChat SDK instead rejects a request whose checkArgs fails.
			if (context == null || req == null) {
				return false;
			}
			Intent intent = new Intent();
			intent.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXPayEntryActivity");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			return true;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			// Any non-null intent counts as a payment answer here and its extras are never read.
			// The WeChat SDK instead parses the intent and returns false for one that WeChat did
			// not send.
			if (intent == null || handler == null) {
				return false;
			}
			BaseResp resp = new BaseResp();
			resp.errCode = takeAnswer();
			resp.errStr = resp.errCode == BaseResp.ErrCode.ERR_OK ? null : "user cancelled";
			handler.onResp(resp);
			return true;
		}
	}
}
