/*
 * Shows the legal-terms web page, whose URL comes from a string resource, with a title bar whose
 * back button closes the screen. Links inside the page open in the same WebView, and a progress
 * dialog stays up until the page reports 100 percent.
 */
package com.rennevel.smarkparking.activities;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import com.rennevel.smarkparking.R;
import com.rennevel.smarkparking.components.LEBOTittleBar;
import com.rennevel.smarkparking.dialogs.ProgressDialog;

public class ClauseActivity extends BaseActivity {
	LEBOTittleBar mBar;

	WebView mWebView;

	Dialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_deal);
		mBar = (LEBOTittleBar) findViewById(R.id.LEBOTitleUserDeal);
		mBar.setTittle("法律条款");
		mBar.setLeftBtnImgResource(R.mipmap.back);
		mBar.setLeftBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Created before loading starts, but it is only shown from the progress callback below.
		mDialog = ProgressDialog.getDefaultProgressDialog(this,
				getString(R.string.loading));
		mWebView = (WebView) findViewById(R.id.webview);
		mWebView.loadUrl(getResources().getString(R.string.articles_of_law));
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the URL here and returning true keeps link navigation inside this
				// WebView rather than passing it to another app.
				view.loadUrl(url);
				return true;
			}
		});
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				// Any progress below 100 calls show again, which has no effect while the dialog is
				// already showing.
				if (progress == 100) {
					if (mDialog != null && mDialog.isShowing()) {
						mDialog.dismiss();
					}
				} else {
					if (mDialog == null) {
						mDialog = ProgressDialog.getDefaultProgressDialog(
								ClauseActivity.this,
								getString(R.string.loading));
					}
					mDialog.show();
				}
			}
		});
	}

	@Override
	public EditText[] getHideInputEditTexts() {
		return new EditText[0];
	}

	@Override
	public void handleMessege(Message msg) {

	}
}
