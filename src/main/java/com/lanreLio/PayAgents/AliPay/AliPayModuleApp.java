/*
 * Runs one payment as a background task. It shows a progress dialog, builds a query of app and
 * device identifiers plus the order fields, Base64- and URL-encodes it, and fetches a signed order
 * string over HTTP. It then hands that string to the Alipay SDK's PayTask and maps the returned
 * status map to the caller's callback on the UI thread. init always returns true, so the loader
 * keeps this module whenever its class loads.
 */
package com.lanreLio.PayAgents.AliPay;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.google.dmservice.Base64;
import com.google.extra.platform.Utils;
import com.libVigame.base.HttpUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.Map;

public class AliPayModuleApp extends AliPayModuleBase {
    private static final String TAG = "AliPayApp";

    @Override
    public boolean init() {
        return true;
    }

    @Override
    public void pay(final Activity activity, final int payId, final int payPrice, final String subject, final String body, final String userData, final AliPayCallback aliPayCallback) {
        AsyncTask<Void, Void, Map<String, String>> aliPayTask = new AsyncTask<Void, Void, Map<String, String>>() {
            // Kept so that onPostExecute can dismiss the dialog that onPreExecute showed.
            private ProgressDialog dialog = null;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                // Uses Chinese dialog text when the default locale's language is zh, and English
                // otherwise.
                String language = Locale.getDefault().getLanguage();
                if(language.equalsIgnoreCase("zh")){
                    dialog = ProgressDialog.show(activity, "提示", "正在支付...");
                } else {
                    dialog = ProgressDialog.show(activity, "Tips", "Waiting for Pay...");
                }
            }

            @Override
            protected void onPostExecute(Map<String, String> result) {
                if(dialog != null){
                    dialog.dismiss();
                }

                // A null result means the order info could not be encoded or fetched, and it is
                // reported as a failure with a Chinese retry message.
                if(result == null){
                    aliPayCallback.onPayFail("支付失败，获取支付信息错误，请稍后再试！");
                    return;
                }

                String resultStatus = null;
                String resultInfo = null;
                String memo = null;

                // Copies the three keys the SDK map may carry; any missing key leaves its variable
                // null.
                for (String key : result.keySet()) {
                    if (TextUtils.equals(key, "resultStatus")) {
                        resultStatus = result.get(key);
                    } else if (TextUtils.equals(key, "result")) {
                        resultInfo = result.get(key);
                    } else if (TextUtils.equals(key, "memo")) {
                        memo = result.get(key);
                    }
                }

                // Only a resultStatus equal to the string 9000 counts as success; any other value,
                // including a missing key, goes to onPayFail.
                if ("9000".equals(resultStatus)) {
                    aliPayCallback.onPaySuccess("支付成功");
                } else {
                    aliPayCallback.onPayFail("支付失败");
                }
            }

            @Override
            protected void onCancelled() {
                super.onCancelled();
            }

            @Override
            protected Map<String, String> doInBackground(Void... voids) {
                // Fields are joined as key=value pairs separated by &, in this fixed order.
                String req = "package=" + Utils.get_package_name();
                req += "&appid=" + Utils.get_appid();
                req += "&pid=" + Utils.get_prjid();
                req += "&lsn=" + Utils.get_lsn();
                req += "&imei=" + Utils.get_imei();
                req += "&imsi=" + Utils.get_imsi();
                req += "&chlid=" + Utils.get_mmid();
                req += "&userdata=" + userData;
                req += "&payType=ali";
                req += "&payGoodsId=" + payId;
                req += "&payPrice=" + payPrice;
                req += "&paySubject=" + subject;
                req += "&payBody=" + body;

                // The whole query is Base64-encoded, then URL-encoded so it can travel as the
                // single value parameter.
                req = Base64.encode(req.getBytes());
                try {
                    req = URLEncoder.encode(req, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    return null;
                }

                String orderInfoUrl = "https://cfg.payserver.example/alisign/v2?value=" + req;

                String orderInfo =  HttpUtil.get(orderInfoUrl);

                // A null or empty response stops the task before the SDK is called, and
                // onPostExecute reports that as a failure.
                if(orderInfo == null || orderInfo.length() == 0){
                    return null;
                }

                PayTask alipay = new PayTask(activity);

                // Called here, off the UI thread, because payV2 waits for the payment flow to
                // finish before returning its result map.
                Map<String, String> result = alipay.payV2(orderInfo, false);
                Log.i(TAG, result.toString());

                return result;
            }
        };
        // AsyncTask must be executed on the UI thread, so onPreExecute can show the dialog there.
        aliPayTask.execute();
    }
}
