/*
 * Gson model for the login response: result code, error text and a User carrying session id, user
 * id and user name.
 */
package valmelor.mobile.framework.http.bean;

import valmelor.mobile.support.gson.annotations.SerializedName;

/**
 * 登录接口
 */
public class BeanUser {
    @SerializedName("result")
    int code;

    @SerializedName("data")
    User data;

    @SerializedName("error")
    String error;

    public int getCode() {
        return code;
    }

    public String getError() {
        return error;
    }

    /**
     * Data stays null when the response has no data object, as in a failed login.
     */
    public User getData() {
        return data;
    }

    /**
     * ```json
     *   {"result":1,"data":{"userid":"xxxxx","username":"xxxxx","sessionid":"xxxxxxx"}}
     *    {"result":0,"error":"密码错误"}
     * ```
     */
    public static class User {
        /**
         * The session id from the JSON is exposed as the access token.
         */
        @SerializedName("sessionid")
        private String accessToken;

        @SerializedName("userid")
        private String userId;

        @SerializedName("username")
        private String userName;

        public String getUserId() {
            return userId;
        }

        public String getUserName() {
            return userName;
        }

        public String getAccessToken() {
            return accessToken;
        }
    }
}
