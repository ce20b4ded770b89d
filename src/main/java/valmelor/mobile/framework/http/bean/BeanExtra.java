/*
 * Gson model with the same result and error fields as Bean, without accessors.
 */
package valmelor.mobile.framework.http.bean;

import valmelor.mobile.support.gson.annotations.SerializedName;

/**
 * 默认额外值
 * {
 *     "result": 0,
 *     "error": "",
 * }
 */
public class BeanExtra {
    @SerializedName("result")
    int code;

    @SerializedName("error")
    String error;
}
