package com.app.model.form;

/**
 * 支付参数
 */
public class PayForm extends Form {
    public String url;
    public String payType;
    public String orderId;
    public double amount;
    public boolean showTip;

    /**
     * showTip is not a constructor argument; it stays false unless set afterwards.
     */
    public PayForm(String url, String payType, String orderId, double amount) {
        this.url = url;
        this.payType = payType;
        this.orderId = orderId;
        this.amount = amount;
    }
}
