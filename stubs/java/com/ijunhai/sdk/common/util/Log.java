/*
 * Stand-in for the channel framework's logger.
 */
package com.ijunhai.sdk.common.util;

public class Log {
    public static void d(String message) {
        android.util.Log.d("ChannelAPI", message);
    }
}
