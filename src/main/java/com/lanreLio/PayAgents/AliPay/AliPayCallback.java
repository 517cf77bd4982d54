/*
 * Callback receiving a payment's success, failure or cancellation with a message.
 */
package com.lanreLio.PayAgents.AliPay;

public interface AliPayCallback {
    void onPaySuccess(String result);

    void onPayFail(String result);

    void onPayCancel(String result);
}
