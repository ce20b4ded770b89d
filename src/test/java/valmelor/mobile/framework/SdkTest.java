package valmelor.mobile.framework;

import android.content.Intent;
import android.os.Looper;

import com.didi.virtualapk.joor.Reflect;
import com.valmelor.realsdk.YDelegateSdk;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;

import prj.chameleon.kuaiyou.KuaiyouChannelAPI;
import valmelor.example.GameActivity;
import valmelor.mobile.framework.callback.Callback;
import valmelor.mobile.framework.configuration.Configuration;
import valmelor.mobile.framework.ui.SplashActivity;
import valmelor.server.GameServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The game and the server stand-in on 127.0.0.1, fresh SDK state per test, and a way to let things settle. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTest {
    protected static final Properties settings = new Properties();
    protected static GameServer server;

    protected KuaiyouChannelAPI api;
    protected GameActivity game;
    protected final List<String> events = new ArrayList<>();
    protected final List<Intent> started = new ArrayList<>();
    protected ActivityController<SplashActivity> splash;

    protected final Callback callback = (Callback) java.lang.reflect.Proxy.newProxyInstance(
            Callback.class.getClassLoader(), new Class[]{Callback.class}, (proxy, method, args) -> {
                events.add(method.getName());
                return null;
            });

    /** The SDK quits with System.exit; here that throws instead. */
    @BeforeClass
    public static void blockExit() {
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("System.exit(" + status + ")");
            }
        });
    }

    @AfterClass
    public static void allowExit() {
        System.setSecurityManager(null);
    }

    /** Stops the server; startServer() brings it back on the same port. */
    protected static void stopServer() {
        settings.setProperty("port", String.valueOf(java.net.URI.create(server.url()).getPort()));
        server.stop();
    }

    protected static void startServer() throws Exception {
        server = new GameServer(settings);
    }

    @Before
    public void startGame() throws Exception {
        String port = settings.getProperty("port", "0");
        settings.clear();
        settings.setProperty("port", port);
        settings.setProperty("key", "demo-app-key");
        settings.setProperty("version", "1");
        settings.setProperty("resources", "1");
        settings.setProperty("plugins", "app:1,valmelor.mobile.library:1");
        settings.setProperty("files", "target/plugins");
        if (server == null) {
            server = new GameServer(settings);
            System.setProperty("valmelor.fx.host", server.url());
        }
        server.orders.clear();
        server.roles.clear();
        Reflect.onClass(Configuration.class).set("configuration", null);
        YDelegateSdk.setPaid(false);
        KyGameSdk.Configuration.load(RuntimeEnvironment.getApplication());
        api = new KuaiyouChannelAPI();
        GameActivity.channel = api;
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
    }

    /** Runs the main looper, background work and started activities until the condition holds. */
    protected void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 300 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
            for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (SplashActivity.class.getName().equals(intent.getComponent() == null ? null : intent.getComponent().getClassName())) {
                    splash = Robolectric.buildActivity(SplashActivity.class, intent).setup();
                } else {
                    started.add(intent);
                }
            }
        }
        assertTrue("did not settle: " + events, condition.call());
    }

    /** KyGameSdk.Game.init through the splash, until the SDK answers. */
    protected void initSdk() throws Exception {
        KyGameSdk.Game.init(game, callback);
        await(() -> events.contains("onInitSuccess") || events.contains("onInitFailed"));
    }
}
