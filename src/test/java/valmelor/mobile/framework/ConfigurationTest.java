package valmelor.mobile.framework;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.didi.virtualapk.Systems;
import com.didi.virtualapk.joor.Reflect;
import com.valmelor.host.fx.FxApplication;
import com.valmelor.realsdk.YDelegateSdk;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import valmelor.example.GameActivity;
import valmelor.mobile.framework.configuration.Configuration;
import valmelor.mobile.framework.internal.DefaultLoader;
import valmelor.mobile.framework.internal.DefaultSplash;
import valmelor.mobile.framework.internal.IApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ConfigurationTest extends SdkTest {
    static final List<String> hooks = new ArrayList<>();

    /** A host application class named by XK_FX_APP. */
    public static class HostApplication implements IApplication {
        public void attachBaseContext(Application app) { hooks.add("attach"); }
        public void onAppCreate() { hooks.add("create"); }
        public void onAppConfigurationChanged(android.content.res.Configuration c) { hooks.add("configuration"); }
        public void onAppLowMemory() { hooks.add("lowMemory"); }
        public void onAppTrimMemory(int level) { hooks.add("trim" + level); }
        public void onAppTerminate() { hooks.add("terminate"); }
    }

    private static Bundle metaData() {
        Application app = RuntimeEnvironment.getApplication();
        return shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
    }

    private static Configuration fresh() {
        Reflect.onClass(Configuration.class).set("configuration", null);
        KyGameSdk.Configuration.load(RuntimeEnvironment.getApplication());
        return Configuration.Companion.impl();
    }

    @Test
    public void appHooksStartThePluginManagerAndReachTheNamedHostApplication() {
        assertSame(RuntimeEnvironment.getApplication(), Systems.getContext());
        assertTrue(Configuration.Companion.impl().getApplication() instanceof FxApplication);
        hooks.clear();
        metaData().putString(Configuration.Companion.getFX_APP(), HostApplication.class.getName());
        fresh();
        Application app = RuntimeEnvironment.getApplication();
        KyGameSdk.Application.attachBaseContext(app);
        KyGameSdk.Application.onAppCreate();
        KyGameSdk.Application.onAppConfigurationChanged(app.getResources().getConfiguration());
        KyGameSdk.Application.onAppLowMemory();
        KyGameSdk.Application.onAppTrimMemory(20);
        KyGameSdk.Application.onAppTerminate();
        assertEquals("[attach, create, configuration, lowMemory, trim20, terminate]", hooks.toString());
    }

    @Test
    public void metaDataAndTheGameActivitysManifestOrientation() {
        Configuration configuration = Configuration.Companion.impl();
        assertEquals("1001|demo-app-key|1|1", configuration.getAppId() + "|" + configuration.getAppKey() + "|"
                + configuration.getResVersion() + "|" + configuration.getAppVersion());
        assertEquals(GameActivity.class, configuration.getActivity());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, configuration.getOrientation());
        assertFalse(configuration.isPortrait());
        KyGameSdk.Configuration.applyGameActivity(Activity.class, ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        assertTrue(configuration.isPortrait());
        assertFalse(configuration.supportLogout());
        KyGameSdk.Configuration.supportChangeUser(true);
        assertTrue(configuration.supportLogout());
    }

    @Test
    public void namedClassesFallBackWhenMissingOrOfTheWrongType() {
        Configuration configuration = Configuration.Companion.impl();
        assertTrue(configuration.getSdk() instanceof YDelegateSdk);
        assertTrue(configuration.getSplash() instanceof DefaultSplash);
        assertTrue(configuration.getLoader() instanceof DefaultLoader);
        metaData().putString(Configuration.Companion.getFX_SDK(), Object.class.getName());
        metaData().putString(Configuration.Companion.getFX_LOD(), "valmelor.mobile.framework.NoSuchLoader");
        metaData().putString(Configuration.Companion.getFX_SPA(), PlainSplash.class.getName());
        configuration = fresh();
        assertTrue(configuration.getSdk() instanceof YDelegateSdk);
        assertTrue(configuration.getLoader() instanceof DefaultLoader);
        assertTrue(configuration.getSplash() instanceof PlainSplash);
        assertSame(configuration.getSplash(), configuration.getSplash());
    }

    /** A splash class named by XK_FX_SPA. */
    public static class PlainSplash extends DefaultSplash {
    }
}
