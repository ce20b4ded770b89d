/*
 * Stand-in for the channel framework's JsonMaker: the login answer handed to the framework.
 */
package prj.chameleon.channelapi;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonMaker {
    public static JSONObject makeLoginResponse(String uid, String name, String session, String channel,
                                               boolean isNewUser, String others) {
        try {
            return new JSONObject().put("uid", uid).put("name", name).put("token", session)
                    .put("channel", channel).put("newUser", isNewUser).put("others", others);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
