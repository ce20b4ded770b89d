/*
 * Stand-in for the channel framework's signed-in user.
 */
package prj.chameleon.channelapi;

public class UserInfo {
    public String uid = "";
    public String name = "";
    public String sessionID = "";

    @Override
    public String toString() {
        return "UserInfo{uid='" + uid + "', name='" + name + "', sessionID='" + sessionID + "'}";
    }
}
