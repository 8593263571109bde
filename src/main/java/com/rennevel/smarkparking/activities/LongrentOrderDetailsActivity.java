/*
 * Shows the details of one monthly-rent purchase order, which arrives as a Serializable extra
 * under the key "modle". It reads the order into the labelled fields and maps its state code to a
 * status label.
 */
package com.rennevel.smarkparking.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.rennevel.sdk.models.ModelProjectUID;
import com.rennevel.smarkparking.R;
import com.rennevel.smarkparking.components.LEBOTittleBar;
import com.rennevel.smarkparking.tools.TimeUtils;

public class LongrentOrderDetailsActivity extends BaseActivity {
    TextView housenumber,money,name,parkname,phoneno,time,tool,state;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orderdetails);
		initView();
	}
	public void initView(){
		LEBOTittleBar tb = (LEBOTittleBar) this.findViewById(R.id.LEBOTitle);
		tb.setTittle("订单详情");
		tb.setLeftBtnImgResource(R.mipmap.back);
		tb.setLeftBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LongrentOrderDetailsActivity.this.finish();
			}
		});
		
            Intent intent=getIntent();
            ModelProjectUID.ParkPlaceBookOrder modle = (ModelProjectUID.ParkPlaceBookOrder)intent.getSerializableExtra("modle");
            // Without an order, the method returns before any field is bound, so only the title
            // bar is set up.
            if(modle==null){
            	return;
            }
            housenumber = (TextView) findViewById(R.id.ac_orderdetails_housenumber);
    		money = (TextView) findViewById(R.id.ac_orderdetails_money);
    		name = (TextView) findViewById(R.id.ac_orderdetails_name);
    		parkname = (TextView) findViewById(R.id.ac_orderdetails_parkname);
    		phoneno = (TextView) findViewById(R.id.ac_orderdetails_phoneno);
    		time = (TextView) findViewById(R.id.ac_orderdetails_time);
    		tool = (TextView) findViewById(R.id.ac_orderdetails_tool);
    		state = (TextView) findViewById(R.id.ac_orderdetails_state);
    		housenumber.setText(modle.pname);
    		money.setText(modle.deposit+"元");
    		name.setText(modle.buyername);
    		parkname.setText(modle.parkname);
    		phoneno.setText(modle.phoneno);
    		// The creation date goes through TimeUtils for display instead of being shown raw.
    		time.setText(TimeUtils.MessageTimes(modle.createdate));
    		tool.setText(modle.paytool);
    		// Codes "0" to "4" each have their own label, and any other value gets the cancelled
    		// label. The state must not be null, because equals is called on it.
    		if(modle.state.equals("0")){
    		  state.setText("付款失败");	
    		}else if(modle.state.equals("1")){
    	      state.setText("已预约");	
    		}else if(modle.state.equals("2")){
    		   state.setText("财务通过");
    		}else if(modle.state.equals("3")){
    			state.setText("财务不通过");
    		}else if(modle.state.equals("4")){
    			state.setText("已购买");
    		}else{
    			state.setText("订单已取消");
    		}		
	}
	@Override
	public void handleMessege(Message msg) {
	
	}
	@Override
	public EditText[] getHideInputEditTexts() {
		return new EditText[0];
	}

}
