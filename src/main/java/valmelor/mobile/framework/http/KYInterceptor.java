/*
 * OkHttp interceptor that rewrites POST requests with form bodies. The form fields plus fxversion
 * are signed by Sign.encode with the key, and the body is replaced by a single data field.
 * Requests with other methods or body types pass through unchanged.
 */
package valmelor.mobile.framework.http;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import valmelor.mobile.framework.KyPlatform;
import valmelor.mobile.support.okhttp3.FormBody;
import valmelor.mobile.support.okhttp3.Interceptor;
import valmelor.mobile.support.okhttp3.Request;
import valmelor.mobile.support.okhttp3.RequestBody;
import valmelor.mobile.support.okhttp3.Response;
import valmelor.mobile.support.sign.Sign;

/**
 * 将POST表单参数签名后封装为新的请求体
 */
public class KYInterceptor implements Interceptor {

    private String key;

    public KYInterceptor(String key){
        this.key = key;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response;
        RequestBody body = request.body();
        if(body!=null && body instanceof FormBody&&request.method().equalsIgnoreCase("POST")){
            FormBody sourceFormBody = (FormBody) body;
            Map<String,Object> values = new HashMap<String, Object>();
            for (int i=0;i<sourceFormBody.size();i++){
                // Names and values are taken still URL-encoded; a repeated name keeps only its
                // last value in the map, so a=1&a=2 signs a=2.
                String name = sourceFormBody.encodedName(i);
                String value = sourceFormBody.encodedValue(i);
                values.put(name,value);
            }
            // This overwrites any fxversion field the caller sent.
            values.put("fxversion",KyPlatform.VERSION_CODE+"");
            String data = Sign.encode(values,key);
            sourceFormBody = new FormBody.Builder()
                    .add("data", data)
                    .build();
            // newBuilder keeps the URL and headers; only the body changes.
            Request newRequest = request.newBuilder()
                                        .method(request.method(), sourceFormBody)
                                        .build();
            response = chain.proceed(newRequest);
        }else{
            response = chain.proceed(request);
        }
        return response;
    }
}
