/*
 * Contract each loadable payment module fulfils: init reports readiness, and pay starts a payment
 * and reports through the callback.
 */
package com.lanreLio.PayAgents.AliPay;

import android.app.Activity;

public abstract class AliPayModuleBase {

    public abstract boolean init();

    public abstract void pay(Activity activity, int payId, int payPrice, final String subject, final String body, final String userData, final AliPayCallback aliPayCallback);
}
