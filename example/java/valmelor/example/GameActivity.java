package valmelor.example;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import prj.chameleon.channelapi.SingleSDKChannelAPI;
import valmelor.mobile.framework.KyGameSdk;

/** The example game's activity: it names itself to the SDK and hands its lifecycle to the channel API. */
public class GameActivity extends Activity {
    /** Set by the channel framework before the activity starts. */
    public static SingleSDKChannelAPI.SingleSDK channel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this class and portrait orientation with the SDK on every create.
        KyGameSdk.Configuration.applyGameActivity(GameActivity.class, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each hook calls super first and then the channel, so the channel sees the state after
        // the platform has handled the event.
        channel.onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        channel.onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The channel's second argument is always null here.
        channel.onResume(this, null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        channel.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        channel.onDestroy(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        channel.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        channel.onNewIntent(this, intent);
    }
}
