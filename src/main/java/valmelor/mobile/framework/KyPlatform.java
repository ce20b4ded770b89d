/*
 * SDK version code, sent by KYInterceptor as the fxversion form field.
 */
package valmelor.mobile.framework;

/**
 * 配置当前SDK版本
 */
public class KyPlatform {
    public static final int VERSION_CODE = 500;
}
