/*
 * Static helpers that run an SDK's payment and login steps against the backend service through
 * RxJava. pay checks the local Pay result and the login state, posts the merged order fields off
 * the main thread, and on success writes the server's trade number and notify URL into the Pay
 * before handing it to sdk.pay. Every pay failure path records a failed order on the sdk and calls
 * onPayFailed. callLoginSuccess posts login parameters and either stores the returned user on the
 * sdk or reports a cancel. Both show a loading dialog while the request runs and dismiss it in
 * both the result and the error handlers.
 */
package valmelor.mobile.framework.internal;

import android.app.DialogFragment;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

import valmelor.mobile.framework.dialog.LoadingDialog;
import valmelor.mobile.framework.http.KYService;
import valmelor.mobile.framework.http.bean.BeanPay;
import valmelor.mobile.framework.http.bean.BeanUser;
import valmelor.mobile.framework.object.Order;
import valmelor.mobile.framework.object.Pay;
import valmelor.mobile.support.rxjava.android.schedulers.AndroidSchedulers;
import valmelor.mobile.support.rxjava.functions.Consumer;
import valmelor.mobile.support.rxjava.schedulers.Schedulers;

public class DelegateSdkWrapper {
    /**
     * Three cases decide the flow: a Pay that already reports failure, a logged-in user, or no
     * login. Only the logged-in case calls the server; the other two fail at once, with the Pay's
     * own error or a fixed not-logged-in message.
     */
    static void pay(final DelegateSdk sdk, final Pay pay, Map<String, String> payField) {
        if (!pay.success()) {
            sdk.setOrder(Order.Companion.getORDER_FAILED(), pay.getOrderId(), pay.getPrice(), pay.getError());
            sdk.getCallback().onPayFailed();
        } else if (sdk.isLogined()) {
            // Caller-supplied payField entries are merged after the Pay's own map, so on a
            // duplicate key the payField value wins.
            HashMap<String, String> param = pay.toHashMap();
            if (payField != null) {
                param.putAll(payField);
            }
            final DialogFragment dialog = new LoadingDialog().setMessage("正在获取\n支付数据").show(sdk.getActivity());
            // The request runs on the io scheduler and results arrive on the main thread, so the
            // dialog dismissal and the sdk callbacks run on the UI thread.
            KYService.service().putPay(param, sdk.getPayField()).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<BeanPay>() {
                        @Override
                        public void accept(BeanPay bean) throws Exception {
                            dialog.dismiss();
                            if (bean != null) {
                                // A nonzero result counts as a server-side rejection, and the
                                // server's error text goes into the failed order.
                                if (bean.getResult() != 0) {
                                    sdk.setOrder(Order.Companion.getORDER_FAILED(), pay.getOrderId(), pay.getPrice(), bean.getError());
                                    sdk.getCallback().onPayFailed();
                                } else if (bean.getResult() == 0 && bean.getData() != null) {
                                    // The server-issued trade number replaces the local order id,
                                    // so sdk.pay receives the server's id and notify URL rather
                                    // than the local ones.
                                    pay.setOrderId(bean.getData().getTradeSn());
                                    pay.setPayNotifyUrl(bean.getData().getNotifyurl());
                                    sdk.pay(pay);
                                } else {
                                    // Reached when the result is 0 but no data came back.
                                    sdk.setOrder(Order.Companion.getORDER_FAILED(), pay.getOrderId(), pay.getPrice(), "服务器连接失败");
                                    sdk.getCallback().onPayFailed();
                                }
                            } else {
                                // A null bean is handled the same way as a connection failure.
                                sdk.setOrder(Order.Companion.getORDER_FAILED(), pay.getOrderId(), pay.getPrice(), "服务器连接失败");
                                sdk.getCallback().onPayFailed();
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            dialog.dismiss();
                            // Any transport or parsing error gets the same connection-failure
                            // message; the throwable itself is not inspected.
                            sdk.setOrder(Order.Companion.getORDER_FAILED(), pay.getOrderId(), pay.getPrice(), "服务器连接失败");
                            sdk.getCallback().onPayFailed();
                        }
                    });
        } else {
            sdk.setOrder(Order.Companion.getORDER_FAILED(), pay.getOrderId(), pay.getPrice(), "用户未登录");
            sdk.getCallback().onPayFailed();
        }
    }

    /**
     * Code 0 with data stores the user id, name and access token on the sdk and fires
     * onLoginSuccess. A nonzero code shows the server's error in a toast. A null bean, or code 0
     * with no data, shows a generic message. Both failure cases end in onLoginCanceled.
     */
    static void callLoginSuccess(final DelegateSdk sdk, Map<String, String> param) {
        final LoadingDialog dialog = new LoadingDialog().onThirdLoginSuccess();
        dialog.show(sdk.getActivity());
        KYService.service().putLogin(param).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BeanUser>() {
                    @Override
                    public void accept(BeanUser user) throws Exception {
                        if (null != user && user.getCode() == 0 && user.getData() != null) {
                            sdk.setUser(user.getData().getUserId(), user.getData().getUserName(), user.getData().getAccessToken());
                            sdk.getCallback().onLoginSuccess();
                        } else if (null != user && user.getCode() != 0) {
                            Toast.makeText(sdk.getActivity(), user.getError(), Toast.LENGTH_SHORT).show();
                            sdk.getCallback().onLoginCanceled();
                        } else {
                            Toast.makeText(sdk.getActivity(), "无法获取用户信息", Toast.LENGTH_SHORT).show();
                            sdk.getCallback().onLoginCanceled();
                        }
                        // Unlike in pay, the dialog is dismissed only after the callback has run.
                        dialog.dismiss();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Toast.makeText(sdk.getActivity(), "无法获取用户信息", Toast.LENGTH_SHORT).show();
                        sdk.getCallback().onLoginCanceled();
                        dialog.dismiss();
                    }
                });
    }
}
