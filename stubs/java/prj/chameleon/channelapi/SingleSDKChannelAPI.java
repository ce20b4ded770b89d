/*
 * Stand-in for the channel framework's SingleSDKChannelAPI (outside code that can't be had).
 * A channel adapter extends SingleSDK; the framework creates it, fills mChannelId and, from the
 * login answer it receives, userInfo; login keeps the account listener.
 */
package prj.chameleon.channelapi;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONObject;

public class SingleSDKChannelAPI {

    public abstract static class SingleSDK {
        public String mChannelId = "";
        public UserInfo userInfo = new UserInfo();
        public IAccountActionListener accountActionListener;

        public abstract void init(Activity activity, boolean isDebug, IDispatcherCb cb);

        public void login(Activity activity, IDispatcherCb cb, IAccountActionListener actionListener) {
            accountActionListener = actionListener;
        }

        public abstract void logout(Activity activity, IDispatcherCb cb);

        public abstract void charge(Activity activity, String orderId, String roleId, String roleName, String serverId,
                                    String currencyName, String payInfo, int rate, int realPayMoney,
                                    boolean allowUserChange, String notifyUrl, IDispatcherCb cb);

        public abstract void buy(Activity activity, String orderId, String roleId, String roleName, String serverId,
                                 String productName, String productID, String payInfo, int productCount,
                                 int realPayMoney, String notifyUrl, IDispatcherCb cb);

        public abstract void exit(Activity activity, IDispatcherCb cb);

        public void onResume(Activity activity, IDispatcherCb cb) {
        }

        public void onRestart(Activity activity) {
        }

        public void onStart(Activity activity) {
        }

        public void onPause(Activity activity) {
        }

        public void onDestroy(Activity activity) {
        }

        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        }

        public void onNewIntent(Activity activity, Intent intent) {
        }

        public void uploadUserData(Activity activity, JSONObject params) {
        }
    }
}
