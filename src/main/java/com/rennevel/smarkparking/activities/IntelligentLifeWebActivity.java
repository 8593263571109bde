/*
 * Sets the title bar from the "name" extra and adds a back button. It then loads the "url" extra
 * in a WebView that keeps link navigation in place and shows a loading dialog while progress is
 * below 100.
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

/**
 * Shows a web page (the "url" extra) in a WebView under the title given by the "name" extra, with
 * a loading dialog. Opened from the home screen's channels, banners and ads.
 */
public class IntelligentLifeWebActivity extends BaseActivity {
    Dialog mDialog;
    WebView mWebView;
    LEBOTittleBar mBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intelligent_life_web);
        mBar = (LEBOTittleBar) findViewById(R.id.LEBOTitleIntelligentLife);
        String name = getIntent().getStringExtra("name");
        // A missing name shows an empty title.
        mBar.setTittle(name == null ? "" : name);
        mBar.setLeftBtnImgResource(R.mipmap.back);
        mBar.setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntelligentLifeWebActivity.this.onBackPressed();
            }
        });
        // Created here but shown only once the page reports progress below 100.
        mDialog = ProgressDialog.getDefaultProgressDialog(this,
                getString(R.string.loading));
        mWebView = (WebView) findViewById(R.id.webview);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links open inside this WebView.
                view.loadUrl(url);
                // Returning true tells the WebView the load is handled, since loadUrl above has
                // already started it.
                return true;
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Each update below 100 shows the dialog again; reaching 100 closes it.
                if (newProgress == 100) {
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                } else {
                    // Rebuilt if it was cleared, so show is never called on null.
                    if (mDialog == null) {
                        mDialog = ProgressDialog.getDefaultProgressDialog(
                                IntelligentLifeWebActivity.this,
                                getString(R.string.loading)
                        );
                    }
                    mDialog.show();
                }
            }
        });
        String url = getIntent().getStringExtra("url");
        // Without a url the page stays blank and the dialog never appears.
        if (url != null) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    public EditText[] getHideInputEditTexts() {
        // An empty array means the base class finds no visible field, so taps never hide the
        // keyboard on this screen.
        return new EditText[0];
    }

    @Override
    public void handleMessege(Message msg) {

    }
}
