package valmelor.mobile.framework.http;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import valmelor.mobile.support.gson.Gson;
import valmelor.mobile.support.gson.reflect.TypeToken;
import valmelor.mobile.support.okhttp3.ResponseBody;
import valmelor.mobile.support.retrofit2.Converter;
import valmelor.mobile.support.retrofit2.Retrofit;

/**
 * 返回内容先解码再由Gson解析
 */
public class KYGsonConverterFactory extends Converter.Factory {
    /**
     * One Gson instance is shared by every converter this factory makes.
     */
    private final Gson gson = new Gson();

    public static KYGsonConverterFactory create() {
        return new KYGsonConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // Only response bodies are converted here; request bodies fall to the base Factory, which
        // returns null.
        return new KYGsonResponseBodyConverter<>(gson, gson.getAdapter(TypeToken.get(type)));
    }
}
