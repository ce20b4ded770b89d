package valmelor.mobile.framework;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import valmelor.mobile.framework.configuration.Configuration;
import valmelor.mobile.framework.internal.DelegateSdk;
import valmelor.mobile.framework.object.Extra;
import valmelor.mobile.framework.object.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class AccountTest extends SdkTest {

    private User login() throws Exception {
        initSdk();
        KyGameSdk.Game.login();
        await(() -> events.contains("onLoginSuccess") || events.contains("onLoginCanceled"));
        return KyGameSdk.Game.user();
    }

    @Test
    public void loginStoresTheServersUserAndLogoutBlanksIt() throws Exception {
        User user = login();
        assertEquals("[onInitSuccess, onLoginSuccess]", events.toString());
        assertEquals("guest", user.getUserName());
        assertFalse(user.getUserId().isEmpty() || user.getAccessToken().isEmpty());
        KyGameSdk.Game.logout();
        assertSame(user, KyGameSdk.Game.user());
        assertEquals("", user.getUserId() + user.getUserName() + user.getAccessToken());
        assertTrue(events.contains("onLogout"));
    }

    @Test
    public void serverErrorOnLoginToastsAndCancels() throws Exception {
        initSdk();
        settings.setProperty("key", "another-key");
        KyGameSdk.Game.login();
        await(() -> events.contains("onLoginCanceled"));
        assertEquals("签名错误", ShadowToast.getTextOfLatestToast());
        assertEquals("", KyGameSdk.Game.user().getUserId());
    }

    @Test
    public void submitPostsTheRoleAndTheSdkKeepsIt() throws Exception {
        String userId = login().getUserId();
        Extra extra = new Extra().setDataType(Extra.EXTRA_TYPE_CENTER_GAME).setRoleID("r9").setRoleName("Hero").setServerID("s1");
        KyGameSdk.Game.submit(extra);
        await(() -> server.roles.containsKey(userId));
        assertEquals("r9", server.roles.get(userId).get("roleID"));
        assertEquals("1", server.roles.get(userId).get("dataType"));
        assertSame(extra, ((DelegateSdk) Configuration.Companion.impl().getSdk()).extra());
    }
}
