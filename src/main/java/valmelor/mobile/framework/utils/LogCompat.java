package valmelor.mobile.framework.utils;

import android.util.Log;

public class LogCompat {

    public static void logE(String log) {
        Log.e("DemoSdk", log);
    }

    public static void logD(String log) {
        if (AndroidUtils.isDebuggable()) {
            Log.d("DemoSdk", log);
        }
    }

}
