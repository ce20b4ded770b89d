package valmelor.mobile.framework;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class InitTest extends SdkTest {

    @Test
    public void initShowsSplashLoadsPluginsAndInitsTheSdk() throws Exception {
        initSdk();
        assertEquals("[onInitSuccess]", events.toString());
        assertTrue(splash.get().isFinishing());
        assertTrue(com.didi.virtualapk.PluginManager.getInstance(game).getLoadedPlugin("valmelor.mobile.library") != null);
    }
}
