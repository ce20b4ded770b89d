package valmelor.mobile.framework;

import android.app.AlertDialog;
import android.content.DialogInterface;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import prj.chameleon.channelapi.IDispatcherCb;
import valmelor.mobile.framework.configuration.Configuration;
import valmelor.mobile.framework.internal.DelegateSdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ChannelTest extends SdkTest {
    private final List<String> results = new ArrayList<>();

    private IDispatcherCb record(String name) {
        return (code, data) -> results.add(name + ":" + code + (data == null ? "" : ":" + data.optInt("content", -1)));
    }

    private JSONObject role(int action, String server, int level) throws Exception {
        return new JSONObject().put("action", action).put("serverID", "s1").put("serverName", server).put("roleID", "r1")
                .put("roleName", "Hero").put("roleLevel", level).put("vipLevel", 2).put("balance", 100);
    }

    private void exit(int button) throws Exception {
        int answers = results.size();
        api.exit(game, record("exit"));
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        await(() -> results.size() > answers);
    }

    @Test
    public void frameworkCallsReachTheSdkAndComeBackAsChannelCodes() throws Exception {
        api.init(game, false, record("init"));
        await(() -> results.contains("init:0"));
        List<JSONObject> logins = new ArrayList<>();
        api.login(game, (code, data) -> logins.add(data), () -> results.add("accountLogout"));
        await(() -> !logins.isEmpty());
        assertEquals(KyGameSdk.Game.user().getUserId(), logins.get(0).getString("uid"));
        assertEquals(KyGameSdk.Game.user().getAccessToken(), logins.get(0).getString("token"));
        api.userInfo.uid = logins.get(0).getString("uid");

        api.uploadUserData(game, role(1, "S1", 10));
        api.buy(game, "o1", "r1", "Hero", "s1", "Gem", "p1", "", 3, 600, "", record("buy"));
        await(() -> results.contains("buy:4"));
        Map<String, String> order = server.orders.values().iterator().next();
        assertEquals("S1|10|2|100|1|600", order.get("serverName") + "|" + order.get("roleLevel") + "|" + order.get("vip")
                + "|" + order.get("coinNum") + "|" + order.get("buyNum") + "|" + order.get("price"));

        exit(DialogInterface.BUTTON_NEGATIVE);
        exit(DialogInterface.BUTTON_POSITIVE);
        api.logout(game, record("logout"));
        assertEquals("[init:0, buy:4, exit:25:33, exit:25:32, accountLogout]", results.toString());
    }

    @Test
    public void uploadUserDataSubmitsOnlyActionsOneAndThreeAndSkipsFour() throws Exception {
        initSdk();
        DelegateSdk sdk = (DelegateSdk) Configuration.Companion.impl().getSdk();
        api.uploadUserData(game, role(2, "S2", 5));
        assertEquals(0, sdk.extra().getDataType());
        api.uploadUserData(game, role(3, "S3", 6));
        assertEquals("2|S3|6|0", sdk.extra().getDataType() + "|" + sdk.extra().getServerName() + "|" + sdk.extra().getRoleLevel() + "|" + sdk.extra().getMoneyNum());
        Object third = sdk.extra();
        api.uploadUserData(game, role(4, "S4", 7));
        api.uploadUserData(game, new JSONObject().put("action", 1));
        assertTrue(third == sdk.extra());
    }
}
