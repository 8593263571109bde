/*
 * Pays a server order through WeChat Pay in two steps. pay starts a new thread, where getPrepayId
 * builds and signs a parameter map, posts it as XML to the unified order API with OkHttp and reads
 * prepay_id from the XML answer. Back on the main looper, sendPayReq signs a second set of fields
 * and hands a PayReq to the WeChat app. Both signatures come from the same sign method over a
 * TreeMap, so the keys are always in sorted order. If the constructor found no app id, every pay
 * call ends in a toast.
 */
package com.rennevel.smarkparking.paytool;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Xml;
import android.widget.Toast;

import com.rennevel.sdk.LogTool;
import com.rennevel.sdk.MD5;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * WeChat Pay for an order of the app's server: the order (id, text, amount in fen, attach) is
 * placed with WeChat Pay as a prepay order, then handed to the WeChat app through the SDK. The
 * answer arrives in wxapi.WXPayEntryActivity. The app id, merchant id and API key come from
 * ConstTool; without them nothing is sent.
 */
public class PaytoolWX {
    private static final String TAG = "PaytoolWX";
    /** WeChat Pay's unified order API. */
    private static final String URL_UNIFIED_ORDER = "https://api.mch.weixin.qq.com/pay/unifiedorder";

    private final Activity mActivity;
    private final String mOrderId;
    /**
     * May be null. pay checks api first, and api is set only when mConst and its app id exist, so
     * every later use of mConst finds it non-null.
     */
    private final ConstWX mConst;
    private IWXAPI api;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public PaytoolWX(Activity activity, String orderId) {
        mActivity = activity;
        mOrderId = orderId;
        mConst = new ConstTool().getWXConst();
        // Registers the app id with the WeChat SDK once per instance; without an app id, api stays
        // null.
        if (mConst != null && !TextUtils.isEmpty(mConst.app_id)) {
            api = WXAPIFactory.createWXAPI(activity, mConst.app_id);
            api.registerApp(mConst.app_id);
        }
    }

    /**
     * @param body     商品描述
     * @param detail   商品详情
     * @param totalFee 金额，单位分
     * @param attach   商户参数，原样返回
     */
    public void pay(final String body, final String detail, final String totalFee, final String attach) {
        if (api == null || TextUtils.isEmpty(mConst.mch_id) || TextUtils.isEmpty(mConst.api_key)
                || TextUtils.isEmpty(mOrderId)) {
            LogTool.d(TAG, "pay: no WeChat Pay settings or no order");
            Toast.makeText(mActivity.getApplicationContext(), "调起支付失败", Toast.LENGTH_SHORT).show();
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // This is a network call, so it runs off the main thread; the result goes back
                // through mHandler to either the toast or sendPayReq.
                final String prepayId = getPrepayId(body, detail, totalFee, attach);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (TextUtils.isEmpty(prepayId)) {
                            Toast.makeText(mActivity.getApplicationContext(), "调起支付失败", Toast.LENGTH_SHORT).show();
                        } else {
                            sendPayReq(prepayId, attach);
                        }
                    }
                });
            }
        }).start();
    }

    private String getPrepayId(String body, String detail, String totalFee, String attach) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("appid", mConst.app_id);
        params.put("mch_id", mConst.mch_id);
        params.put("nonce_str", nonce());
        params.put("body", body);
        params.put("detail", detail);
        params.put("attach", attach);
        params.put("out_trade_no", mOrderId);
        params.put("total_fee", totalFee);
        params.put("spbill_create_ip", "127.0.0.1");
        params.put("trade_type", "APP");
        // The signature is computed before the sign key is in the map, then added so it is sent
        // along with the other fields.
        params.put("sign", sign(params));

        StringBuilder xml = new StringBuilder("<xml>");
        // The TreeMap yields the XML elements in key order; each value sits in CDATA, so
        // characters such as < or & in body or detail need no escaping.
        for (Map.Entry<String, String> e : params.entrySet()) {
            xml.append('<').append(e.getKey()).append("><![CDATA[").append(e.getValue())
                    .append("]]></").append(e.getKey()).append('>');
        }
        xml.append("</xml>");
        try {
            Request request = new Request.Builder().url(URL_UNIFIED_ORDER)
                    .post(RequestBody.create(MediaType.parse("text/xml; charset=utf-8"), xml.toString()))
                    .build();
            Response response = new OkHttpClient().newCall(request).execute();
            String answer = response.body() == null ? "" : response.body().string();
            // An answer without prepay_id gives null, and so the failure toast.
            return readXml(answer).get("prepay_id");
        } catch (Exception e) {
            LogTool.d(TAG, "unified order failed: " + e);
            return null;
        }
    }

    private void sendPayReq(String prepayId, String attach) {
        PayReq req = new PayReq();
        req.appId = mConst.app_id;
        req.partnerId = mConst.mch_id;
        req.prepayId = prepayId;
        // These keys differ from the unified order's (partnerid, prepayid, noncestr), and this set
        // is signed on its own with the same API key.
        req.packageValue = "Sign=WXPay";
        req.nonceStr = nonce();
        // Seconds since the epoch.
        req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        req.extData = attach;
        TreeMap<String, String> params = new TreeMap<>();
        params.put("appid", req.appId);
        params.put("partnerid", req.partnerId);
        params.put("prepayid", req.prepayId);
        params.put("package", req.packageValue);
        params.put("noncestr", req.nonceStr);
        params.put("timestamp", req.timeStamp);
        req.sign = sign(params);
        api.sendReq(req);
    }

    /** WeChat Pay's signature: MD5 of the sorted key=value pairs and the API key, upper case. */
    private String sign(TreeMap<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            // Empty or null values are left out of the signed string. Example: appid=a, body=b and
            // an empty detail give appid=a&body=b&key= followed by the API key, whose MD5 is then
            // upper-cased.
            if (!TextUtils.isEmpty(e.getValue())) {
                sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
            }
        }
        sb.append("key=").append(mConst.api_key);
        String md5 = MD5.GetMD5Code(sb.toString());
        // A null MD5 gives an empty signature rather than null.
        return md5 == null ? "" : md5.toUpperCase();
    }

    private static String nonce() {
        // A random number joined with nanoTime and hashed, so the nonce varies between calls.
        return MD5.GetMD5Code(String.valueOf(new Random().nextInt(10000)) + System.nanoTime());
    }

    private static Map<String, String> readXml(String xml) throws Exception {
        Map<String, String> map = new TreeMap<>();
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(xml));
        int event = parser.getEventType();
        String name = null;
        // Collects the text of each element under the root into the map by element name. name is
        // cleared at each end tag, so whitespace between elements is not stored; CDATA content
        // arrives as TEXT through next().
        while (event != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.START_TAG) {
                name = parser.getName();
            } else if (event == XmlPullParser.TEXT && name != null && !"xml".equals(name)) {
                map.put(name, parser.getText());
            } else if (event == XmlPullParser.END_TAG) {
                name = null;
            }
            event = parser.next();
        }
        return map;
    }
}
