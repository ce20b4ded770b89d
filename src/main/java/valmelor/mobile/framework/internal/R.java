package valmelor.mobile.framework.internal;

/**
 * 闪屏中各控件的id，即DefaultLoader创建控件时使用的固定id
 */
public final class R {
    public static final class id {
        public static final int xkfx_status_1 = DefaultLoader.tv_splash_message;
        public static final int xkfx_progress_bar_1 = DefaultLoader.ll_splash_progress;
        public static final int xkfx_default_splash_web_1 = DefaultLoader.ll_splash_weblayout;
        public static final int xkfx_default_splash_web_back_1 = DefaultLoader.iv_close_notify;
    }
}
