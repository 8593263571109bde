/*
 * Shows the user agreement page from a string resource in a WebView under a title bar whose back
 * button acts as the system back. A progress dialog stays up while the page loads and closes at
 * full progress.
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

public class UserDealActivity extends BaseActivity {
    Dialog mDialog;
    WebView mWebView;
    LEBOTittleBar mBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_deal);
        mBar = (LEBOTittleBar) findViewById(R.id.LEBOTitleUserDeal);
        mBar.setTittle(getString(R.string.user_deal));
        mBar.setLeftBtnImgResource(R.mipmap.back);
        mBar.setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserDealActivity.this.onBackPressed();
            }
        });
        mDialog = ProgressDialog.getDefaultProgressDialog(this,
                getString(R.string.loading));
        mWebView = (WebView) findViewById(R.id.webview);
        mWebView.loadUrl(getResources().getString(R.string.user_agreement));
        // Opens followed links inside this WebView; returning true tells the WebView the app has
        // handled the URL.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Each progress report below 100 shows the dialog and 100 dismisses it; the dialog
                // is created again if it is null.
                if (newProgress == 100) {
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                } else {
                    if (mDialog == null) {
                        mDialog = ProgressDialog.getDefaultProgressDialog(
                                UserDealActivity.this,
                                getString(R.string.loading)
                        );
                    }
                    mDialog.show();
                }
            }
        });
    }



    @Override
    protected void onDestroy() {
        // The chrome client is detached first so that no late progress report can show the dialog
        // again; dismissing a dialog that is still showing keeps it from outliving the activity.
        mWebView.setWebChromeClient(null);
        mWebView.stopLoading();
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public EditText[] getHideInputEditTexts() {
        return new EditText[0];
    }

    @Override
    public void handleMessege(Message msg) {

    }
}
