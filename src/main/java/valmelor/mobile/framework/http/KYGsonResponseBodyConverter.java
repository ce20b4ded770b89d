/*
 * Retrofit converter that reads the whole response body as text, decodes it with Sign.decode, logs
 * it on debuggable builds and parses the decoded JSON with the given type adapter.
 */
package valmelor.mobile.framework.http;

import android.util.Log;

import java.io.IOException;

import valmelor.mobile.framework.utils.AndroidUtils;
import valmelor.mobile.support.gson.Gson;
import valmelor.mobile.support.gson.TypeAdapter;
import valmelor.mobile.support.okhttp3.ResponseBody;
import valmelor.mobile.support.retrofit2.Converter;
import valmelor.mobile.support.sign.Sign;

/**
 * 数据返回
 * @param <T>
 */
public class KYGsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private final Gson gson;
    private final TypeAdapter<T> adapter;

    KYGsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    /**
     * 解码返回内容后再解析，例如
     * {"result":0,"error":"","data":{"result":0}}
     */
    @Override
    public T convert(ResponseBody value) throws IOException {
        String result = value.string();
        result = Sign.decode(result);
        if(AndroidUtils.isDebuggable()){
            Log.e("TAG",result);
        }
        try {
            // The finally block closes the body even when parsing throws; string() has already
            // consumed it, so it cannot be read again.
            return adapter.fromJson(result);
        } finally {
            value.close();
        }
    }
}
