package valmelor.mobile.support.rxactivityresult;

import android.app.Activity;
import android.content.Intent;

import valmelor.mobile.framework.rxjava.ResultCallback;
import valmelor.mobile.framework.rxjava.RxActivityFragment;
import valmelor.mobile.support.rxjava.Observable;
import valmelor.mobile.support.rxjava.ObservableEmitter;
import valmelor.mobile.support.rxjava.ObservableOnSubscribe;

/**
 * 以Observable的形式返回startActivityForResult的结果
 */
public class RxActivityResult {

    /**
     * Nothing starts until subscription, and every subscription starts the activity again.
     */
    public static Observable<ActivityResult> startActivityForResult(final Activity activity, final Intent intent, final int requestCode) {
        return Observable.create(new ObservableOnSubscribe<ActivityResult>() {
            @Override
            public void subscribe(final ObservableEmitter<ActivityResult> emitter) {
                RxActivityFragment.startActivityForResult(activity, intent, requestCode, new ResultCallback() {
                    @Override
                    public void onResult(ResultCallback.ActivityResult result) {
                        // Emits exactly one result and completes; there is no error path, and if
                        // no result ever arrives nothing is emitted.
                        emitter.onNext(result);
                        emitter.onComplete();
                    }
                });
            }
        });
    }
}
