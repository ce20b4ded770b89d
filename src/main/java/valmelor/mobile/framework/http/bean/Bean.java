/*
 * Gson model for a bare response holding only the result code and error text.
 */
package valmelor.mobile.framework.http.bean;

import valmelor.mobile.support.gson.annotations.SerializedName;

/**
 * 默认返回结构
 * json结构如下
 * {
 *     "result": 0,
 *     "error": ""
 * }
 */
public class Bean {
    @SerializedName("result")
    int code;

    @SerializedName("error")
    String error;
}
