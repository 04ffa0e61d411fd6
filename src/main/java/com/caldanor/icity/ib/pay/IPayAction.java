/*
 * Shared payment constants plus a single SDK-launch hook: string result values, integer channel
 * codes and one request/result code pair.
 */
package com.caldanor.icity.ib.pay;

public interface IPayAction {

    public static final String PAYORDER = "pay_order";
    public static final String PAYAMOUNT = "pay_amount";
    public static final String PAYDATE = "pay_date";
    public static final String PAYRESULT = "pay_result";
    public static final String PAYTYPE = "pay_type";
    /**
     * Result values are Strings, so they must be compared with equals and never against the int
     * channel codes below.
     */
    public static final String PAY_SUCCESS = "2";
    public static final String PAY_CANCEL = "1";
    public static final String PAY_FAILURE = "0";

    void launchSDK();

    public static final int ALIPAY = 1;
    public static final int WXPAY = 2;
    public static final int YUNSPAY = 3;
    public static final int ICITYPAY = 4;

    public static final int PAYREQUESTCODE = 6666;
    public static final int PAYRESULTCODE = 6677;
}
