/*
 * Pays a server order through the Alipay SDK. pay checks the settings, builds the quoted key=value
 * order string, signs it with RSA and appends the URL-encoded signature. The blocking PayTask call
 * runs on a new thread, and its answer is posted back to the main looper. There onPayResult reads
 * resultStatus and either opens PaySuccessActivity or shows a toast.
 * SystemMessageNotificationReceiver.isPayAli is set before the SDK opens and is cleared on every
 * result except a paid one.
 */
package com.rennevel.smarkparking.paytool;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.rennevel.sdk.LogTool;
import com.rennevel.smarkparking.activities.PaySuccessActivity;
import com.rennevel.smarkparking.receivers.SystemMessageNotificationReceiver;

import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * Alipay for an order of the app's server: the order (subject, amount in yuan, order id, attach)
 * is signed with the merchant's key and handed to the Alipay SDK. A paid order opens
 * PaySuccessActivity (the callers set its payType first). Partner, seller and key come from
 * ConstTool; without them nothing is sent.
 */
public class PaytoolAli {
    private static final String TAG = "PaytoolAli";
    /** Alipay's answer codes. */
    private static final String RESULT_PAID = "9000";
    private static final String RESULT_CONFIRMING = "8000";

    private final Activity mActivity;
    /**
     * Bound to the main looper, so the result is handled on the UI thread, where toasts and
     * startActivity are run.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public PaytoolAli(Activity activity) {
        mActivity = activity;
    }

    /**
     * @param subject 商品名称
     * @param fee     金额，单位元
     * @param orderId 订单号
     * @param attach  商户参数
     */
    public void pay(String subject, String fee, String orderId, String attach) {
        ConstAli ali = new ConstTool().getAliConst();
        // Any missing value stops here with a toast and no request; subject, fee and attach are
        // not checked.
        if (ali == null || TextUtils.isEmpty(ali.partner) || TextUtils.isEmpty(ali.seller)
                || TextUtils.isEmpty(ali.rsa_private) || TextUtils.isEmpty(orderId)) {
            LogTool.d(TAG, "pay: no Alipay settings or no order");
            Toast.makeText(mActivity.getApplicationContext(), "调起支付失败", Toast.LENGTH_SHORT).show();
            return;
        }
        // Every value is wrapped in double quotes and the pairs are joined by &. This exact string
        // is what gets signed, so it must not change after sign.
        String orderInfo = "partner=\"" + ali.partner + "\""
                + "&seller_id=\"" + ali.seller + "\""
                + "&out_trade_no=\"" + orderId + "\""
                + "&subject=\"" + subject + "\""
                + "&body=\"" + attach + "\""
                + "&total_fee=\"" + fee + "\""
                + "&service=\"mobile.securitypay.pay\""
                + "&payment_type=\"1\""
                + "&_input_charset=\"utf-8\""
                + "&it_b_pay=\"30m\"";
        String sign = sign(orderInfo, ali.rsa_private);
        if (TextUtils.isEmpty(sign)) {
            Toast.makeText(mActivity.getApplicationContext(), "调起支付失败", Toast.LENGTH_SHORT).show();
            return;
        }
        String encoded;
        try {
            // Base64 output may hold +, / and =, which are escaped here; if the UTF-8 encoding
            // throws, the raw signature is used.
            encoded = URLEncoder.encode(sign, "UTF-8");
        } catch (Exception e) {
            encoded = sign;
        }
        final String payInfo = orderInfo + "&sign=\"" + encoded + "\"&sign_type=\"RSA\"";

        // While the Alipay app is in front, a notification tap must not restart the app.
        SystemMessageNotificationReceiver.isPayAli = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // PayTask.pay blocks until the Alipay screen returns, so it cannot run on the main
                // thread.
                final String result = new PayTask(mActivity).pay(payInfo, true);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onPayResult(result);
                    }
                });
            }
        }).start();
    }

    private void onPayResult(String result) {
        String status = resultStatus(result);
        LogTool.d(TAG, "resultStatus = " + status);
        // Only RESULT_PAID opens the success screen; RESULT_CONFIRMING and every other or missing
        // status clear isPayAli and show a toast.
        if (RESULT_PAID.equals(status)) {
            // PaySuccessActivity resets isPayAli.
            mActivity.startActivity(new Intent(mActivity, PaySuccessActivity.class));
        } else {
            SystemMessageNotificationReceiver.isPayAli = false;
            if (RESULT_CONFIRMING.equals(status)) {
                Toast.makeText(mActivity.getApplicationContext(), "支付结果确认中", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(mActivity.getApplicationContext(), "支付失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /** Reads resultStatus from an answer of the form resultStatus={9000};memo={...};result={...}. */
    private static String resultStatus(String result) {
        if (result == null) {
            return null;
        }
        // Example: for the part resultStatus={8000} the prefix is cut and the braces are removed,
        // giving 8000. A null answer, or one without that part, gives null, which counts as
        // failure.
        for (String part : result.split(";")) {
            if (part.startsWith("resultStatus=")) {
                return part.substring("resultStatus=".length()).replace("{", "").replace("}", "");
            }
        }
        return null;
    }

    /** RSA (SHA1) signature of the order with the merchant's PKCS#8 key, Base64 as Alipay wants. */
    private static String sign(String content, String privateKey) {
        try {
            // The key is Base64 of a PKCS#8 structure; a bad key throws, so the method returns
            // null, which pay turns into a toast.
            PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT));
            PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(spec);
            Signature signature = Signature.getInstance("SHA1WithRSA");
            signature.initSign(key);
            signature.update(content.getBytes("UTF-8"));
            // NO_WRAP keeps the signature on one line, since it is placed inside a quoted value.
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (Exception e) {
            LogTool.d(TAG, "sign failed: " + e);
            return null;
        }
    }
}
