/*
 * Holds a user's id, name and session token, with setters that return this so calls can be
 * chained.
 */
package valmelor.mobile.framework.`object`

class User {

    // 用户ID
    private var userid: String = ""
    // 用户名称
    private var username: String = ""
    // 用户token
    private var sessionid: String = ""

    fun getUserId() = userid
    fun getUserName() = username
    fun getAccessToken() = sessionid

    fun setUserId(userId: String): User {
        this.userid = userId
        return this
    }

    fun setUserName(userName: String): User {
        this.username = userName
        return this
    }

    /**
     * The access token is kept in sessionid, which getAccessToken returns.
     */
    fun setAccessToken(accessToken: String): User {
        this.sessionid = accessToken
        return this
    }


}
