/*
 * Shows a full-screen message screen whose only text is the "repairmsg" string extra, placed in
 * the companyLogo TextView.
 */
package com.rennevel.smarkparking.activities;

import android.os.Bundle;
import android.os.Message;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.rennevel.smarkparking.R;

public class MaintainMessageActivity extends BaseActivity {

    private static final String TAG = "MaintainMessageActivity";

    TextView mCompanyLogo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The full-screen flag is set before setContentView, so the layout is shown without the
        // status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_maintain_message);

        mCompanyLogo = (TextView) findViewById(R.id.companyLogo);

        mCompanyLogo.setText(getIntent().getStringExtra("repairmsg"));
    }




    @Override
    public void handleMessege(Message msg) {

    }

    @Override
    public EditText[] getHideInputEditTexts() {
        return new EditText[0];
    }
}
