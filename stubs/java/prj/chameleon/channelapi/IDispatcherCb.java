/*
 * Stand-in for the channel framework's result callback: a code (0 success) and an optional JSON.
 */
package prj.chameleon.channelapi;

import org.json.JSONObject;

public interface IDispatcherCb {
    void onFinished(int retCode, JSONObject data);
}
