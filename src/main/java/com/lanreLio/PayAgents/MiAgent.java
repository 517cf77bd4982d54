/*
 * Sells in-app items through the HyDJ SDK, paying with either Alipay or WeChat Pay. init loads the
 * fee table, asks for runtime permissions and tells HyDJ the main activity exists. pay then maps a
 * PayParams request to a fee item, builds a RepeatPurchase and hands it to one of two channel
 * methods. The channel choice is kept in the private SharedPreferences file "MiPayAgent", so the
 * outcome of one payment steers the next. Outcomes are reported by setting a result code on the
 * PayParams and calling onPayFinish.
 */
package com.lanreLio.PayAgents;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.lanreLio.BasePayAgent;
import com.lanreLio.FeeInfo;
import com.lanreLio.PayParams;
import com.libVigame.VigameLog;
import com.xiaomi.hy.dj.HyDJ;
import com.xiaomi.hy.dj.PayResultCallback;
import com.xiaomi.hy.dj.purchase.RepeatPurchase;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class MiAgent extends BasePayAgent {

    private static final String TAG = "MiAgent";

    public static final int PAYTYPE = 106;      // 小米
    public static final String PAYFILE = "feedata_mi.xml";
    public static final int PAYATTR = 3;

    private final String payChannel = "PAYCHANNEL";                  // 尚无成功记录时优先使用的支付渠道。
    private final String paySuccessChannel = "PAYSUCCESSCHANNEL";    // 如果支付成功了，将成功的支付渠道记入到这里。
    private final String payAli = "PAYALI";                          // 支付宝渠道。微信支付失败时，将 payChannel 转为 payAli。
    private final String payWeChat = "PAYWECHAT";
    private final String realName = "REALNAME";     // 实名认证标记，暂未使用。

    @Override
    public boolean init(Activity activity) {
        // Once initialised, later calls return true without touching the SDK again.
        if (isInited())
            return true;

        // If the fee table cannot be set up, the permission request and SDK hook are skipped and
        // false is returned.
        boolean ret = initFeeInfo(activity);
        if (ret) {
            // Permissions are requested before HyDJ sees the activity; the helper only acts on its
            // first run in the process.
            MiSinglePayPermissionUtil.checkAndRequestPermissions(activity);
            HyDJ.getInstance().onMainActivityCreate(activity);
            onInitFinish();
            VigameLog.w(TAG, "init success");
        }
        return ret;
    }

    @Override
    public void pay(Activity activity, PayParams payParam) {
        if (!isInited()) {
            // Result -2 marks a payment attempted before init succeeded.
            payParam.setPayResult(-2);
            onPayFinish(payParam);
            return;
        }

        // The fee item must match both pay id and price; no match gives result -3.
        FeeInfo.FeeItem feeItem = mFeeInfo.getFeeItem(payParam.getPayId(), payParam.getPayPrice());
        if (feeItem == null) {
            payParam.setPayResult(-3);
            onPayFinish(payParam);
            return;
        }

        String code = feeItem.getCode();
        String desc = feeItem.getDesc();

        payParam.setPayCode(code);
        payParam.setPayDesc(desc);

        // Integer division by 100, e.g. 600 gives 6 and 50 gives 0; only a positive value starts a
        // purchase below, and otherwise it is just logged.
        int price = payParam.getPayPrice() / 100;
        VigameLog.d(TAG, "price=" + price);

        // Code and description are already copied onto payParam, so the finish listener sees the
        // null code along with result -3.
        if (code == null) {
            payParam.setPayResult(-3);
            onPayFinish(payParam);
            return;
        }

        // Each attempt gets a fresh order id from genOrderNum, and the charge code ties the
        // purchase to the fee item.
        RepeatPurchase pay = new RepeatPurchase();
        pay.setCpOrderId(genOrderNum());
        pay.setChargeCode(code);
        if (price > 0) {
            // 优先使用上次支付成功的渠道；没有记录时按 payChannel 选择。
            switch (getPayChannel(paySuccessChannel)) {
                // No success recorded yet. Example: on a fresh install both keys read "", so
                // Alipay is used; if it fails, PAYCHANNEL becomes PAYWECHAT and the next attempt
                // uses WeChat; once WeChat succeeds, PAYSUCCESSCHANNEL holds PAYWECHAT and later
                // attempts take the payWeChat case.
                case "":
                    if (getPayChannel(payChannel).equals(payWeChat)) {
                        payWithWx(activity, pay, payParam);
                    } else {
                        payWithAli(activity, pay, payParam);
                    }
                    break;
                case payWeChat:
                    payWithWx(activity, pay, payParam);
                    break;
                case payAli:
                    payWithAli(activity, pay, payParam);
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Starts an Alipay purchase; the callback sets reason and result (0 success, 1 failure) on the
     * same PayParams and reports it through onPayFinish.
     */
    private void payWithAli(final Activity activity, RepeatPurchase pay, PayParams payParams) {
        HyDJ.getInstance().aliPay(activity, pay, new PayResultCallback() {
            @Override
            public void onSuccess(String s) {
                VigameLog.i(TAG, "pay success");
                payParams.setReason("支付成功");
                payParams.setPayResult(0);
                onPayFinish(payParams);
                // The listener is notified before the channel is stored; apply() then writes it in
                // the background.
                setPayChannel(paySuccessChannel, payAli);   // 记录支付成功的渠道信息。
            }

            @Override
            public void onError(int code, String msg) {
                VigameLog.i(TAG, "pay error,code:" + code + ", msg:" + msg);
                payParams.setReason("支付失败");
                payParams.setPayResult(1);
                onPayFinish(payParams);
                // Failure only rewrites PAYCHANNEL, which is read only while no success is
                // recorded, so a recorded success keeps its channel.
                setPayChannel(payChannel, payWeChat);           // 如果失败了，将渠道转为微信。
            }

        });
    }

    /**
     * Same flow as payWithAli for WeChat Pay, with the channels swapped in what success and
     * failure record.
     */
    private void payWithWx(final Activity activity, RepeatPurchase pay, PayParams payParams) {
        HyDJ.getInstance().wxPay(activity, pay, new PayResultCallback() {
            @Override
            public void onSuccess(String s) {
                VigameLog.i(TAG, "pay success");
                payParams.setReason("支付成功");
                payParams.setPayResult(0);
                onPayFinish(payParams);
                setPayChannel(paySuccessChannel, payWeChat);   // 记录支付成功的渠道信息。
            }

            @Override
            public void onError(int code, String msg) {
                VigameLog.i(TAG, "pay error,code:" + code + ", msg:" + msg);
                payParams.setReason("支付失败");
                payParams.setPayResult(1);
                onPayFinish(payParams);
                setPayChannel(payChannel, payAli);           // 如果失败了，将渠道转为支付宝。
            }

        });
    }

    /**
     * Builds an order id of 21 characters: the 17-digit yyyyMMddHHmmssSSS timestamp followed by
     * four random digits.
     */
    private String genOrderNum(){
        String order = "";
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        String timeStamp = dateFormat.format(new Date(System.currentTimeMillis()));
        order += timeStamp;
        Random random = new Random();

        // The int is widened to its unsigned value (0 to 4294967295) and printed with at least
        // four digits, so taking four always works; e.g. 42 becomes "0042" and 3000000000 gives
        // "3000".
        String end = String.format("%04d", (long)(0xffffffffL & random.nextInt()));
        // 时间戳后追加 4 位随机数字
        order += end.substring(0, 4);
        return order;
    }

    /**
     * Reads the app label through the package's labelRes; any failure, such as a missing label
     * resource, is printed and null is returned.
     */
    public String getAppName(Activity activity) {
        String appName = null;
        try {
            PackageManager packageManager = activity.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    activity.getPackageName(), 0);
            int labelRes = packageInfo.applicationInfo.labelRes;
            appName = activity.getResources().getString(labelRes);
            return appName;
        } catch (Exception e) {
            e.printStackTrace();
            return appName;
        }
    }


    /**
     * Stores a channel under key in the private "MiPayAgent" preferences of the inherited
     * mActivity; apply() saves asynchronously.
     */
    public void setPayChannel(String key, String value) {
        SharedPreferences.Editor editor = mActivity.getSharedPreferences("MiPayAgent", Activity.MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * Returns "" for a key never written, which pay treats as no recorded channel.
     */
    public String getPayChannel(String key) {
        SharedPreferences pref = mActivity.getSharedPreferences("MiPayAgent", Activity.MODE_PRIVATE);
        return pref.getString(key, "");
    }

    @Override
    public String getFeeInfoFileName() {
        return PAYFILE;
    }
    
    @Override
    public int getPayType() {
        return PAYTYPE;
    }
    
    @Override
    public int getPayAttribute() {
        return PAYATTR;
    }
}
