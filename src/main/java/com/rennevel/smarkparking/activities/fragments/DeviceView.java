/*
 * Builds a row view for a Bluetooth LE device scan, inflating its own layout into this
 * LinearLayout on construction and filling it from an MTBLEDevice through setDatas. The
 * constructor must finish inflating before setDatas is called, because the three labels are looked
 * up there.
 */
package com.rennevel.smarkparking.activities.fragments;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennevel.smarkparking.R;
import com.mt.sdk.ble.MTBLEDevice;

public class DeviceView  extends LinearLayout{
    private Context context;
    private TextView device_mac_txt;
    private TextView device_rssi_txt;
    private  TextView devicename_txt;

    public DeviceView(Context context) {
        super(context);
        this.context=context;
        initView();
    }
    private void initView(){
        LayoutInflater inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated directly into this view, so the labels are found with this view's
        // findViewById.
        inflater.inflate(R.layout.fmt_device,this);
        devicename_txt=(TextView)findViewById(R.id.devicename_txt);
        device_rssi_txt=(TextView)findViewById(R.id.device_rssi_txt);
        device_mac_txt=(TextView)findViewById(R.id.device_mac_txt);

    }
    public void setDatas(MTBLEDevice device) {
        // A device without a name gets an empty label rather than keeping earlier text.
        if(device.getDevice().getName()!=null){
            devicename_txt.setText(device.getDevice().getName());
        }else{
            devicename_txt.setText("");
        }

        // Shows the averaged signal strength from the device wrapper, with a text prefix, followed
        // by the hardware address.
        device_rssi_txt.setText("rssi:" + device.getAvgRssi());
        device_mac_txt.setText("mac:" + device.getDevice().getAddress());

    }
}
