package valmelor.example;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.Properties;

import prj.chameleon.channelapi.IDispatcherCb;
import prj.chameleon.kuaiyou.KuaiyouChannelAPI;
import valmelor.mobile.framework.internal.R;
import valmelor.mobile.framework.ui.SplashActivity;
import valmelor.server.GameServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The example: the channel framework and the Android system around the example game, on
 * Robolectric. It starts the server stand-in, then reads commands from standard input:
 * init, login, role ..., buy ..., logout, exit, ok, cancel, back, shot FILE.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Example {
    /**
     * Null until settle() sees the SDK start SplashActivity; top() uses the game activity while
     * this is null or finishing.
     */
    private ActivityController<SplashActivity> splash;
    private GameActivity game;
    /**
     * serverID, roleID and roleName from the last "role" command, which "buy" sends back; they
     * stay empty strings until a "role" command has run.
     */
    private String[] role = {"", "", ""};

    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        // The path is passed through a system property because JUnit creates the test instance
        // itself; without an argument it is example/server.properties.
        System.setProperty("example.settings", args.length > 0 ? args[0] : "example/server.properties");
        Result result = JUnitCore.runClasses(Example.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        // Exit code 0 only when the test passed; each failure's trace is printed first.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        Properties settings = new Properties();
        try (FileInputStream in = new FileInputStream(System.getProperty("example.settings"))) {
            settings.load(in);
        }
        GameServer server = new GameServer(settings);
        // The property is set before any activity is built below, so it is in place while they
        // start.
        System.setProperty("valmelor.fx.host", server.url());
        System.out.println("server on " + server.url());

        KuaiyouChannelAPI api = new KuaiyouChannelAPI();
        api.mChannelId = "kuaiyou";
        // Must be assigned before the activity is built, since GameActivity.onStart calls
        // channel.onStart and would throw NullPointerException on a null channel.
        GameActivity.channel = api;
        game = Robolectric.buildActivity(GameActivity.class).setup().get();

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        for (String line; (line = in.readLine()) != null; ) {
            // An empty line splits to [""] and reaches "unknown command"; a command with too few
            // words throws ArrayIndexOutOfBoundsException and ends the run as a failure.
            String[] w = line.trim().split("\\s+");
            switch (w[0]) {
                case "init":
                    api.init(game, false, print("init"));
                    break;
                case "login":
                    api.login(game, (code, data) -> {
                        print("login").onFinished(code, data);
                        // On success the uid, name and token are copied into userInfo; optString
                        // turns missing keys into empty strings.
                        if (code == 0) {
                            api.userInfo.uid = data.optString("uid");
                            api.userInfo.name = data.optString("name");
                            api.userInfo.sessionID = data.optString("token");
                        }
                    }, () -> System.out.println("account: logout"));
                    break;
                case "role":
                    // role ACTION SERVERID SERVERNAME ROLEID ROLENAME LEVEL VIP BALANCE: ACTION,
                    // LEVEL, VIP and BALANCE must parse as int or NumberFormatException ends the
                    // run.
                    role = new String[]{w[2], w[4], w[5]};
                    api.uploadUserData(game, new JSONObject().put("action", Integer.parseInt(w[1])).put("serverID", w[2])
                            .put("serverName", w[3]).put("roleID", w[4]).put("roleName", w[5]).put("roleLevel", Integer.parseInt(w[6]))
                            .put("vipLevel", Integer.parseInt(w[7])).put("balance", Integer.parseInt(w[8])));
                    break;
                case "buy":
                    // buy takes four words, and w[4] must parse as int; the role fields come from
                    // the last "role" command.
                    api.buy(game, w[1], role[1], role[2], role[0], w[3], w[2], "", 1, Integer.parseInt(w[4]), "", print("buy"));
                    break;
                case "logout":
                    api.logout(game, print("logout"));
                    break;
                case "exit":
                    api.exit(game, print("exit"));
                    break;
                case "ok":
                case "cancel":
                    Dialog dialog = ShadowDialog.getLatestDialog();
                    // Only a showing AlertDialog is clicked; otherwise the command does nothing,
                    // but settle() and screen() still run.
                    if (dialog instanceof AlertDialog && dialog.isShowing()) {
                        ((AlertDialog) dialog).getButton(w[0].equals("ok") ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
                    }
                    break;
                case "back":
                    Dialog shown = ShadowDialog.getLatestDialog();
                    if (shown != null && shown.isShowing()) {
                        // Both a down and an up event are sent because a Dialog tracks back on key
                        // down and acts on it only at key up.
                        shown.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                        shown.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                    } else {
                        // With no dialog showing, back goes to the top activity; SplashActivity
                        // hands it to its splash instead of finishing.
                        top().onBackPressed();
                    }
                    break;
                case "shot":
                    shot(w[1]);
                    break;
                default:
                    System.out.println("unknown command: " + w[0]);
            }
            // Every line, unknown commands included, is followed by settling and a screen dump.
            settle();
            screen();
        }
        server.stop();
    }

    private static IDispatcherCb print(String command) {
        // A null data is left out, so only the command and the code are printed.
        return (code, data) -> System.out.println(command + ": " + code + (data == null ? "" : " " + data));
    }

    private Activity top() {
        return splash != null && !splash.get().isFinishing() ? splash.get() : game;
    }

    /** Runs the main looper and the background work for a while, and starts the activities the SDK starts. */
    private void settle() throws Exception {
        // 30 rounds of 100 ms looper time with 20 ms of real sleep each: 3 s of simulated time and
        // about 0.6 s of real time per command.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            // Drains every started intent each round; only SplashActivity is built, and any other
            // intent is only printed.
            for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (intent.getComponent() != null && intent.getComponent().getClassName().equals(SplashActivity.class.getName())) {
                    splash = Robolectric.buildActivity(SplashActivity.class, intent).setup();
                } else {
                    System.out.println("started: " + intent);
                }
            }
            // The isDestroyed check drives a finishing splash through pause, stop and destroy
            // once, not again on later rounds.
            if (splash != null && splash.get().isFinishing() && !splash.get().isDestroyed()) {
                splash.pause().stop().destroy();
            }
        }
    }

    private void screen() {
        Activity top = top();
        System.out.println("screen: " + top.getClass().getSimpleName());
        // These ids match the splash controls; on an activity without them findViewById returns
        // null and nothing is printed.
        TextView status = top.findViewById(R.id.xkfx_status_1);
        if (status != null) System.out.println("  status: " + status.getText());
        View notice = top.findViewById(R.id.xkfx_default_splash_web_1);
        if (notice != null && notice.getVisibility() == View.VISIBLE) System.out.println("  notice page shown");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("  dialog: " + shadowOf(dialog).getTitle() + " | " + text(dialog.findViewById(android.R.id.message))
                    + (dialog instanceof AlertDialog ? " [" + text(((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE)) + "] ["
                    + text(((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE)) + "]" : ""));
        }
        if (ShadowToast.shownToastCount() > 0) System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        // Cleared so the next dump reports only toasts shown by the next command.
        ShadowToast.reset();
    }

    private static String text(View view) {
        // A null or non-TextView view gives an empty string.
        return view instanceof TextView ? String.valueOf(((TextView) view).getText()) : "";
    }

    private void shot(String file) throws Exception {
        View decor = top().getWindow().getDecorView();
        // Math.max(1, ...) because createBitmap throws for a zero width or height, which a decor
        // view has before layout.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View window = dialog.getWindow().getDecorView();
            // The dialog window is drawn centred: a 1080x1920 bitmap and a 900x600 dialog give an
            // offset of (90, 660).
            canvas.translate((bitmap.getWidth() - window.getWidth()) / 2f, (bitmap.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("shot: " + file);
    }
}
