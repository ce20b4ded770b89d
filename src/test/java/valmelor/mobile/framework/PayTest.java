package valmelor.mobile.framework;

import android.os.Parcel;

import com.didi.virtualapk.joor.Reflect;
import com.valmelor.realsdk.YDelegateSdk;

import org.junit.Test;

import java.lang.reflect.Proxy;

import valmelor.mobile.framework.http.KYAPI;
import valmelor.mobile.framework.http.KYService;
import valmelor.mobile.framework.http.bean.BeanPay;
import valmelor.mobile.framework.object.Order;
import valmelor.mobile.framework.object.Pay;
import valmelor.mobile.support.rxjava.Observable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class PayTest extends SdkTest {

    static Pay pay() {
        return new Pay().setProductId("p1").setProductName("Gem").setProductDesc("Gem").setPrice("600").setOrderId("o1")
                .setBuyNum(1).setCoinNum("0").setServerID("s1").setServerName("S1").setRoleID("r1").setRoleName("Hero")
                .setRoleLevel("1").setVip("0");
    }

    private void login() throws Exception {
        initSdk();
        KyGameSdk.Game.login();
        await(() -> events.contains("onLoginSuccess"));
    }

    private Order payAndWait(Pay pay) throws Exception {
        KyGameSdk.Game.pay(pay);
        await(() -> events.stream().anyMatch(e -> e.startsWith("onPay")));
        return KyGameSdk.Game.order();
    }

    @Test
    public void emptyFieldFailsTheOrder() throws Exception {
        login();
        Order order = payAndWait(pay().setRoleName(""));
        assertTrue(events.contains("onPayFailed"));
        assertEquals(Order.getORDER_FAILED(), order.getOrderState());
        assertEquals("角色名称数据为空", order.getErrorMessage());
        assertTrue(server.orders.isEmpty());
    }

    @Test
    public void serverTradeNumberGoesToTheChannelWhichAnswersUnpaid() throws Exception {
        login();
        Order order = payAndWait(pay());
        assertTrue(events.contains("onPayCanceled"));
        assertEquals(Order.getORDER_CANCEL(), order.getOrderState());
        assertEquals("p1", server.orders.get(order.getOrderId()).get("productId"));
    }

    @Test
    public void paidChannelAnswersSuccess() throws Exception {
        login();
        YDelegateSdk.setPaid(true);
        Order order = payAndWait(pay());
        assertTrue(events.contains("onPaySuccess"));
        assertEquals(Order.getORDER_SUCCESS(), order.getOrderState());
        assertTrue(server.orders.containsKey(order.getOrderId()));
    }

    @Test
    public void serverFailureFailsThePay() throws Exception {
        login();
        stopServer();
        try {
            Order order = payAndWait(pay());
            assertTrue(events.contains("onPayFailed"));
            assertEquals("服务器连接失败", order.getErrorMessage());
        } finally {
            startServer();
        }
    }

    @Test
    public void payFailsWithoutLoginAndOnAReplyWithoutTradeNumber() throws Exception {
        initSdk();
        assertEquals("用户未登录", payAndWait(pay()).getErrorMessage());
        assertEquals("[onInitSuccess, onPayFailed]", events.toString());
        KyGameSdk.Game.login();
        await(() -> events.contains("onLoginSuccess"));
        events.clear();
        Reflect.onClass(KYService.class).set("api", Proxy.newProxyInstance(KYAPI.class.getClassLoader(), new Class[]{KYAPI.class},
                (proxy, method, args) -> Observable.just(new BeanPay())));
        try {
            assertEquals(Order.getORDER_FAILED(), payAndWait(pay()).getOrderState());
            assertEquals("[onPayFailed]", events.toString());
        } finally {
            Reflect.onClass(KYService.class).set("api", null);
        }
    }

    @Test
    public void successAndErrorNameTheFirstEmptyFieldFound() {
        assertTrue(pay().success());
        assertEquals("", pay().getError());
        assertTrue(pay().setBuyNum(0).setPayNotifyUrl("").success());
        Pay missing = pay().setVip("");
        assertFalse(missing.success());
        assertEquals("角色VIP等级数据为空", missing.getError());
    }

    @Test
    public void parcelsKeepEveryFieldInPlace() {
        Parcel parcel = Parcel.obtain();
        pay().setBuyNum(3).setExtension("ext").writeToParcel(parcel, 0);
        Order order = new Order().setOrderState(Order.getORDER_FAILED()).setOrderId("o2").setOrderPrice("6").setErrorMessage("e");
        order.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Pay pay = Pay.CREATOR.createFromParcel(parcel);
        Order back = Order.CREATOR.createFromParcel(parcel);
        assertEquals("o1|3|0|Hero|ext", pay.getOrderId() + "|" + pay.getBuyNum() + "|" + pay.getCoinNum() + "|" + pay.getRoleName() + "|" + pay.getExtension());
        assertEquals("2|o2|6|e", back.getOrderState() + "|" + back.getOrderId() + "|" + back.getOrderPrice() + "|" + back.getErrorMessage());
    }
}
