/*
 * Lazily builds one Retrofit KYAPI on the configured host. It uses the package's Gson converter,
 * RxJava2 call adapters and an OkHttp client that signs POST forms before logging them.
 */
package valmelor.mobile.framework.http;

import valmelor.mobile.framework.configuration.Configuration;
import valmelor.mobile.framework.utils.AndroidUtils;
import valmelor.mobile.support.okhttp3.OkHttpClient;
import valmelor.mobile.support.okhttp3.logging.HttpLoggingInterceptor;
import valmelor.mobile.support.retrofit2.Retrofit;
import valmelor.mobile.support.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * API定义
 */
public class KYService {
    private static KYAPI api;

    /**
     * sdk网络请求服务
     */
    public static KYAPI service(){
        // The API is built on the first call and cached, so the configuration, including the app
        // key, must be ready by then; later changes to it are not picked up.
        if(api == null){
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(KYAPI.Companion.getHOST())
                    .addConverterFactory(KYGsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .client(client())
                    .build();
            api = retrofit.create(KYAPI.class);
        }
        return api;
    }

    private static OkHttpClient client() {
        // Develop BODY
        // Release NONE
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor()
                .setLevel(AndroidUtils.isDebuggable()?HttpLoggingInterceptor.Level.BODY: HttpLoggingInterceptor.Level.NONE);
        // Signing runs before logging, so the logs show the signed data form, not the original
        // fields.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new KYInterceptor(Configuration.Companion.impl().getAppKey()))
                .addInterceptor(loggingInterceptor)
                .build();
        return client;
    }
}
