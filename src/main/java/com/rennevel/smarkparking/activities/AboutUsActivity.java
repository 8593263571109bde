/*
 * Shows an about screen with the app version and three tappable rows. One row opens a website
 * taken from a string resource, one calls a phone number also taken from a string resource, and
 * one opens ClauseActivity. At creation the activity passes the CALL_PHONE permission to
 * checkPermission with request code 1. Each tap on the contact row checks that grant again to pick
 * how the call is made.
 */
package com.rennevel.smarkparking.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennevel.smarkparking.R;
import com.rennevel.smarkparking.components.LEBOTittleBar;
import com.rennevel.smarkparking.tools.TransUtils;

public class AboutUsActivity extends BaseActivity {
    LEBOTittleBar mBar;
    private RelativeLayout RLabout;
    private RelativeLayout RLcontact;
    private RelativeLayout RLclause;
    TextView Tvversion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);

        mBar = (LEBOTittleBar) findViewById(R.id.LEBOTitleAboutUs);
        RLabout = (RelativeLayout) findViewById(R.id.rl_about);
        RLcontact = (RelativeLayout) findViewById(R.id.rl_contact);
        RLclause = (RelativeLayout) findViewById(R.id.rl_clause);
        RLabout.setBackgroundResource(R.drawable.selector_layout);
        RLcontact.setBackgroundResource(R.drawable.selector_layout);
        RLclause.setBackgroundResource(R.drawable.selector_layout);
        Tvversion = (TextView) findViewById(R.id.tv_version);
        // The version text gets a "V" prefix: if TransUtils.getVersion returns "1.2.0", the label
        // reads "V1.2.0".
        Tvversion.setText("V" + TransUtils.getVersion(getApplicationContext()));
        mBar.setTittle(R.string.about_us);
        mBar.setLeftBtnImgResource(R.mipmap.back);
        initListener();
        // Request code 1 and the one-element array hold only CALL_PHONE. The contact row reads the
        // grant state on every click, so granting or refusing here only changes which call action
        // a later tap uses.
        checkPermission(1, new String[]{Manifest.permission.CALL_PHONE});
    }

    /**
     * Nothing in this activity sends handler messages, so the body is empty.
     */
    @Override
    public void handleMessege(Message msg) {

    }

    @Override
    public EditText[] getHideInputEditTexts() {
        // Returns an empty array; this activity declares no EditText fields.
        return new EditText[0];
    }
    private void initListener() {
        mBar.setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        RLabout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL comes from a string resource and goes out as ACTION_VIEW, so whichever
                // installed app handles that URI opens it.
                Uri uri = Uri.parse(AboutUsActivity.this.getResources().getString(R.string.websites));
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
        RLcontact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // ACTION_CALL places the call at once, with no dialer confirmation step. Without
                // CALL_PHONE the dialer opens with the number instead.
                intent.setAction(ContextCompat.checkSelfPermission(AboutUsActivity.this, Manifest.permission.CALL_PHONE)
                        == PackageManager.PERMISSION_GRANTED ? Intent.ACTION_CALL : Intent.ACTION_DIAL);
                // The "tel:" scheme is what makes both ACTION_CALL and ACTION_DIAL treat the
                // resource string as a phone number.
                intent.setData(Uri.parse("tel:"+AboutUsActivity.this.getResources().getString(R.string.phone)));
                startActivity(intent);
            }
        });
        RLclause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(AboutUsActivity.this,ClauseActivity.class));
            }
        });
    }


}
