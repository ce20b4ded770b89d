package valmelor.mobile.framework;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import android.os.Looper;

import com.didi.virtualapk.PluginManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import valmelor.mobile.framework.internal.R;
import valmelor.mobile.framework.widget.SplashImageView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class InitTest extends SdkTest {

    private AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private String message() {
        return ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void initShowsSplashLoadsPluginsAndInitsTheSdk() throws Exception {
        initSdk();
        assertEquals("[onInitSuccess]", events.toString());
        assertTrue(splash.get().isFinishing());
        android.view.ViewGroup content = splash.get().findViewById(android.R.id.content);
        assertTrue(((android.view.ViewGroup) content.getChildAt(0)).getChildAt(0) instanceof SplashImageView);
        assertNotNull(PluginManager.getInstance(game).getLoadedPlugin("valmelor.mobile.app"));
        assertNotNull(PluginManager.getInstance(game).getLoadedPlugin("valmelor.mobile.library"));
    }

    @Test
    public void noticePageShowsAndItsCloseButtonGoesOn() throws Exception {
        settings.setProperty("notify", server.url() + "/files/notice.html");
        KyGameSdk.Game.init(game, callback);
        await(() -> splash != null && splash.get().findViewById(R.id.xkfx_default_splash_web_1).getVisibility() == View.VISIBLE);
        assertTrue(events.isEmpty());
        splash.get().findViewById(R.id.xkfx_default_splash_web_back_1).performClick();
        await(() -> events.contains("onInitSuccess"));
    }

    @Test
    public void newerAppVersionPromptsThenDownloadsAndOpensTheInstaller() throws Exception {
        settings.setProperty("version", "2");
        settings.setProperty("download", "valmelor.mobile.library.apk");
        KyGameSdk.Game.init(game, callback);
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(message().startsWith("游戏有更新，若取消更新将无法进入游戏\n"));
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> !started.isEmpty());
        Intent installer = started.get(0);
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertTrue(installer.getData().getPath().endsWith("update.app.2.res.1.apk"));
        assertEquals(View.VISIBLE, splash.get().findViewById(R.id.xkfx_progress_bar_1).getVisibility());
        assertTrue(events.isEmpty());
    }

    @Test
    public void newerResourcesWithoutDownloadUrlShowAnError() throws Exception {
        settings.setProperty("resources", "2");
        KyGameSdk.Game.init(game, callback);
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("错误提示", org.robolectric.Shadows.shadowOf(dialog()).getTitle().toString());
        assertTrue(events.isEmpty());
    }

    @Test
    public void refusedReplyAnswersInitFailed() throws Exception {
        settings.setProperty("key", "another-key");
        initSdk();
        assertEquals("[onInitFailed]", events.toString());
    }

    @Test
    public void noServerToastsAndRetriesAndBackAsksToQuit() throws Exception {
        stopServer();
        KyGameSdk.Game.init(game, callback);
        await(() -> "服务器连接失败".equals(ShadowToast.getTextOfLatestToast()));
        splash.get().onBackPressed();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("是否退出游戏？", message());
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(!splash.get().isFinishing());
        startServer();
        await(() -> events.contains("onInitSuccess"));
    }

    @Test
    public void missingPluginFailsTheLoad() throws Exception {
        settings.setProperty("plugins", "app:1,valmelor.mobile.library:1,missing:1");
        KyGameSdk.Game.init(game, callback);
        await(() -> "模块加载失败,游戏即将退出".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(events.isEmpty());
        assertFalse(new File(game.getDir("xkfx.temp", Context.MODE_PRIVATE), "missing.apk").exists());
    }

    @Test
    public void destroyedSplashStopsTheUpdateCheck() throws Exception {
        stopServer();
        KyGameSdk.Game.init(game, callback);
        await(() -> "服务器连接失败".equals(ShadowToast.getTextOfLatestToast()));
        splash.pause().stop().destroy();
        startServer();
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(30);
        }
        assertTrue(events.isEmpty());
    }
}
