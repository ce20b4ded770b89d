/*
 * Connects the KyGameSdk to the channel API. init registers one Callback that turns the SDK's
 * init, login, logout, payment and exit events into status codes on the matching dispatcher
 * callbacks. login, buy and exit store their callbacks and then call the SDK, and the answer
 * arrives later through that Callback. uploadUserData caches server and role details that buy puts
 * into each Pay request, and it submits some of them to the SDK. Activity lifecycle calls run the
 * base class first and then the SDK's matching hook.
 */
package prj.chameleon.kuaiyou;

import android.app.Activity;
import android.content.Intent;

import com.ijunhai.sdk.common.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import prj.chameleon.channelapi.IAccountActionListener;
import prj.chameleon.channelapi.IDispatcherCb;
import prj.chameleon.channelapi.JsonMaker;
import prj.chameleon.channelapi.SingleSDKChannelAPI;
import prj.chameleon.channelapi.UserInfo;

import valmelor.mobile.framework.KyGameSdk;
import valmelor.mobile.framework.callback.Callback;
import valmelor.mobile.framework.object.Extra;
import valmelor.mobile.framework.object.Pay;
import valmelor.mobile.framework.object.User;

public class KuaiyouChannelAPI extends SingleSDKChannelAPI.SingleSDK {

    /**
     * Stored by login, buy and exit. The Callback registered in init reports each outcome to
     * whichever callback was stored last, so those methods must run before their events arrive.
     */
    private IDispatcherCb loginCb;
    private IDispatcherCb payCb;
    private IDispatcherCb exitCb;

    /**
     * Defaults that buy sends until uploadUserData replaces them; they are kept as strings because
     * the Pay setters here take strings.
     */
    private String serverName = "";
    private String roleLevel = "1";
    private String vipLevel = "0";
    private String balance = "0";

