package valmelor.mobile.framework;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.didi.virtualapk.PluginManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import valmelor.mobile.framework.dialog.DownloadDialog;
import valmelor.mobile.framework.dialog.LoadingDialog;
import valmelor.mobile.framework.dialog.MaterialProgressDrawable;
import valmelor.mobile.framework.dialog.MessageDialog;
import valmelor.mobile.framework.dialog.SupportDialogFragment;
import valmelor.mobile.framework.dialog.UILoadingDialog;
import valmelor.mobile.framework.update.DownloadListener;
import valmelor.mobile.framework.update.DownloadTask;
import valmelor.mobile.framework.widget.LoadingView;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DialogsTest extends SdkTest {
    private static final File SERVED = new File("target/plugins/valmelor.mobile.library.apk");

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void back(Dialog dialog) {
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
    }

    private DownloadDialog showDownloadDialog(File file) throws Exception {
        PluginManager.getInstance(game).loadPlugin(SERVED);
        DownloadDialog dialog = new DownloadDialog().setDownloadInfo(server.url() + "/files/" + SERVED.getName(), file.getPath());
        dialog.show(game);
        idle();
        return dialog;
    }

    @Test
    public void downloadDialogInflatesThePluginLayoutDownloadsAndOpensTheInstaller() throws Exception {
        File file = new File(game.getCacheDir(), "update.apk");
        DownloadDialog dialog = showDownloadDialog(file);
        dialog.findView("showUpdateMessageOk").performClick();
        assertEquals(View.VISIBLE, dialog.findView("showUpdateProgressLayout").getVisibility());
        await(() -> !started.isEmpty());
        assertEquals("100.00%", ((TextView) dialog.findView("showUpdateProgressPercent")).getText().toString());
        assertEquals(100, ((ProgressBar) dialog.findView("showUpdateProgressBar")).getProgress());
        assertTrue(((TextView) dialog.findView("showUpdateProgressFileInfo")).getText().toString().matches("[\\d.]+KB/[\\d.]+KB"));
        assertEquals("application/vnd.android.package-archive", started.get(0).getType());
        assertArrayEquals(Files.readAllBytes(SERVED.toPath()), Files.readAllBytes(file.toPath()));
        assertTrue(game.isFinishing());
    }

    @Test
    public void downloadDialogCancelQuits() throws Exception {
        DownloadDialog dialog = showDownloadDialog(new File(game.getCacheDir(), "update.apk"));
        assertThrows(SecurityException.class, () -> dialog.findView("showUpdateMessageCancel").performClick());
        assertTrue(game.isFinishing());
    }

    private List<Boolean> download(String url, File file, List<Float> progress) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(Files.readAllBytes(SERVED.toPath()), 0, 1000);
        }
        List<Boolean> done = new ArrayList<>();
        new DownloadTask(url, file.getPath(), new DownloadListener() {
            public void onProgress(float p, long current, long total, long speed) {
                progress.add(p);
            }

            public void onSuccess() {
                done.add(true);
            }

            public void onFailed() {
                done.add(false);
            }
        }).execute();
        await(() -> !done.isEmpty());
        return done;
    }

    @Test
    public void downloadTaskResumesAPartialFileWithRange() throws Exception {
        byte[] served = Files.readAllBytes(SERVED.toPath());
        File file = new File(game.getCacheDir(), "partial.apk");
        List<Float> progress = new ArrayList<>();
        assertEquals("[true]", download(server.url() + "/files/" + SERVED.getName(), file, progress).toString());
        assertArrayEquals(served, Files.readAllBytes(file.toPath()));
        assertTrue(progress.get(0) > 100f * 1000 / served.length);
        assertEquals(100f, progress.get(progress.size() - 1), 0.001f);

        HttpServer noRange = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        noRange.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, served.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(served);
            }
        });
        noRange.start();
        try {
            assertEquals("[true]", download("http://127.0.0.1:" + noRange.getAddress().getPort() + "/", file, new ArrayList<>()).toString());
            assertArrayEquals(served, Files.readAllBytes(file.toPath()));
        } finally {
            noRange.stop(0);
        }
    }

    @Test
    public void loadingDialogShowsSpinnerAndMessageAndIgnoresBack() {
        LoadingDialog dialog = new LoadingDialog().setMessage("正在获取\n支付数据");
        dialog.show(game);
        idle();
        ViewGroup view = (ViewGroup) dialog.getView();
        assertTrue(((ProgressBar) view.getChildAt(0)).getIndeterminateDrawable() instanceof MaterialProgressDrawable);
        assertEquals("正在获取\n支付数据", ((TextView) view.getChildAt(2)).getText().toString());
        back(dialog.getDialog());
        assertTrue(dialog.getDialog().isShowing());
    }

    @Test
    public void messageDialogButtonsCallTheirListenersAndCancelableDecidesBack() {
        List<String> clicks = new ArrayList<>();
        MessageDialog fixed = new MessageDialog().setTitle("标题").setContent("内容")
                .setOkNew("好", (d, which) -> clicks.add("ok")).setCancelNew("不", (d, which) -> clicks.add("cancel"))
                .setCanCancelable(false);
        fixed.show(game);
        idle();
        back(fixed.getDialog());
        assertTrue(fixed.getDialog().isShowing());
        ((android.app.AlertDialog) fixed.getDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("[cancel]", clicks.toString());

        MessageDialog open = new MessageDialog().setMessage("是否退出游戏？", "退出", "取消")
                .setListener((d, which) -> clicks.add("quit"), (d, which) -> clicks.add("stay"));
        open.show(game);
        idle();
        back(open.getDialog());
        assertFalse(open.isAdded());
    }

    @Test
    public void uiLoadingDialogShowsLoadingViewAndBackDismissesOnlyWhenCancelable() {
        UILoadingDialog fixed = new UILoadingDialog().setMessage("正在登录").setCanCancelable(false);
        fixed.show(game);
        idle();
        ViewGroup view = (ViewGroup) fixed.getView();
        assertTrue(view.getChildAt(0) instanceof LoadingView);
        assertEquals("正在登录", ((TextView) view.getChildAt(2)).getText().toString());
        back(fixed.getDialog());
        assertTrue(fixed.isAdded());
        UILoadingDialog open = new UILoadingDialog();
        open.show(game);
        idle();
        back(open.getDialog());
        assertFalse(open.isAdded());
    }

    @Test
    public void supportDialogFragmentShowsOnAFragmentActivityAndBackDismisses() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SupportDialogFragment dialog = new SupportDialogFragment();
        dialog.show(activity);
        idle();
        assertTrue(dialog.getDialog().isShowing());
        back(dialog.getDialog());
        assertFalse(dialog.isAdded());
    }
}
