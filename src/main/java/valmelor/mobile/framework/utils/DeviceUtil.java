package valmelor.mobile.framework.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 设备信息
 */
public class DeviceUtil {

    /**
     * 更新提示后附加的下载说明：是否在WiFi下下载
     */
    public static String getDownloadInfo(Context context) {
        // Both texts start with a newline so they can be appended straight after an update prompt.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network, a null info, counts as not WiFi.
        if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "\n(当前为WiFi网络)";
        }
        return "\n(当前不是WiFi网络，下载将消耗流量)";
    }
}
