package com.lanreLio;

/**
 * One payment: what is bought (pay id and price in fen, as in the fee file) and how it ended.
 * Results: 0 paid, 1 failed, 2 cancelled, -2 agent not inited, -3 no such item or no charge code.
 */
public class PayParams {
    private final int payId;
    /**
     * In fen: 600 is 6.00 yuan. It must equal the fee item's price exactly.
     */
    private final int payPrice;
    private final String userdata;
    /**
     * Defaults to 0, the paid code, so every ending path must set it.
     */
    private int payResult;
    private String payCode;
    private String payDesc;
    private String reason;

    public PayParams(int payId, int payPrice, String userdata) {
        this.payId = payId;
        this.payPrice = payPrice;
        this.userdata = userdata;
    }

    public int getPayId() {
        return payId;
    }

    public int getPayPrice() {
        return payPrice;
    }

    public String getUserdata() {
        return userdata;
    }

    public int getPayResult() {
        return payResult;
    }

    public void setPayResult(int payResult) {
        this.payResult = payResult;
    }

    public String getPayCode() {
        return payCode;
    }

    public void setPayCode(String payCode) {
        this.payCode = payCode;
    }

    public String getPayDesc() {
        return payDesc;
    }

    public void setPayDesc(String payDesc) {
        this.payDesc = payDesc;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
