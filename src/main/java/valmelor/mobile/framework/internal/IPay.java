package valmelor.mobile.framework.internal;

import java.util.Map;

import valmelor.mobile.framework.object.Pay;

/**
 * Payment contract taking the order plus a map of extra options.
 */
public interface IPay {
    /**
     * 支付
     *
     * @param pay        支付对象
     * @param payOptions 支付选项
     */
    void pay(Pay pay, Map<String, String> payOptions);
}
