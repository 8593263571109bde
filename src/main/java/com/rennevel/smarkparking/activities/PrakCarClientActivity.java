/*
 * Collects an optional introducer's name and phone number and then opens PaySelectActivity. The
 * skip text and the confirm button both start the same target with the same extras: pay=2, isLock,
 * parkplaceid, bookcharge, introducer and introducerphono. Both also clear AppApplication.isAuth.
 * The skip path sends empty introducer strings. The confirm path sends the trimmed field values
 * once validation passes. The screen itself stays in the back stack.
 */
package com.rennevel.smarkparking.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.rennevel.smarkparking.AppApplication;
import com.rennevel.smarkparking.R;
import com.rennevel.smarkparking.components.LEBOTittleBar;

public class PrakCarClientActivity extends BaseActivity{

	private EditText edName;
	private EditText edPhone;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_parkcarclient);
		LEBOTittleBar lb=(LEBOTittleBar) findViewById(R.id.LEBOTitle);
		lb.setTittle("介绍人");
		lb.setLeftBtnImgResource(R.mipmap.back);
		lb.setLeftBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Skipping still sends both introducer keys, as empty strings, so the payment screen
		// receives the same set of extras on either path.
		lb.setRightText("跳过");
		lb.setRightTextListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(PrakCarClientActivity.this,PaySelectActivity.class);
				AppApplication.isAuth =false;
				intent.putExtra("pay",2);
				// isLock defaults to true when the launching intent did not supply it. Place id
				// and charge are forwarded unchanged, or as null if absent.
				intent.putExtra("isLock",getIntent().getBooleanExtra("isLock",true));
				//把车位ID，和车位价格传过去
				intent.putExtra("parkplaceid",getIntent().getStringExtra("parkplaceid"));
				intent.putExtra("bookcharge",getIntent().getStringExtra("bookcharge"));
				intent.putExtra("introducer","");
				intent.putExtra("introducerphono","");
				startActivity(intent);
			}
		});
		edName = (EditText) findViewById(R.id.ac_parkClient_edName);
		edPhone = (EditText) findViewById(R.id.ac_parkClient_edPhone);
		findViewById(R.id.ac_parkClient_but).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimmed first, so a name of only spaces counts as empty.
				String name=edName.getText().toString().trim();
				if (name.equals(""))
				{
					Toast.makeText(PrakCarClientActivity.this,"请输入介绍人姓名",Toast.LENGTH_LONG).show();
				}
				else {
					String phone=edPhone.getText().toString().trim();
					if (phone.equals(""))
					{
						Toast.makeText(PrakCarClientActivity.this,"手机号不能为空",Toast.LENGTH_LONG).show();
					}
					else if (phone.length()!=11)
					{
						// Only the trimmed length is checked. "1380013800" (10 characters) is
						// rejected, while any 11 characters pass, digits or not.
						Toast.makeText(PrakCarClientActivity.this,"请输入正确的手机号",Toast.LENGTH_LONG).show();
					}
					else
					{
						AppApplication.isAuth =false;
						Intent intent=new Intent();
						intent.setClass(PrakCarClientActivity.this,PaySelectActivity.class);
						intent.putExtra("pay",2);
						intent.putExtra("isLock",getIntent().getBooleanExtra("isLock",true));
						//把车位ID，和车位价格传过去
						intent.putExtra("parkplaceid",getIntent().getStringExtra("parkplaceid"));
						intent.putExtra("bookcharge",getIntent().getStringExtra("bookcharge"));
						// Re-reads and trims the fields, which yields the same values that were
						// just validated.
						intent.putExtra("introducer",edName.getText().toString().trim());
						intent.putExtra("introducerphono",edPhone.getText().toString().trim());
						startActivity(intent);
					}
				}

			}
		});
	}
	@Override
	public void handleMessege(Message msg) {

	}

	@Override
	public EditText[] getHideInputEditTexts()
	{
		return new EditText[0];
	}
}
