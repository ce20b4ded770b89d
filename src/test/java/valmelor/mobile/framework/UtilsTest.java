package valmelor.mobile.framework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;

import com.didi.virtualapk.PluginManager;
import com.didi.virtualapk.Systems;
import com.didi.virtualapk.internal.PluginLayoutInflater;
import com.didi.virtualapk.joor.Reflect;
import com.valmelor.host.keyboard.KeyBoard;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import valmelor.mobile.framework.dialog.MaterialProgressDrawable;
import valmelor.mobile.framework.internal.DefaultLoader;
import valmelor.mobile.framework.preferences.KPServices;
import valmelor.mobile.framework.preferences.KPreferences;
import valmelor.mobile.framework.utils.AndroidPluginUtils;
import valmelor.mobile.framework.utils.AndroidUtils;
import valmelor.mobile.framework.widget.LoadingView;
import valmelor.mobile.framework.widget.ProgressView;
import valmelor.mobile.framework.widget.RocketProgressBar;
import valmelor.mobile.framework.widget.SplashLoadingLayout;
import valmelor.mobile.support.okhttp3.OkHttpClient;
import valmelor.mobile.support.rxactivityresult.ActivityResult;
import valmelor.mobile.support.rxactivityresult.RxActivityResult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UtilsTest extends SdkTest {

    @Test
    public void preferencesReadAndWriteTheirKeysInOneFile() {
        // Clears the cached instance so preferences() is built anew in this test.
        Reflect.onClass(KPServices.class).set("preferences", null);
        KPreferences preferences = KPServices.preferences();
        assertTrue(preferences.isFirstRun(true));
        assertEquals("", preferences.getVersion(""));
        preferences.setFirstRun(false);
        // setVersion returns the value it stored.
        assertEquals("5.0.0", preferences.setVersion("5.0.0"));
        assertFalse(preferences.isFirstRun(true));
        assertEquals("5.0.0", preferences.getVersion(""));
        // Both values are stored under sdkVersion and firstRun in the file preference() returns.
        assertEquals("5.0.0|false", KPServices.preference().getString("sdkVersion", null) + "|" + KPServices.preference().getBoolean("firstRun", true));
    }

    @Test
    public void keyboardReportsShowAndHideFromHeightChangesUntilUnbound() {
        List<String> heights = new ArrayList<>();
        KeyBoard keyBoard = KeyBoard.bind(game, h -> heights.add("show" + h), h -> heights.add("hide" + h));
        // The first layout sets the baseline. The 50-pixel shrink gives no call, the drop to 900
        // reports show, and the return to 1600 reports hide.
        keyBoard.layout(0, 0, 1, 1600);
        keyBoard.layout(0, 0, 1, 1550);
        keyBoard.layout(0, 0, 1, 900);
        keyBoard.layout(0, 0, 1, 1600);
        assertEquals("[show900, hide1600]", heights.toString());
        // The view is attached only once posted main-thread work has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(keyBoard.isAttachedToWindow());
        keyBoard.unbind();
        // A second unbind must not throw.
        keyBoard.unbind();
        assertFalse(keyBoard.isAttachedToWindow());
    }

    @Test
    public void pluginAndFileUtilities() throws Exception {
        List<Boolean> installed = new ArrayList<>();
        AndroidUtils.installLibrary(game, Collections.singletonList("app"), installed::add);
        // installLibrary reports through its callback later, so the test waits for it.
        await(() -> !installed.isEmpty());
        assertEquals("[true]", installed.toString());
        assertNotNull(PluginManager.getInstance(game).getLoadedPlugin("valmelor.mobile.app"));
        assertTrue(AndroidUtils.exits("app"));
        assertFalse(AndroidUtils.exits("missing"));
        File apk = new File(game.getDir("xkfx.temp", Context.MODE_PRIVATE), "app.apk");
        assertTrue(apk.delete());
        // app.apk was deleted above, so this must write it again.
        AndroidUtils.releaseLocal("app");
        assertEquals(AndroidUtils.copy(game, "app").length(), apk.length());
        assertNull(AndroidUtils.copy(game, "missing"));
        long length = apk.length();
        // A one-byte file older than the package's last update (1000 against 2000) must count as
        // stale, so DefaultLoader.copy restores the full length.
        Files.write(apk.toPath(), new byte[1]);
        apk.setLastModified(1000);
        shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName()).lastUpdateTime = 2000;
        assertEquals(length, DefaultLoader.copy(game, "app").length());

        Bitmap portrait = AndroidUtils.assetsDrawable("valmelor.resources/images/portrait.png");
        assertEquals("90x160", portrait.getWidth() + "x" + portrait.getHeight());
        byte[] png = Files.readAllBytes(new File("src/main/assets/rocket_progress.png").toPath());
        // DEFAULT Base64 breaks lines, so getDrawable must decode wrapped text.
        assertEquals(32, AndroidUtils.getDrawable(android.util.Base64.encodeToString(png, android.util.Base64.DEFAULT)).getWidth());
        assertEquals("Demo|1|false", AndroidUtils.getLabel() + "|" + AndroidUtils.getVersion() + "|" + AndroidUtils.isDebuggable());
        // Rounds half up. At density 1.75, 10 dp is 17.5 + 0.5, truncated to 18.
        assertEquals((int) (10 * game.getResources().getDisplayMetrics().density + 0.5f), AndroidUtils.dp(10));

        String url = server.url() + "/files/valmelor.mobile.library.apk";
        assertTrue(AndroidPluginUtils.download(new OkHttpClient(), "valmelor.mobile.library", url));
        File library = new File(game.getDir("xkfx.temp", Context.MODE_PRIVATE), "valmelor.mobile.library.apk");
        assertEquals(new File("target/plugins/valmelor.mobile.library.apk").length(), library.length());
        // The server answers 404 for a file it lacks, and download must then give false.
        assertFalse(AndroidPluginUtils.download(new OkHttpClient(), "missing", server.url() + "/files/missing.apk"));

        // Systems.getContext() is set by PluginManager.init(), so this relies on init having run
        // first.
        PluginManager.getInstance(Systems.getContext()).loadPlugin(library);
        // The layout and id live in the plugin APK, so they are looked up in the plugin's
        // Resources.
        int layout = PluginManager.getInstance(game).getLoadedPlugin("valmelor.mobile.library").getResources()
                .getIdentifier("dialog_update", "layout", "valmelor.mobile.library");
        View view = PluginLayoutInflater.from("valmelor.mobile.library").inflate(layout, null);
        int bar = PluginManager.getInstance(game).getLoadedPlugin("valmelor.mobile.library").getResources()
                .getIdentifier("showUpdateProgressBar", "id", "valmelor.mobile.library");
        assertTrue(view.findViewById(bar) instanceof ProgressBar);
    }

    @Test
    public void widgetsDrawAndReport() {
        // Both the code constructor and the attribute-set constructor must lay out and draw.
        for (RocketProgressBar rocket : new RocketProgressBar[]{new RocketProgressBar(game), new RocketProgressBar(game, Robolectric.buildAttributeSet().build())}) {
            rocket.setProgress(40f);
            rocket.layout(0, 0, 200, 20);
            rocket.draw(new Canvas(Bitmap.createBitmap(200, 20, Bitmap.Config.ARGB_8888)));
            assertEquals(40f, rocket.getProgress(), 0f);
        }

        List<String> changes = new ArrayList<>();
        ProgressView progress = new ProgressView(game);
        progress.setOnProgressBarListener((current, max) -> changes.add(current + "/" + max));
        progress.setProgress(50f);
        // 150 is beyond max 100, and the listener receives the clamped 100.0.
        progress.setProgress(150f);
        assertEquals("[50.0/100, 100.0/100]", changes.toString());

        SplashLoadingLayout dots = new SplashLoadingLayout(game);
        assertEquals(7, dots.getChildCount());
        assertFalse(dots.getChildAt(0).isEnabled());
        assertTrue(dots.getChildAt(2).isEnabled());
        assertTrue(new LoadingView(game).getIndeterminateDrawable() instanceof MaterialProgressDrawable);
    }

    @Test
    public void activityResultArrivesThroughTheFragment() {
        List<ActivityResult> results = new ArrayList<>();
        RxActivityResult.startActivityForResult(game, new Intent("valmelor.PICK"), 7).subscribe(results::add);
        // Lets the fragment be added and issue the request before the test reads it.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult request = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(7, request.requestCode);
        shadowOf(game).receiveResult(request.intent, Activity.RESULT_OK, new Intent());
        assertEquals(1, results.size());
        assertTrue(results.get(0).isOk());
        assertEquals(7, results.get(0).requestCode);

        RxActivityResult.startActivityForResult(game, new Intent("valmelor.PICK"), 8).subscribe(results::add);
        shadowOf(Looper.getMainLooper()).idle();
        request = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(8, request.requestCode);
        // A cancel with null data must still deliver a result, with isOk false.
        shadowOf(game).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertEquals(2, results.size());
        assertFalse(results.get(1).isOk());
    }
}