    @Override
    public void init(final Activity activity, final boolean isDebug, final IDispatcherCb cb) {
        Log.d("kuaiyou init");
        KyGameSdk.Game.init(activity, new Callback() {
            @Override
            public void onInitSuccess() {
                Log.d("kuaiyou onInitSuccess");
                // The init callback receives 0 on success and 4 on failure, with no data in either
                // case.
                cb.onFinished(0, null);
            }

            @Override
            public void onInitFailed() {
                Log.d("kuaiyou onInitFailed");
                cb.onFinished(4, null);
            }

            @Override
            public void onLoginSuccess() {
                Log.d("kuaiyou onLoginSuccess");
                User user = KyGameSdk.Game.user();
                String userId = user.getUserId();
                String userName = user.getUserName();
                String userToken = user.getAccessToken();
                UserInfo userInfo = new UserInfo();
                userInfo.uid = userId;
                userInfo.name = userName;
                userInfo.sessionID = userToken;
                // Builds the response from the SDK's current user, the inherited channel id, false
                // and an empty string.
                JSONObject retInfo = JsonMaker.makeLoginResponse(
                        userInfo.uid, userInfo.name,
                        userInfo.sessionID, mChannelId, false, "");
                loginCb.onFinished(0, retInfo);
                Log.d("userInfo = " + userInfo);
            }

            @Override
            public void onLoginCanceled() {
                Log.d("kuaiyou onLoginCanceled");
                loginCb.onFinished(4, null);
            }

            @Override
            public void onLogout() {
                Log.d("kuaiyou onLogout");
                // A logout started from the SDK is reported through the inherited account
                // listener, not through loginCb.
                accountActionListener.onAccountLogout();
            }

            @Override
            public void onPaySuccess() {
                Log.d("kuaiyou onPaySuccess");
                payCb.onFinished(0, null);
            }

            @Override
            public void onPayFailed() {
                Log.d("kuaiyou onPayFailed");
                // Failure and cancel both send 4, so the caller cannot tell them apart.
                payCb.onFinished(4, null);
            }

            @Override
            public void onPayCanceled() {
                Log.d("kuaiyou onPayCanceled");
                payCb.onFinished(4, null);
            }

            @Override
            public void onExitSuccess() {
                Log.d("kuaiyou onExitSuccess");
                try {
                    JSONObject cbJSon = new JSONObject();
                    // Exit success and exit cancel both send code 25; only the content value (32
                    // here, 33 below) and the msg text differ.
                    cbJSon.put("msg", "退出游戏");
                    cbJSon.put("content", 32);
                    cbJSon.put("extra", "");

                    exitCb.onFinished(25, cbJSon);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onExitCanceled() {
                Log.d("kuaiyou onExitCanceled");
                try {
                    JSONObject cbJSon = new JSONObject();
                    cbJSon.put("msg", "继续游戏");
                    cbJSon.put("content", 33);
                    cbJSon.put("extra", "");

                    exitCb.onFinished(25, cbJSon);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void login(Activity activity, IDispatcherCb cb, IAccountActionListener actionListener) {
        Log.d("kuaiyou login");
        // Stored before the SDK login starts, so onLoginSuccess or onLoginCanceled finds it.
        loginCb = cb;

        super.login(activity, cb, actionListener);
        KyGameSdk.Game.login();
    }

    @Override
    public void logout(Activity activity, IDispatcherCb cb) {
        Log.d("kuaiyou logout");
        KyGameSdk.Game.logout();
    }

    @Override
    public void charge(Activity activity, String orderId, String roleId,
                       String roleName, String serverId, String currencyName, String payInfo,
                       int rate, int realPayMoney, boolean allowUserChange, String notifyUrl,
                       IDispatcherCb cb) {
    }

    @Override
    public void buy(Activity activity, String orderId, String roleId,
                    String roleName, String serverId, String productName, String productID,
                    String payInfo, int productCount, int realPayMoney, String notifyUrl, IDispatcherCb cb) {
        Log.d("kuaiyou buy");
        payCb = cb;

        // Price is realPayMoney as a decimal string, so 600 becomes "600". The buy count is set to
        // 1 and the description repeats the product name. Server name, role level, VIP level and
        // coin count come from the fields cached by uploadUserData.
        Pay pay = new Pay().setOrderId(orderId)
                .setProductId(productID)
                .setProductName(productName)
                .setProductDesc(productName)
                .setPrice(realPayMoney + "")
                .setBuyNum(1)
                .setServerName(serverName)
                .setServerID(serverId)
                .setRoleName(roleName)
                .setRoleID(roleId)
                .setRoleLevel(roleLevel)
                .setVip(vipLevel)
                .setCoinNum(balance)
                .setPayNotifyUrl(notifyUrl);

        KyGameSdk.Game.pay(pay);
    }

    @Override
    public void exit(Activity activity, IDispatcherCb cb) {
        Log.d("kuaiyou exit");
        exitCb = cb;
        // Exit goes through the SDK's back-press handling, and the player's choice comes back
        // through onExitSuccess or onExitCanceled on exitCb.
        KyGameSdk.Activity.onBackPressed();
    }

    @Override
    public void onResume(Activity activity, IDispatcherCb cb) {
        // Each lifecycle hook runs the base class first, then forwards to KyGameSdk.Activity
        // without the activity argument.
        super.onResume(activity, cb);
        KyGameSdk.Activity.onResume();
    }

    @Override
    public void onRestart(Activity activity) {
        super.onRestart(activity);
        KyGameSdk.Activity.onRestart();
    }

    @Override
    public void onStart(Activity activity) {
        super.onStart(activity);
        KyGameSdk.Activity.onStart();
    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
        KyGameSdk.Activity.onPause();
    }

    @Override
    public void onDestroy(Activity activity) {
        super.onDestroy(activity);
        KyGameSdk.Activity.onDestroy();
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        super.onActivityResult(activity, requestCode, resultCode, data);
        KyGameSdk.Activity.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        super.onNewIntent(activity, intent);
        KyGameSdk.Activity.onNewIntent(intent);
    }

    @Override
    public void uploadUserData(Activity context, JSONObject params) {
        super.uploadUserData(context, params);
        try {
            // A missing key or a wrong type throws JSONException, which is printed and swallowed.
            // Fields assigned before the failing key keep their new values: a missing vipLevel
            // leaves serverName and roleLevel updated, but vipLevel and balance unchanged.
            int action = params.getInt("action");
            // Action 4 skips both the caching and the submission.
            if (action != 4) {
                String serverID = params.getString("serverID");
                serverName = params.getString("serverName");
                String roleID = params.getString("roleID");
                String roleName = params.getString("roleName");
                // Integers become strings, so 35 becomes "35".
                roleLevel = params.getInt("roleLevel") + "";
                vipLevel = params.getInt("vipLevel") + "";
                balance = params.getInt("balance") + "";

                Extra extra = new Extra();
                // Uses the uid from the inherited userInfo field.
                extra.setUid(userInfo.uid);
                extra.setServerID(serverID);
                extra.setServerName(serverName);
                extra.setRoleID(roleID);
                extra.setRoleName(roleName);
                extra.setRoleLevel(roleLevel);
                // The money count is always reported as "0", not as the cached balance.
                extra.setMoneyNum("0");
                // Only actions 1 and 3 submit, as EXTRA_TYPE_CENTER_GAME and EXTRA_TYPE_ROLE_LEVEL_UP,
                // while other actions just refresh the cached values.
                if (action == 1) {
                    extra.setDataType(Extra.EXTRA_TYPE_CENTER_GAME);
                    KyGameSdk.Game.submit(extra);
                } else if (action == 3) {
                    extra.setDataType(Extra.EXTRA_TYPE_ROLE_LEVEL_UP);
                    KyGameSdk.Game.submit(extra);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
