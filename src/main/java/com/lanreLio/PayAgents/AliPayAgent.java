/*
 * Adapts the Alipay loader to the BasePayAgent framework. init loads the fee table and a payment
 * module. pay looks up the fee item for the requested id and price, fills the code and description
 * into the params, then starts the payment. Each path ends in onPayFinish with a numeric result: 0
 * success, 1 failure, 2 cancel, -2 not initialised, -3 no matching fee item.
 */
package com.lanreLio.PayAgents;

import android.app.Activity;

import com.google.extra.platform.Utils;
import com.lanreLio.BasePayAgent;
import com.lanreLio.FeeInfo;
import com.lanreLio.PayAgents.AliPay.AliPayCallback;
import com.lanreLio.PayAgents.AliPay.AliPayLoader;
import com.lanreLio.PayParams;

public class AliPayAgent extends BasePayAgent{
    private static final String TAG = "AliPayAgent";

    public static final int PAYTYPE = 10;
    public static final int PAYATTR = 2;

    public static final String PAYFILE = "feedata_ali.xml";

    @Override
    public boolean init(Activity activity) {
        if(isInited()){
            return true;
        }

        // The loader is tried only after the fee table loads, and onInitFinish runs only when both
        // succeed.
        if(initFeeInfo(activity) && AliPayLoader.init(activity)){
            onInitFinish();
            return true;
        }

        return false;
    }

    @Override
    public void pay(final Activity activity, final PayParams payParams) {
        // An uninitialised agent retries init but still fails this payment with -2, so the caller
        // has to pay again.
        if(!isInited()){
            init(activity);
            payParams.setPayResult(-2);
            onPayFinish(payParams);
            return;
        }

        int payId = payParams.getPayId();
        int price = payParams.getPayPrice();

        FeeInfo.FeeItem item = mFeeInfo.getFeeItem(payId, price);
        if(item == null){
            payParams.setPayResult(-3);
            onPayFinish(payParams);
            return;
        }

        String code = item.getCode();
        // Prefixes the app name; the same text is sent as both the subject and the body of the
        // order.
        String desc = Utils.getAppName() + "-" + item.getDesc();
        payParams.setPayCode(code);
        payParams.setPayDesc(desc);

        // Each callback stores the message as the reason before setting the result, so onPayFinish
        // sees both.
        AliPayLoader.pay(activity, payId, price, desc, desc, payParams.getUserdata(), new AliPayCallback() {
            @Override
            public void onPaySuccess(String result) {
                payParams.setReason(result);
                payParams.setPayResult(0);
                onPayFinish(payParams);
            }

            @Override
            public void onPayFail(String result) {
                payParams.setReason(result);
                payParams.setPayResult(1);
                onPayFinish(payParams);
            }

            @Override
            public void onPayCancel(String result) {
                payParams.setReason(result);
                payParams.setPayResult(2);
                onPayFinish(payParams);
            }
        });
    }

    @Override
    public int getPayType() {
        return PAYTYPE;
    }

    @Override
    public int getPayAttribute() {
        return PAYATTR;
    }

    @Override
    public String getFeeInfoFileName() {
        return PAYFILE;
    }
}
