/*
 * Starts SplashActivity for a result and turns its outcome into SDK initialization. An OK result
 * calls init on the configured SDK with the same activity and callback. A missing or non-OK
 * result, or an error from the result stream, calls callback.onInitFailed. The boolean return only
 * says whether launching and subscribing threw; the init outcome reaches the caller through
 * callback.
 */
package valmelor.mobile.framework;

import android.app.Activity;
import android.content.Intent;

import valmelor.mobile.framework.callback.Callback;
import valmelor.mobile.framework.configuration.Configuration;
import valmelor.mobile.framework.ui.SplashActivity;
import valmelor.mobile.support.rxactivityresult.ActivityResult;
import valmelor.mobile.support.rxactivityresult.RxActivityResult;
import valmelor.mobile.support.rxjava.functions.Consumer;

/**
 * 处理需要startActivityForResult的操作
 */
class KyActivityResult {

    /**
     * 显示Activity Result的界面
     * @param activity  被依附的Activity
     * @return 是否显示成功
     */
    public static boolean startActivityForResult(final Activity activity, final Callback callback){
        try {
            final Intent intent = new Intent(activity,SplashActivity.class);
            // 4097 is the request code passed with the intent; an exception thrown here or in
            // subscribe is caught below and gives a false return without calling callback.
            RxActivityResult.startActivityForResult(activity,intent,4097)
                            .subscribe(new Consumer<ActivityResult>() {
                                    @Override
                                    public void accept(ActivityResult result) throws Exception {
                                        if(result!=null&&result.isOk()){
                                            Configuration.Companion.impl().getSdk().init(activity,callback);
                                        }else{
                                            callback.onInitFailed();
                                        }
                                    }
                            },new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    throwable.printStackTrace();
                                    callback.onInitFailed();
                                }
                            });
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
        return true;
    }

}
