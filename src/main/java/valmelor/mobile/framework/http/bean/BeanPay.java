package valmelor.mobile.framework.http.bean;

import valmelor.mobile.support.gson.annotations.SerializedName;

/**
 * 支付下单
 * {"result":0,"error":"","data":{"tradesn":"xxxx","notifyurl":"xxxx"}}
 */
public class BeanPay {
    /**
     * Gson fills these by their serialized names; an absent key leaves result at 0 and data and
     * error at null.
     */
    @SerializedName("result")
    int result;

    @SerializedName("data")
    Pay data;

    @SerializedName("error")
    String error;

    public int getResult() {
        return result;
    }

    /**
     * Null when the body carries no data object.
     */
    public Pay getData() {
        return data;
    }

    public String getError() {
        return error;
    }

    public static class Pay {
        @SerializedName("tradesn")
        String tradeSn;

        @SerializedName("notifyurl")
        String notifyurl;

        public String getTradeSn() {
            return tradeSn;
        }

        public String getNotifyurl() {
            return notifyurl;
        }
    }
}
